/*
 * Shows one run record of a week in a member's expanded list: its date, distance, time, pace and
 * calories, plus the users who praised or commented on it. setData stores the record in person,
 * which the praise toggle, the comment button and the comment-list click all read later. A praise
 * request goes through HttpTrackApi. When it returns status 0, the change is applied to person's
 * count and praise list, and setPraise redraws the row. Comments go through RankUtil and are
 * redrawn from person's comment list.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.adapter.rank.CommentAdapter;
import com.neusoft.core.ui.adapter.rank.PraiseAdapter;
import com.neusoft.core.ui.adapter.rungroup.WeekTrainDetailAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.RankUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuInsideListView;

/**
 * 某周的跑步记录
 */
public class WeekTrainDetailHolder extends ViewHolder<RunRecordResponse.RecordPerson> implements View.OnClickListener {

	private TextView txtRecordDate, txtRecordLength;       //记录日期，距离
	private TextView txtRecordTime, txtRecordPace;         //记录时间，配速
	private TextView txtRecordCalori;                      //消耗卡路里
	private CheckBox cbxPraise, cbxComment;                //点赞、评论
	private NeuGridView gvPraise;                            //点赞的用户列表【记录】
	private NeuInsideListView lvComment;                        //评论列表【记录】
	private PraiseAdapter praiseAdapter;                   //点赞Adapter
	private CommentAdapter commentAdapter;                 //评论Adapter
	private LinearLayout linPraise, linComment;            //点赞整行，评论整行
	private WeekTrainDetailAdapter myAdapter;
	/**
	 * The record bound last. Network callbacks read and change this object, so they act on
	 * whatever record the holder holds when they return.
	 */
	private RunRecordResponse.RecordPerson person;
	private View verticalLine;                             //分割界面的竖线
	private ImageView iconInputData;                       //导入的数据图标
	private LinearLayout viewTrackPraiseComment;           //用户点击界面右侧两个点赞和评论按钮的界面

