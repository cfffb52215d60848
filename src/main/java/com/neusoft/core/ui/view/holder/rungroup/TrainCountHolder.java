/*
 * Binds one entry of a training ranking list into a recycled row. preparedHolder picks the layout,
 * initViewHolder looks up the child views once, and setData fills them for each position. setData
 * first resets colors through setViewBasic, then highlights the current user and shows a medal
 * icon or a numeric rank. It then alternates the row background and fills the name, distance, time
 * and pace; tapping the avatar opens that user's space.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.rungroup.RunClubTrainingRankEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.rungroup.TrainCountAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class TrainCountHolder extends ViewHolder<RunClubTrainingRankEntity.TrainCountList> {

	private ImageView imgMine;
	private ImageView imgRank;
	private ImageView imgHead;
	private TrainCountAdapter myAdapter;
	private TextView txtRank;
	private TextView txtName;
	private TextView txtTime;
	private TextView txtLength;
	private TextView txtPace;

	public TrainCountHolder(Context context, TrainCountAdapter adapter) {
		super(context);
		this.myAdapter = adapter;

	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.fragment_rank_list_item);
	}

	@Override
	protected void initViewHolder() {
		imgMine = (ImageView) findViewById(R.id.img_me);
		imgRank = (ImageView) findViewById(R.id.img_top);
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtRank = (TextView) findViewById(R.id.txt_rank);
		txtName = (TextView) findViewById(R.id.txt_rank_name);
		txtTime = (TextView) findViewById(R.id.txt_rank_time);
		txtLength = (TextView) findViewById(R.id.txt_rank_length);
		txtPace = (TextView) findViewById(R.id.txt_rank_avg);
	}

	@Override
	public void setData(int position, final RunClubTrainingRankEntity.TrainCountList data) {
		// Resets the base text colors and hides the time view on every bind, so a recycled holder
		// drops the styling of the row it showed before.
		setViewBasic();
		// Both branches set the marker and the rank color, because a recycled holder may still
		// carry the previous row's highlight.
		if (data.getUserId() == AppContext.getUserId_2()) {
			imgMine.setVisibility(View.VISIBLE);
			txtRank.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
		} else {
			imgMine.setVisibility(View.GONE);
			txtRank.setTextColor(mContext.getResources().getColor(R.color.color_636363));
		}
		// Positions 0 to 2 show medal images and hide the rank text; from position 3 on, the text
		// is position + 1, so position 3 shows "4".
		if (position < 3) {
			imgRank.setVisibility(View.VISIBLE);
			txtRank.setVisibility(View.GONE);
			switch (position) {
			case 0:
				imgRank.setImageResource(R.drawable.icon_ranking_friend_1);
				break;
			case 1:
				imgRank.setImageResource(R.drawable.icon_ranking_friend_2);
				break;
			case 2:
				imgRank.setImageResource(R.drawable.icon_ranking_friend_3);
				break;
			}
		} else {
			imgRank.setVisibility(View.GONE);
			txtRank.setVisibility(View.VISIBLE);
			txtRank.setText(String.valueOf(position + 1));
		}
		
		//设置item颜色
		if (position % 2 != 0) {
			mConverView.setBackgroundResource(R.color.black_15151A);
		} else {
			mConverView.setBackgroundResource(R.color.black_1E1E25);
		}
		
		//设置item数据
		txtName.setText(data.getNickName());
		// Total distance is in meters, so 12345 becomes 12.345 before format2decimal and the km
		// unit are applied.
		txtLength.setText(DecimalUtil.format2decimal(data.getTotalMiles() / 1000.0) + mContext.getResources().getString(R.string.unit_km));
		// The text is set, but setViewBasic has just set this view GONE and nothing here makes it
		// visible.
		txtTime.setText(TimeUtil.timeFormate(data.getTotalTime()));
		// Pace in minutes per km is total seconds over 60, divided by km: 1800 s and 5000 m give
		// 30 / 5 = 6.0. With zero distance the double division yields Infinity or NaN instead of
		// throwing.
		txtPace.setText(DecimalUtil.format2decimal((data.getTotalTime() / 60.0) / (data.getTotalMiles() / 1000.0)) + mContext.getResources().getString(R.string.unit_minute_km));
		
		String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getAvatarVersion());
		ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
		// A new listener that captures this row's data is set on each bind, so the avatar of a
		// recycled holder opens the user it now shows.
		imgHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转--进入用户空间
				Intent intent = new Intent(mContext, GzoneActivity.class);
				intent.putExtra("user_id", data.getUserId());
				mContext.startActivity(intent);
			}
		});
	}

	private void setViewBasic() {
		txtName.setTextColor(mContext.getResources().getColor(R.color.white));
		txtTime.setVisibility(View.GONE);
		txtLength.setTextColor(mContext.getResources().getColor(R.color.color_b1b1b1));
		txtPace.setTextColor(mContext.getResources().getColor(R.color.color_636363));
	}

}
