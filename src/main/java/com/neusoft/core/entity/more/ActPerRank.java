/*
 * Holds one member's ranking row: current rank, user id, avatar version, nickname, mileage, a
 * display string and a hideRank flag, each behind a getter and setter; ActTeamRank and
 * ActTeamPerRankResponse hold lists of these rows.
 */
package com.neusoft.core.entity.more;

public class ActPerRank {
	private int nowRank;

	public int getNowRank() {
		return nowRank;
	}

	public void setNowRank(int nowRank) {
		this.nowRank = nowRank;
	}

	private long uId;
	private int headImgVer;
	private String nickName;
	private double mileage;
	private String showInfor;
	private boolean hideRank;

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public int getHeadImgVer() {
		return headImgVer;
	}

	public void setHeadImgVer(int headImgVer) {
		this.headImgVer = headImgVer;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public String getShowInfor() {
		return showInfor;
	}

	public void setShowInfor(String showInfor) {
		this.showInfor = showInfor;
	}

	/**
	 * A true boolean flag, unlike the int flags used elsewhere; it defaults to false until set.
	 */
	public boolean isHideRank() {
		return hideRank;
	}

	public void setHideRank(boolean hideRank) {
		this.hideRank = hideRank;
	}
}
