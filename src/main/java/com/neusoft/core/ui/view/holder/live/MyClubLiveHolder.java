/*
 * Shows one club live studio in a list: its name, its id or member count, a coloured banner and a
 * cover image. setData picks the text slots by liveStudioId and the banner by liveCount, then by
 * updateTime. It resets visibility before each choice so that recycled rows don't keep the state
 * of an earlier entry.
 */
package com.neusoft.core.ui.view.holder.live;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.live.MyLiveListResp;
import com.neusoft.core.ui.adapter.live.MyClubLiveAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class MyClubLiveHolder extends ViewHolder<MyLiveListResp.MyClubLive> {
	private ImageView liveBg;
	private LinearLayout liveLinearBg;
	private TextView liveCount;
	private TextView liveDate;
	private TextView liveName;
	private TextView liveSize;
	private TextView liveID;

	private MyClubLiveAdapter myAdapter;

	public MyClubLiveHolder(Context context, MyClubLiveAdapter adapter) {
		super(context);
		myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_myclub_live);
	}

	@Override
	protected void initViewHolder() {
		liveBg = (ImageView) findViewById(R.id.live_bg);
		liveLinearBg = (LinearLayout) findViewById(R.id.live_linear_bg);
		liveCount = (TextView) findViewById(R.id.live_count);
		liveDate = (TextView) findViewById(R.id.live_date);
		liveName = (TextView) findViewById(R.id.live_name);
		liveID = (TextView) findViewById(R.id.live_id);
		liveSize = (TextView) findViewById(R.id.live_size);
	}

	@Override
	public void setData(int position, MyLiveListResp.MyClubLive data) {

		liveName.setText(data.getName());

		// With a non-zero studio id, the id fills the first slot and the size fills the second.
		// With a zero id, the size moves into the first slot, and the second slot turns INVISIBLE
		// so it still keeps its space.
		if (data.getLiveStudioId() != 0) {
			liveID.setText("ID" + "：" + data.getLiveStudioId());

			liveSize.setVisibility(View.VISIBLE);
			liveSize.setText("人数：" + data.getSize());
		} else {
			liveID.setText("人数：" + data.getSize());

			liveSize.setVisibility(View.INVISIBLE);
		}

		// The banner is made visible first because the last branch below may have hidden it for a
		// previous entry.
		liveLinearBg.setVisibility(View.VISIBLE);
		// An active participant count takes priority over updateTime and gives a blue banner. A
		// last-live time gives a red one, and when both are zero the banner is hidden.
		if (data.getLiveCount() > 0) {
			liveLinearBg.setBackgroundResource(R.drawable.live_listitem_blue);
			liveDate.setVisibility(View.VISIBLE);
			liveDate.setText(data.getLiveCount() + "位小伙伴");
			liveCount.setText(mContext.getResources().getString(R.string.myshare_livecount));
		} else if (data.getUpdateTime() != 0) {
			liveLinearBg.setBackgroundResource(R.drawable.live_listitem_red);
			liveDate.setVisibility(View.VISIBLE);
			liveCount.setText(mContext.getResources().getString(R.string.myshare_lastlive));
			// formatSpaceTime receives the raw update time and formats it for the label.
			liveDate.setText(DateUtil.formatSpaceTime(data.getUpdateTime()));
		} else {
			liveLinearBg.setVisibility(View.INVISIBLE);
		}
		// A version of 0 or more loads the cover by studio id and version. A negative version sets
		// the default club background directly, without building a URL.
		if (data.getThemeImageVersion() >= 0) {
			ImageLoaderUtil.displayImage(
					ImageUrlUtil.getClubCoverUrl(data.getLiveStudioId(), data.getThemeImageVersion()), liveBg,
					R.drawable.icon_club_bg);
		} else {
			liveBg.setImageResource(R.drawable.icon_club_bg);
		}
	}
}
