/*
 * Binds one club member's weekly summary: rank, avatar, shortened nickname, weekly distance, pace,
 * and two progress rings. The rings measure against the member's own target and against the club
 * target read from WeekTrainAdapter. Each row holds a nested list of that week's runs, which
 * requestData fills through HttpRankApi into a WeekTrainDetailAdapter of WeekTrainDetailHolder
 * rows. Expansion state lives in the adapter's expandArray, shared by every holder, so setData can
 * restore it after recycling. Tapping a run of the signed-in user with routeFrom 1 opens a run
 * screen chosen by the record's data version.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.rungroup.WeekTrainEntity;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.run.RunInfoShowActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.rungroup.WeekTrainAdapter;
import com.neusoft.core.ui.adapter.rungroup.WeekTrainDetailAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.widget.SmallProgressView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuInsideListView;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.run.ui.activity.detail.RunInfoDetailShowActivity;

/**
 * 跑团里面，每个团员的一周的数据记录
 */
public class WeekTrainHolder extends ViewHolder<WeekTrainEntity.WeekTrainList> implements View.OnClickListener, AdapterView.OnItemClickListener {

	private NeuRelativeLayout linearItem; //每个item条目
	
	private TextView txtRank; //团员-我的名次
	private ImageView imgHead; //团员-我的头像
	private TextView txtName; //团员-用户昵称
	private TextView txtWeekTrain; //团员-用户一周共跑距离
	private TextView txtPeisu; //团员-用户一周配速
	
	private SmallProgressView smallCirclePerson; //团员-个人目标白色小圆环的文字和进度条
	private SmallProgressView smallCircleGroup; //团员-团目标绿色小圆环的文字和进度条
	
