/*
 * Notice record with a type code, two id and name pairs (pId with pName, xId with xName),
 * avatarVersion, school, rank, sumMile and updateTime, plus isfriends, status and checked, which
 * callers can change in place through setters.
 */
package com.neusoft.core.entity.message;

/**
 * 通知
 */
public class NoticeEntity {
	private int type;
	private long pId;
	private String pName;
	private long xId;
	private String xName;
	private int avatarVersion;
	private String school;
	/**
	 * rank is a String here, unlike the int rank in RouteSelectedUser.
	 */
	private String rank;
	private double sumMile;
	private int isfriends;
	private int status;
	private long updateTime;
	/**
	 * Starts false and changes only through setChecked.
	 */
	private boolean checked;

	/**
	 * Message type code (AbsNoticeViewHolder.TYPE_*).
	 */
	public int getType() {
		return type;
	}

	public long getpId() {
		return pId;
	}

	public String getpName() {
		return pName;
	}

	public long getxId() {
		return xId;
	}

	public String getxName() {
		return xName;
	}

	public int getAvatarVersion() {
		return avatarVersion;
	}

	public String getSchool() {
		return school;
	}

	public String getRank() {
		return rank;
	}

	public double getSumMile() {
		return sumMile;
	}

	public int getIsfriends() {
		return isfriends;
	}

	/**
	 * Lets friend state change on an existing notice without replacing the entity.
	 */
	public void setIsfriends(int isfriends) {
		this.isfriends = isfriends;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