	public WeekTrainDetailHolder(Context context, WeekTrainDetailAdapter adapter) {
		super(context, adapter);
		this.myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_week_train_detail);
	}

	@Override
	protected void initViewHolder() {
		txtRecordDate = (TextView) findViewById(R.id.txt_record_date);
		cbxPraise = (CheckBox) findViewById(R.id.cbx_praise);
		cbxComment = (CheckBox) findViewById(R.id.cbx_comment);
		txtRecordLength = (TextView) findViewById(R.id.txt_record_length);
		txtRecordTime = (TextView) findViewById(R.id.txt_record_time);
		txtRecordPace = (TextView) findViewById(R.id.txt_record_pace);
		txtRecordCalori = (TextView) findViewById(R.id.txt_record_calori);
		gvPraise = (NeuGridView) findViewById(R.id.gv_praise);
		lvComment = (NeuInsideListView) findViewById(R.id.lv_comment);
		linPraise = (LinearLayout) findViewById(R.id.lin_praise);
		linComment = (LinearLayout) findViewById(R.id.lin_comment);
		verticalLine = findViewById(R.id.vertical_line);
		iconInputData = (ImageView) findViewById(R.id.icon_input_data);
		
		//用户点击界面右侧两个点赞和评论按钮的界面
		viewTrackPraiseComment = (LinearLayout) findViewById(R.id.view_track_praise_comment);
		
		// Both adapters are created once per holder; each setData only hands them a new list.
		praiseAdapter = new PraiseAdapter(mContext);//点赞列表适配器
		gvPraise.setAdapter(praiseAdapter);//为点赞列表加载适配器
		
		commentAdapter = new CommentAdapter(mContext);//评论列表适配器
		lvComment.setAdapter(commentAdapter);//为评论列表加载适配器
		
		//注册点击事件
		cbxPraise.setOnClickListener(this);
		cbxComment.setOnClickListener(this);
	}

	@Override
	public void setData(int position, RunRecordResponse.RecordPerson data) {
		// This must be set before setPraise and setComment, which read person rather than the data
		// parameter.
		person = data;//数据--单次运动记录
		
		//设置运动记录页面的item
		txtRecordDate.setText(DateUtil.formatDate(data.getTime(), 6));//设置日期
		cbxPraise.setText(String.valueOf(data.getPraisedCount()));//设置赞的个数
		// setComment later overwrites this with the size of the comment list, so the number shown
		// is the count of loaded comments.
		cbxComment.setText(String.valueOf(data.getCommentTotal()));//设置评论的个数
		// Distance is stored in meters, so 5230 becomes 5.23 before format2decimal.
		txtRecordLength.setText(DecimalUtil.format2decimal(data.getrLength() / 1000.0));//设置运动路程
		txtRecordTime.setText(RunDataFormatUtil.getTimeFormater((int) data.getrTimespan(), false));//运动时间
		txtRecordPace.setText(RunDataFormatUtil.getPace((int) data.getrTimespan(), data.getrLength()));//设置运动配速
		txtRecordCalori.setText(String.valueOf(data.getCalorie()));//设置运动卡路里
		
		setPraise();//设置赞的列表
		setComment();//设置评论的列表
		
		// The first record in the list hides the vertical divider; every other record shows it.
		verticalLine.setVisibility(position == 0? View.GONE : View.VISIBLE);//设置分割界面的竖线
		// Only routeFrom equal to 1 hides the marker; any other value shows it.
		iconInputData.setVisibility(data.getRouteFrom() == 1? View.GONE : View.VISIBLE);//标记导入数据的记录

		// The panel and both checkboxes are set GONE on every bind, after their text and selection
		// have been filled.
		viewTrackPraiseComment.setVisibility(View.GONE);
		
		cbxPraise.setVisibility(View.GONE);
		cbxComment.setVisibility(View.GONE);
		// The same listener field is reattached on each bind, and it reads person and
		// commentAdapter, so it acts on the record bound now.
		lvComment.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 设置运动记录的点赞滚动列表
	 */
	private void setPraise() {
		// An empty praise list hides the whole praise row. The checkbox is selected only if the
		// current user's id appears in the list, so selection is recomputed from data instead of
		// kept from an earlier record.
		linPraise.setVisibility(person.getpList().size() == 0 ? View.GONE : View.VISIBLE);
		cbxPraise.setSelected(false);
		for (int i = 0; i < person.getpList().size(); i++) {
			if (person.getpList().get(i).getpUserId() == AppContext.getUserId_2()) {
				cbxPraise.setSelected(true);
				break;
			}
		}
		// Repeats the count set in setData so that a later call from sendPraiseRequest shows the
		// updated number.
		cbxPraise.setText(person.getPraisedCount() + "");
		praiseAdapter.setPraise(person.getpList());
	}
	
	/**
	 * 设置运动记录的评论滚动列表
	 */
	private void setComment() {
		// An empty comment list hides the comment row, and the checkbox shows the list size; for
		// example, 3 loaded comments show "3".
		linComment.setVisibility(person.getcList().size() == 0 ? View.GONE : View.VISIBLE);
		cbxComment.setText(person.getcList().size() + "");
		commentAdapter.setComment(person.getcList());
	}

	private void sendPraiseRequest() {
		// The request toggles the current state: a selected checkbox sends false to withdraw
		// praise, and an unselected one sends true.
		final boolean praise = !cbxPraise.isSelected();
		HttpTrackApi.getInstance(mContext).requestSetPraise(person.getTraceId(), praise, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp t) {
				// A null response or a non-zero status leaves the count, the list and the
				// selection unchanged.
				if (t != null && t.getStatus() == 0) {
					if (!praise) {
						person.setPraisedCount(person.getPraisedCount() - 1);
						// Removes only the first entry carrying the current user's id.
						for (int i = 0; i < person.getpList().size(); i++) {
							if (person.getpList().get(i).getpUserId() == AppContext.getUserId_2()) {
								person.getpList().remove(i);
								break;
							}
						}
					} else {
						person.setPraisedCount(person.getPraisedCount() + 1);
						// Praised is an inner class, so a new RunRecordResponse is built as its
						// outer instance. The entry gets the user's id, resource version and this
						// record's trace id.
						RunRecordResponse runRecordResponse = new RunRecordResponse();
						RunRecordResponse.Praised praised = runRecordResponse.new Praised();
						praised.setpImgVersion(AppContext.getInstance().getResVersion());
						praised.setpUserId(AppContext.getUserId_2());
						praised.setpTraceId(person.getTraceId());
						person.getpList().add(praised);
					}
					// setPraise then recomputes the selection from the updated list and redraws
					// the praise row and count.
					cbxPraise.setSelected(praise);
					setPraise();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cbx_praise) {
			sendPraiseRequest();
		} else if (id == R.id.cbx_comment) {
			onClickComment();
		}
	}
	
	/**
	 * 评论运动记录
	 */
	private void onClickComment() {
		// When RankUtil reports back, the row is redrawn from person's comment list; the response
		// object itself is not read here.
		RankUtil.commentOnRecord(mContext, mConverView, person, new HttpResponeListener<TrackCommentResp>() {
			@Override
			public void responeData(TrackCommentResp response) {
				setComment();
			}
		});
	}

	/**
	 * 点击评论列表框，评论一个评论；@对某个评论进行评论
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Replies to the tapped comment. Then it refreshes the list and adds one to the number
			// parsed from the checkbox text, which setComment always sets to a list size.
			RankUtil.commentOnReply(mContext, mConverView, person,
					commentAdapter.getItem(position), new HttpResponeListener<TrackCommentResp>() {
				@Override
				public void responeData(TrackCommentResp response) {
					commentAdapter.notifyDataSetChanged();
					cbxComment.setText(((Integer.valueOf(cbxComment.getText().toString()) + 1) + ""));
				}
			});
		}
	};
}