	private NeuInsideListView lvRunDetail; //团员-一周展开的具体每次运动的数据列表
	private WeekTrainAdapter myAdapter; //团员-列表适配器
	private WeekTrainDetailAdapter detailAdapter; //团员-单次运动数据列表适配器
	private WeekTrainEntity.WeekTrainList weekTrainList; //团员-某周某人的数据
	/**
	 * The bound position. showUserTextColor reads it, and it is the index into the adapter's
	 * expandArray.
	 */
	private int position; //团员-第几个记录

	
	public WeekTrainHolder(Context context, WeekTrainAdapter adapter) {
		super(context, adapter);
		this.myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_week_train);
	}

	@Override
	protected void initViewHolder() {
		txtRank = (TextView) findViewById(R.id.txt_rank);
		imgHead = (ImageView) findViewById(R.id.img_head);
		
		txtName = (TextView) findViewById(R.id.txt_name);
		txtWeekTrain = (TextView) findViewById(R.id.txt_week_train);
		txtPeisu = (TextView) findViewById(R.id.txt_peisu);
		
		linearItem = (NeuRelativeLayout) findViewById(R.id.linear_item);
		
		lvRunDetail = (NeuInsideListView) findViewById(R.id.lv_run_detail);
		
		smallCirclePerson = (SmallProgressView) findViewById(R.id.small_circle_person);
		smallCircleGroup = (SmallProgressView) findViewById(R.id.small_circle_group);
		
		linearItem.setOnClickListener(this);
		imgHead.setOnClickListener(this);
		// Each holder owns one detail adapter for its whole lifetime; only its contents change
		// from member to member.
		detailAdapter = new WeekTrainDetailAdapter(mContext, WeekTrainDetailHolder.class);
		lvRunDetail.setAdapter(detailAdapter);
		lvRunDetail.setOnItemClickListener(this);
	}

	@Override
	public void setData(int position, WeekTrainEntity.WeekTrainList data) {
		this.position = position;
		this.weekTrainList = data;
		
		// Shows the rank carried in the data, while showUserTextColor highlights by list position.
		txtRank.setText(data.getRank() + "");//设置-经过排名的序号
		
		String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getAvatarVersion());
		ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
		
		//设置用户昵称，超过7个字时只显示前6个字加...
		txtName.setText(data.getNickName().length() > 7 ? data.getNickName().substring(0, 6) + "..." : data.getNickName());
		

		txtWeekTrain.setText(RunDataFormatUtil.getLengthFormate(data.getWeekMileage()) + "km");
		
		//配速 =过程时间总和/路程总和
		txtPeisu.setText(RunDataFormatUtil.getPace(data.getSumTime(), data.getWeekMileage()));
		
		//个人周目标进度条 --顶部设置白色的【文字】，以及文字下边的白色【进度条】
		smallCirclePerson.setTextString((int)(data.getUserAim() / 1000.0) + "");
		// Progress is the percent of the target in meters, truncated: 15000 m against 20000 m
		// gives 75. The label shows whole km, so a target of 20500 shows "20". A zero target gives
		// Integer.MAX_VALUE, or 0 when the mileage is also zero.
		smallCirclePerson.setProgress((int)((data.getWeekMileage() * 100.0) / data.getUserAim()));
		
		//团目标进度条  --与个人周目标一样
		smallCircleGroup.setTextString((int)(myAdapter.getClubAim() / 1000.0) + "");
		// Same calculation against the club-wide target from the adapter, so every row shows the
		// same label.
		smallCircleGroup.setProgress((int)((data.getWeekMileage() * 100.0) / myAdapter.getClubAim()));

		//排名第一的显示颜色
		showUserTextColor();
		
		// A non-zero entry at this position means expanded. The array is indexed by position, so
		// it must be at least as long as the adapter's count.
		lvRunDetail.setVisibility(myAdapter.expandArray[position] == 0 ? View.GONE : View.VISIBLE);//展开或收起数据列表
		// Rebinds the detail adapter with its own current data; an expanded row then clears it and
		// requests this member's runs, so a recycled holder does not show the previous member's.
		detailAdapter.setData(detailAdapter.getData());//为整个数据展示列表---刷新信息
		if (myAdapter.expandArray[position] != 0) {
			detailAdapter.clearData(true);
			requestData(data.getUserId());
		}
	}

	/**
	 * 展示个人在本跑团里面的名次和颜色
	 */
	private void showUserTextColor() {
		// Only position 0 sets a background color here; the three text colors are set in both
		// branches.
		int color=0;
		if (position == 0) { //展示个人名次、昵称、跑量行的颜色，只在排名第一的显示
			color = mContext.getResources().getColor(R.color.orange_FF6600);//个人的排名
			linearItem.setBackgroundColor(mContext.getResources().getColor(R.color.black_1E1E25));
		} else {
			color = mContext.getResources().getColor(R.color.color_636363);
		}
		txtRank.setTextColor(color);
		txtName.setTextColor(color);
		txtWeekTrain.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.linear_item) {
			//具体的每次跑步数据的显示可以收起
			if (lvRunDetail.getVisibility() == View.GONE) {
				requestData(weekTrainList.getUserId());
				lvRunDetail.setVisibility(View.VISIBLE);
				initExpandArray();
				myAdapter.expandArray[position] = 1;
			} else {
				// Collapsing only hides the list and clears this entry; the loaded runs stay in
				// detailAdapter until a later request clears them.
				lvRunDetail.setVisibility(View.GONE);
				myAdapter.expandArray[position] = 0;
			}
		} else if (id == R.id.img_head) {
			Intent intent = new Intent(mContext, GzoneActivity.class);
			intent.putExtra("user_id", weekTrainList.getUserId());
			mContext.startActivity(intent);
		}
	}

	private void initExpandArray() {
		// Walks the adapter's count rather than the array length, so only entries for current rows
		// are reset.
		for (int i = 0; i < myAdapter.getCount(); i++) {
			myAdapter.expandArray[i] = 0;
		}
	}

	/**
	 * 获取网络数据
	 * @param memberId
	 */
    private void requestData(long memberId) {
        // The date is the first element that DateUtil returns for argument 2. For weekType 1, that
        // date is passed back with argument 0 and the first element is taken again.
        String day = DateUtil.formatPreWeekOrNextWeek(2, "")[0];
        if (myAdapter.getWeekType() == 1) {
            day = DateUtil.formatPreWeekOrNextWeek(0, day)[0];
        }
        // The club id comes from the adapter. The callback clears before adding, so a repeated
        // response replaces the list instead of appending to it, and a null response keeps what is
        // shown.
        HttpRankApi.getInstance(mContext).getNewPersonRunRecord(memberId, 1, day, 0, 100, myAdapter.getClubId(), true, new HttpResponeListener<RunRecordResponse>() {
            @Override
            public void responeData(RunRecordResponse t) {
                if (t != null) {
                    detailAdapter.clearData(true);
                    detailAdapter.addData(t.getList());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items of the nested list are RecordPerson objects, as added by requestData.
        RunRecordResponse.RecordPerson person = (RunRecordResponse.RecordPerson)parent.getItemAtPosition(position);
        //点击自己的跑步数据记录时跳转到真正的跑步记录
        if (weekTrainList.getUserId() == UserUtil.getUserId() && person.getRouteFrom() == 1) {
            Bundle bundle = new Bundle();
            //Bundle中传进去一个routeId和一个用户id参数
            bundle.putLong("routeId", person.getRouteId());
            bundle.putLong("userId", UserUtil.getUserId());
            
            // Builds the share entity from the signed-in user's nickname and the record's
            // distance, duration, time and route id.
            ShareIntentEntity entity = RunUIUtil.initEntity(0, UserUtil.getUserNickName(), person.getrLength(), 
                    (int)person.getrTimespan(), person.getTime(), person.getRouteId() + "", "");
            bundle.putSerializable("entity", entity);
            
            // Data versions 5 and 6 open RunInfoDetailShowActivity with the version in the bundle;
            // any other version opens RunInfoShowActivity. Both paths cast mContext to
            // BaseActivity, so the holder must be created with such an activity.
            if (person.getDataVersion() == 5 || person.getDataVersion() == 6) {
                bundle.putInt("version", person.getDataVersion());
                ((BaseActivity) mContext).startActivity(mContext, RunInfoDetailShowActivity.class, bundle);
            } else {
                ((BaseActivity) mContext).startActivity(mContext, RunInfoShowActivity.class, bundle);
            }
        }
    }
}
