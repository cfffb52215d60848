/*
 * Shows repeat-activity sign-up counts in rows built by the holder class given to CommonAdapter.
 * It also carries the user's role and the activity id as plain fields for callers to set and read.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.RepeatActSignCountEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class RepeatActSignCountAdapter extends
		CommonAdapter<RepeatActSignCountEntity.RepeatSignCount> {

	/**
	 * 用户角色信息
	 */
	private int role;
	
	/**
	 * 跑组活动id
	 */
	private long activityId;
	
	public RepeatActSignCountAdapter(
			Context context,
			Class<? extends ViewHolder<RepeatActSignCountEntity.RepeatSignCount>> viewHolderClass) {
		super(context, viewHolderClass);
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

}
