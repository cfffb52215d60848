/*
 * Verification info for an activity, holding status, activityId, activityType, a verify code,
 * verifyItem text and its teams as ActVerifyTeam entries.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActVerifyInfoResponse {
	private int status;
	private long activityId;
	private int activityType;
	/**
	 * An int code whose values are not checked in this class.
	 */
	private int verify;
	private String verifyItem;
	private List<ActVerifyTeam> teamList;

	public int getStatus() {
		return status;
	}

	public long getActivityId() {
		return activityId;
	}

	public int getActivityType() {
		return activityType;
	}

	public int getVerify() {
		return verify;
	}

	public String getVerifyItem() {
		return verifyItem;
	}

	public List<ActVerifyTeam> getTeamList() {
		return teamList;
	}
}
