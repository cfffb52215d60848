/*
 * Serializable bundle of club details used when a live session is shared: clubId, clubName,
 * clubTotalNum, curLiveNum, startTime, a type code and themeImageVersion.
 */
package com.neusoft.core.entity.live;

import java.io.Serializable;

/**
 * 分享直播时传递的跑团信息
 */
public class ShareLiveIntentEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after rebuilds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long clubId;
	private String clubName;
	private int clubTotalNum;
	/**
	 * Stored apart from clubTotalNum; nothing here keeps it at or below the total.
	 */
	private int curLiveNum;
	/**
	 * A long timestamp kept as given; no formatting or range check is done here.
	 */
	private long startTime;
	private int type;
	private int themeImageVersion;

	public long getClubId() {
		return clubId;
	}

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public int getClubTotalNum() {
		return clubTotalNum;
	}

	public void setClubTotalNum(int clubTotalNum) {
		this.clubTotalNum = clubTotalNum;
	}

	public int getCurLiveNum() {
		return curLiveNum;
	}

	public void setCurLiveNum(int curLiveNum) {
		this.curLiveNum = curLiveNum;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setThemeImageVersion(int themeImageVersion) {
		this.themeImageVersion = themeImageVersion;
	}
}
