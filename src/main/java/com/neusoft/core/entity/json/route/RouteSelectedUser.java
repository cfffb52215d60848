/*
 * Read-only user entry for a route list with userId, nickName, resVersion, rank, school, race and
 * runCount, exposed only through getters.
 */
package com.neusoft.core.entity.json.route;

public class RouteSelectedUser {
	private long userId;
	private String nickName;
	private int resVersion;
	/**
	 * rank is an int here, while NoticeEntity keeps its rank as a String.
	 */
	private int rank;
	private String school;
	private String race;
	private int runCount;

	public long getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getResVersion() {
		return resVersion;
	}

	public int getRank() {
		return rank;
	}

	public String getSchool() {
		return school;
	}

	public String getRace() {
		return race;
	}

	public int getRunCount() {
		return runCount;
	}
}
