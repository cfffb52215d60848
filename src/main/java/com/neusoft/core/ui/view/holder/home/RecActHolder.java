/*
 * Binds one recommended-activity entry to a list row: an activity image, plus a status line whose
 * icon and text depend on whether the user has joined and whether the activity has ended.
 * preparedHolder names the row layout, initViewHolder caches its views in fields, and setData
 * fills them for each entry.
 */
package com.neusoft.core.ui.view.holder.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class RecActHolder extends ViewHolder<HomeUserResp.RecActEntity> {
	protected ImageView imgAct;
	protected TextView txtName;
	protected TextView txtTime;
	protected TextView txtStatus;

	public RecActHolder(Context context) {
		super(context);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_rec_act);
	}

	@Override
	protected void initViewHolder() {
		imgAct = (ImageView) findViewById(R.id.img_act);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtStatus = (TextView) findViewById(R.id.txt_status);
	}

	@Override
	public void setData(int position, HomeUserResp.RecActEntity data) {
		// The image URL is built from both the activity id and its version, so a new version gives
		// a new URL; icon_home_event_default is passed along as the default image.
		String imgUrl = ImageUrlUtil.getTopActivityImg(data.actId, data.actVersion);
		ImageLoaderUtil.displayImage(imgUrl, imgAct, R.drawable.icon_home_event_default);
		// There are three cases, and each one sets both the icon and the text, so a reused row
		// keeps nothing from the entry it showed before. Not joined shows a join prompt, joined
		// and ended shows the close time, and joined and running shows the mileage with or without
		// a rank.
		if (data.isJoin == 1) {
			if (data.isEnd == 1) {// 已结束
				txtStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
						R.drawable.icon_closetopic_gray), null, null, null);
				txtStatus.setText("评价关闭: " + DateUtil.formatDate(data.actEndTime, "MM月dd日 HH:mm"));
			} else {// 进行中
				txtStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
						R.drawable.icon_rank), null, null, null);
				// 距离为0时只显示里程，不显示排名
				if (data.runMileage == 0) {
					// The mileage is divided by 1000 and labelled km. At zero mileage the rank is
					// left out, so the line reads "里程: " followed by the formatted zero.
					txtStatus.setText("里程: " + DecimalUtil.format2decimal(data.runMileage / 1000) + "km");
				} else {
					txtStatus.setText("排名: " + data.rankOfAct + " " + DecimalUtil.format2decimal(data.runMileage / 1000)
							+ "km");
				}
			}
		} else {
			txtStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.icon_act_join), null, null, null);
			txtStatus.setText("还没加入？");
		}
	}
}
