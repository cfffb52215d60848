/*
 * Shows one member of a club live room, with a name, an avatar and a status line, and opens a page
 * for that member when the avatar is tapped. init stores the club details the tap passes on, so it
 * should run before rows are bound. Members with role 0 show a location-sharing text and open
 * LivePersonActivity with the club details. Everyone else shows the time since their last update
 * and opens GzoneActivity.
 */
package com.neusoft.core.ui.view.holder.live;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.live.ClubMember;
import com.neusoft.core.ui.activity.live.room.LivePersonActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.live.LiveMemberAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class LiveRoomMemberHolder extends ViewHolder<ClubMember> {

	private TextView txtName;
	private TextView txtStatus;
	private ImageView imgHead;

	/**
	 * Set by init. clubId and clubName go into the LivePersonActivity intent on an avatar tap.
	 */
	long clubId;
	int type;
	String clubName;

	public LiveRoomMemberHolder(Context context, LiveMemberAdapter adapter) {
		super(context, adapter);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_live_member);
	}

	@Override
	protected void initViewHolder() {
		txtName = (TextView) findViewById(R.id.txt_name);
		txtStatus = (TextView) findViewById(R.id.txt_status);
		imgHead = (ImageView) findViewById(R.id.img_head);
	}

	public void init(long clubid, int type, String clubName) {
		this.clubId = clubid;
		this.type = type;
		this.clubName = clubName;
	}

	@Override
	public void setData(int position, final ClubMember data) {
		txtName.setText(data.getNickName());

		// Role 0 gets a fixed sharing text; every other role gets an elapsed-time label from
		// getUpdateTime.
		if (data.getRole() == 0) {
			txtStatus.setText("位置共享中...");
		} else {
			txtStatus.setText(getMarkerTip(data.getUpdateTime()));
		}
		ImageLoaderUtil.displayHead(
				ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getAvatarVersion()), imgHead,
				R.drawable.icon_user_head_default);

		// A new listener on each bind captures this row's member, so a recycled row opens the
		// person it now shows.
		imgHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				// The role decides the target page, which is the same split used for the status
				// text above.
				if (data.getRole() == 0) {
					intent.setClass(mContext, LivePersonActivity.class);
					intent.putExtra("resId", data.getUserId());
					intent.putExtra("resName", data.getNickName());
					intent.putExtra("clubid", clubId);
					intent.putExtra("headversion", data.getAvatarVersion());
					intent.putExtra("clubName", clubName);
					mContext.startActivity(intent);
				} else {
					intent.setClass(mContext, GzoneActivity.class);
					intent.putExtra("user_id", data.getUserId());
					mContext.startActivity(intent);
				}
			}
		});

	}

	/**
	 * Treats updatetime as seconds, since it is compared with currentTimeMillis()/1000, and labels
	 * the elapsed time in the largest unit that fits, with integer division. For example, 7300 s
	 * ago passes the 3600 check, and 7300/3600 = 2 gives "更新于2小时前".
	 */
	private String getMarkerTip(long updatetime) {

		long time = System.currentTimeMillis() / 1000 - updatetime;
		String txt = "";
		// All the checks are strict, so exactly 86400 s falls to the hours branch and shows 24
		// hours. Anything over 604800 s (seven days) gets a fixed text with no count.
		if (time > 604800) { // 7天
			txt = "N年没有更新啦";

		} else if (time > 86400) {
			txt = "更新于" + time / 86400 + "天前";
		} else if (time > 3600) {
			txt = "更新于" + time / 3600 + "小时前";
		} else if (time > 60) {
			txt = "更新于" + time / 60 + "分钟前";
		} else {
			// 60 s or less, including a negative value when updatetime is ahead of the clock,
			// shows just updated.
			txt = "刚刚更新";
		}
		return txt;
	}
}
