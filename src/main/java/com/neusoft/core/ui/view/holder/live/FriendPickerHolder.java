/*
 * Shows one friend in a picker list and writes check-box changes straight back into the entity
 * bound to the row. setData stores the entity, sets the name, the check state and the avatar, and
 * chooses the active or the gray check box from isCheck. onCheckedChanged then sets isSelected on
 * that stored entity, so the selection lives in the list data rather than in the views.
 */
package com.neusoft.core.ui.view.holder.live;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.live.FriendPickEntity;
import com.neusoft.core.ui.adapter.live.FriendPickAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class FriendPickerHolder extends ViewHolder<FriendPickEntity> implements CompoundButton.OnCheckedChangeListener {

	private CheckBox cbxSelect;
	private CheckBox cbxSelectGray;
	private TextView txtName;
	private ImageView imgHead;
	/**
	 * The entity from the last setData; the check listener writes into it.
	 */
	private FriendPickEntity mFriendPickEntity;

	public FriendPickerHolder(Context context, FriendPickAdapter adapter) {
		super(context, adapter);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.activity_friend_picker_item);
	}

	@Override
	protected void initViewHolder() {
		txtName = (TextView) findViewById(R.id.txt_name);
		imgHead = (ImageView) findViewById(R.id.img_head);
		cbxSelect = (CheckBox) findViewById(R.id.ckb_select);
		cbxSelectGray = (CheckBox) findViewById(R.id.ckb_select_gray);
		// Only the active box gets a listener, so toggling the gray box never reaches the entity.
		cbxSelect.setOnCheckedChangeListener(this);
	}

	@Override
	public void setData(int position, FriendPickEntity data) {
		// This is stored before setChecked below because setChecked fires onCheckedChanged when
		// the state changes. The listener must then write to this entity, not to the one a
		// recycled row showed before.
		mFriendPickEntity = data;
		txtName.setText(data.getName());
		if (data.isSelected()) {
			cbxSelect.setChecked(true);
		} else {
			cbxSelect.setChecked(false);
		}
		// When isCheck is false the gray box replaces the active one, so that friend's selection
		// can't be changed from this row.
		if (!data.isCheck()) {
			cbxSelectGray.setVisibility(View.VISIBLE);
			cbxSelect.setVisibility(View.GONE);
		} else {
			cbxSelectGray.setVisibility(View.GONE);
			cbxSelect.setVisibility(View.VISIBLE);
		}
		imgHead.setVisibility(View.VISIBLE);
		ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(data.getId(), data.getAvatarVersion()),
				"", imgHead);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mFriendPickEntity.setSelected(isChecked);
	}
}
