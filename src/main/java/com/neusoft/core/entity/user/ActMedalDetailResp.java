/*
 * Holds an activity medal's details: its name and the activity's start and end times, on top of
 * CommonResp's fields.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

/**
 * 活动勋章详情
 */
public class ActMedalDetailResp extends CommonResp {
	private String actMedalName;
	private long actStartTime;
	private long actEndTime;

	public String getActMedalName() {
		return actMedalName;
	}

	public long getActStartTime() {
		return actStartTime;
	}

	public long getActEndTime() {
		return actEndTime;
	}
}
