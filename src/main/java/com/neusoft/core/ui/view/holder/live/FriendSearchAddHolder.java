/*
 * Shows one search result in a friend list, with a button that hands the chosen friend back to the
 * previous screen. setData stores the entity and sets the name, the avatar and the button label
 * from isSelected. A tap on the button puts that stored entity into a result Intent and finishes
 * the hosting Activity with RESULT_OK.
 */
package com.neusoft.core.ui.view.holder.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.live.FriendPickEntity;
import com.neusoft.core.ui.adapter.live.FriendSearchAddAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class FriendSearchAddHolder extends ViewHolder<FriendPickEntity> implements View.OnClickListener {

	private TextView txtName;
	private ImageView imgHead;
	private TextView txtSelect;
	/**
	 * Set by setData and read by onClick, so a tap returns the entity the row currently shows.
	 */
	private FriendPickEntity mPickEntity;

	public FriendSearchAddHolder(Context context, FriendSearchAddAdapter adapter) {
		super(context, adapter);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_friend_search_add);
	}

	@Override
	protected void initViewHolder() {
		txtName = (TextView) findViewById(R.id.txt_name);
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtSelect = (TextView) findViewById(R.id.txt_select);
		txtSelect.setOnClickListener(this);
	}

	@Override
	public void setData(int position, FriendPickEntity data) {
		mPickEntity = data;
		txtName.setText(data.getName());
		imgHead.setVisibility(View.VISIBLE);
		ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(data.getId(), data.getAvatarVersion()),
				"", imgHead);
		// This changes only the label: the click handler returns the entity whether or not it is
		// already added.
		txtSelect.setText(data.isSelected() ? "已添加" : "添加");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_select:
			Intent result = new Intent();
			Bundle bunde = new Bundle();
			// The caller reads the friend from the result extras under the key
			// "selected_friend_info".
			bunde.putSerializable("selected_friend_info", mPickEntity);
			result.putExtras(bunde);
			((Activity) mContext).setResult(Activity.RESULT_OK, result);
			((Activity) mContext).finish();
			break;
		default:
			break;
		}
	}

}
