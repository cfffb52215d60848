/*
 * Holds a list of pickable friends and reports which ones are marked selected. addFriend appends
 * an entry and refreshes. Both query methods walk mData in list order and keep only entries whose
 * isSelected is true.
 */
package com.neusoft.core.ui.adapter.live;

import android.content.Context;

import com.neusoft.core.entity.live.FriendPickEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendPickAdapter extends CommonAdapter<FriendPickEntity>{

	public FriendPickAdapter(Context context, Class<? extends ViewHolder<FriendPickEntity>> holderClass) {
		super(context, holderClass);
	}

	public void addFriend(FriendPickEntity friendPickEntity) {
		mData.add(friendPickEntity);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns a new list, so changing it does not change the adapter's data, although the entries
	 * themselves are shared.
	 */
	public List<FriendPickEntity> getSelectedFriends() {
		List<FriendPickEntity> list = new ArrayList<FriendPickEntity>();
		for (FriendPickEntity friendPickEntity : mData) {
			if (friendPickEntity.isSelected()) {
				list.add(friendPickEntity);
			}
		}
		return list;
	}
	
	/**
	 * Joins the selected ids with commas and leaves a trailing comma; for example, ids 3 and 7
	 * give "3,7,". With none selected it returns an empty string.
	 */
	public String getPickedFriends() {
		StringBuffer sb = new StringBuffer();
		for (FriendPickEntity friendPickEntity : mData) {
			if (friendPickEntity.isSelected()) {
				sb.append(friendPickEntity.getId()).append(",");
			}
		}
		return sb.toString();
	}
}
