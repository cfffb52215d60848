/*
 * Shows one live-room member as an avatar and a name, and opens that user's GzoneActivity page
 * when the avatar is tapped. setData builds the thumbnail URL from the user id and avatar version,
 * sets the name, and installs a click listener that captures the bound entry.
 */
package com.neusoft.core.ui.view.holder.live;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.live.LiveAllMembersEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.live.LiveAllMembersAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class LiveAllMembersHolder extends ViewHolder<LiveAllMembersEntity.MemberListEntity> {

	private ImageView imgHead;
	private TextView txtName;

	public LiveAllMembersHolder(Context context, LiveAllMembersAdapter adapter) {
		super(context, adapter);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_live_all_members);
	}

	@Override
	protected void initViewHolder() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtName = (TextView) findViewById(R.id.txt_name);
	}

	@Override
	public void setData(int position, final LiveAllMembersEntity.MemberListEntity data) {
		final String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.user.userId, data.user.avatarVersion);
		ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
		txtName.setText(data.user.name);
		// A new listener is set on every bind and replaces the previous one. A recycled row
		// therefore opens the profile of its current member, not of an earlier one.
		imgHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GzoneActivity.class);
				// The cast makes the extra a long under "user_id".
				intent.putExtra("user_id", (long) data.user.userId);
				mContext.startActivity(intent);
			}
		});
	}
}
