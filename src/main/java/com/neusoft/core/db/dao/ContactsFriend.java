/*
 * Plain holder for one contact row, with a getter and setter per field and no other logic. Most
 * fields are primitives, so a value never set reads as 0 or 0.0 and cannot be told apart from a
 * real zero, while the String fields start as null. Nothing here checks or converts values, so
 * callers own any range or format rules.
 */
package com.neusoft.core.db.dao;

/**
 * Entity mapped to table "friends".
 */
public class ContactsFriend {

	/**
	 * A String key, unlike friendId and userId, which are long.
	 */
	private String id;
	private long friendId;
	private String nickName;
	private String mobileNum;
	private String userSchool;
	private double totalMileage;
	private int rank;
	private int resVersion;
	private String race;
	private String userGender;
	/**
	 * Stored as a bare int; no set of allowed values is checked here.
	 */
	private int relation;
	private int type;
	private long userId;
	/**
	 * A long with no unit enforced here; callers decide what the number means.
	 */
	private long lastTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getUserSchool() {
		return userSchool;
	}

	public void setUserSchool(String userSchool) {
		this.userSchool = userSchool;
	}

	public double getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(double totalMileage) {
		this.totalMileage = totalMileage;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getResVersion() {
		return resVersion;
	}

	public void setResVersion(int resVersion) {
		this.resVersion = resVersion;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
