/*
 * Lists comment and praise messages on tracks, fetched from the server and split by MsgAdapter
 * into unread (status 0) and read entries. Only unread messages show until the footer is tapped;
 * that tap appends the read ones and removes the footer. Tapping a row opens TrackDetailActivity
 * for that message's trace id. A RESULT_OK reply sets isAction and reloads the list, and back
 * navigation then passes RESULT_OK on to this screen's caller. MsgViewHolder binds each row's
 * avatar, name, praise icon, comment and time.
 */
package com.neusoft.core.ui.activity.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackCommentMsg;
import com.neusoft.core.entity.track.TrackCommentsListResp;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView lvTrackMsg;
	private MsgAdapter msgAdapter;
	/**
	 * Footer that expands the list to read messages; removed once used.
	 */
	private View txtMore;

	/**
	 * Request code matched in onActivityResult to recognise replies from the detail screen.
	 */
	private final int ACTIVITY_RESULT_FOR_TRACK_ACTION=0;
	/**
	 * Set when the detail screen reports an action, so this screen's back path forwards RESULT_OK
	 * too.
	 */
	private boolean isAction;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_track_msg);
	}

	@Override
	protected void initView() {
		initTitle("消息");
		lvTrackMsg=(ListView) findViewById(R.id.lv_track_msg);
		txtMore= LayoutInflater.from(this).inflate(R.layout.view_msg_read_before, null);
		txtMore.setOnClickListener(this);
		// The footer is added before setAdapter, and passing false makes it non-selectable so item
		// clicks never land on it.
		lvTrackMsg.addFooterView(txtMore, null, false);

		msgAdapter=new MsgAdapter(this);
		lvTrackMsg.setAdapter(msgAdapter);

		lvTrackMsg.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// A null response or null list leaves the adapter's current rows unchanged.
		HttpTrackApi.getInstance(mContext).getCommentsList(0,1000,new HttpResponeListener<TrackCommentsListResp>() {
			@Override
			public void responeData(TrackCommentsListResp tResp) {
				if(tResp!=null && tResp.getList()!=null){
					msgAdapter.setMsg(tResp.getList());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==txtMore){
			msgAdapter.setShowAllMsg();
			// Removing the footer stops a second tap from rebuilding the same full list again.
			lvTrackMsg.removeFooterView(txtMore);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight onto adapter rows because the only footer sits after them and is
		// not clickable.
		long trackId=msgAdapter.getItem(position).gettTraceId();

		Bundle bundle=new Bundle();
		bundle.putLong(TrackDetailActivity.INTENT_TRACK_ID, trackId);
		startActivityForResult(this, TrackDetailActivity.class, ACTIVITY_RESULT_FOR_TRACK_ACTION, bundle);

	}

	@Override
	protected void onTitleBackPressed() {
		if(isAction){
			setResult(RESULT_OK);
		}
		super.onTitleBackPressed();
	}

	@Override
	public void onBackPressed() {
		onTitleBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==ACTIVITY_RESULT_FOR_TRACK_ACTION && resultCode==RESULT_OK){
			// The flag is set before the reload, so back returns RESULT_OK even if the reload
			// gives nothing.
			isAction=true;
			HttpTrackApi.getInstance(mContext).getCommentsList(0,1000,new HttpResponeListener<TrackCommentsListResp>() {
				@Override
				public void responeData(TrackCommentsListResp tResp) {
					if(tResp!=null && tResp.getList()!=null){
						msgAdapter.setMsg(tResp.getList());
					}
				}
			});
		}
	}


	public class MsgAdapter extends CommonAdapter<TrackCommentMsg> {
		/**
		 * Holds status-0 messages; mReadLit holds every other status.
		 */
		private List<TrackCommentMsg> mUnReadList=new ArrayList<>();
		private List<TrackCommentMsg> mReadLit=new ArrayList<>();

		public MsgAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MsgViewHolder msgViewHolder=null;
			if(convertView==null){
				msgViewHolder=new MsgViewHolder(mContext);
				convertView=msgViewHolder.getConverView();
				convertView.setTag(msgViewHolder);
			}else{
				msgViewHolder=(MsgViewHolder) convertView.getTag();
			}
			// The holder cached in the view tag is reused, so only data is rebound on scroll.
			msgViewHolder.setData(position, mData.get(position));
			return convertView;
		}

		@Override
		public void addData(List<TrackCommentMsg> data) {
			// Appends to the current rows, preparing each entry's time text first, without
			// splitting read from unread.
			for(TrackCommentMsg entity:data){
				entity.setTimeShow();
				mData.add(entity);
			}

			notifyDataSetChanged();
		}

		/**
		 * Both lists are rebuilt on every call; for example, statuses 0, 1, 0 give two unread rows
		 * shown and one read row held back.
		 */
		public void setMsg(List<TrackCommentMsg> data) {
			mUnReadList.clear();
			mReadLit.clear();
			for(TrackCommentMsg entity:data){
				entity.setTimeShow();
				if(entity.getStatus()==0){
					mUnReadList.add(entity);
				}else{
					mReadLit.add(entity);
				}
			}

			//显示未读信息
			mData=new ArrayList<>(mUnReadList);
			// mData is a new copy, so clearing it in setShowAllMsg does not empty mUnReadList.
			notifyDataSetChanged();
		}

		public void setShowAllMsg(){
			// Unread rows come first, then read ones; the earlier example yields three rows with
			// the two unread on top.
			mData.clear();
			mData.addAll(mUnReadList);
			mData.addAll(mReadLit);

			notifyDataSetChanged();
		}

		public void setAllMsg(List<TrackCommentMsg> mData) {
			for(TrackCommentMsg entity:mData){
				entity.setTimeShow();
			}
			// The caller's list becomes the adapter's data directly, skipping the read and unread
			// split.
			this.mData = mData;
			notifyDataSetChanged();
		}
	}

	public class MsgViewHolder extends ViewHolder<TrackCommentMsg> {
		private ImageView imgHead;
		private TextView txtName;
		private ImageView imgPraise;
		private TextView txtMsg;
		private TextView txtTime;

		public MsgViewHolder(Context context) {
			super(context);
		}

		@Override
		protected void preparedHolder() {
			setHolderView(R.layout.view_listitem_track_msg);
		}

		@Override
		protected void initViewHolder() {
			imgHead=(ImageView) findViewById(R.id.img_head);
			txtName=(TextView) findViewById(R.id.txt_name);
			imgPraise=(ImageView) findViewById(R.id.img_praise);
			txtMsg=(TextView) findViewById(R.id.txt_msg_info);
			txtTime=(TextView) findViewById(R.id.txt_time);
		}

		@Override
		public void setData(int position, TrackCommentMsg tData) {
			// Avatar thumbnail URL is built from the sender's user id and resource version.
			String imgUrl= ImageUrlUtil.getUserHeadThumbnailUrl(tData.getUserId(),tData.getResVersion());
			ImageLoaderUtil.displayHeadDefault(imgUrl,"",imgHead);
			txtName.setText(tData.getNickName());
			imgPraise.setVisibility(tData.getcType()==10?View.VISIBLE:View.GONE);//10为赞
			// Comment text shows only for cType 5; any type other than 5 or 10 shows neither the
			// text nor the praise icon.
			txtMsg.setVisibility(tData.getcType()==5?View.VISIBLE:View.GONE);
			txtMsg.setText(tData.getComment());
			txtTime.setText(tData.getTimeShow());

			setSportTime(tData.gettType());
		}
		private void setSportTime(int traceType){
			switch (traceType){
				default:
					return;
			}
		}
	}
}
