/*
 * User profile for the home page: identity, city and school, run totals and rank, and counts of
 * races, pictures, clubs, friends and followers, plus the medal lists inherited from
 * MedalListEntity. Most fields are private with accessors. signature, perRunMile and interestTag
 * are public, and the last two have no accessors.
 */
package com.neusoft.core.entity.user;

import java.io.Serializable;

/**
 * 主页面用户信息业务对象
 *
 */
public class UserHomeInfo extends MedalListEntity implements Serializable {

	/**
	 * Fixed version id for Java serialization. The superclass MedalListEntity is not Serializable,
	 * so its medalList field is not written, and it is reset by that class's no-arg constructor
	 * when an object is read back.
	 */
	private static final long serialVersionUID = 1L;
	private String gender;
	private String userName;
	private String nickName;			// 用户昵称
	private String race;				// 竞争类型
	private long userId;				// 用户编号
	private int dayCount;				// 总共运动天数
	/**
	 * Total distance as a double; perRunMile.totalLength is a second total held separately, and
	 * nothing here keeps the two equal.
	 */
	private double totalMileage;		// 总共运动的长度
	private int resVersion;				// 用户头像版本号
	private int bgImgVersion;			// 用户首页背景版本号
	private int rank;					// 全国跑步用户排名
	/**
	 * Public, yet also exposed through getSignature and setSignature, so it can be changed either
	 * way.
	 */
	public String signature;             // 个性签名
	private String userCity;            // 用户所在城市
	private int raceCount;              // 比赛次数
	private int picCount;               // 图片个数
	private int clubCount;              // 俱乐部个数
	/**
	 * Capitalised field names with underscores; their setters assign without this because the
	 * lowercase parameter names do not shadow the fields.
	 */
	private int Friends_Count;          // 好友数量
	private int Followers_Count;        // 关注他的人数量

	/**
	 * Public with no accessors; both nested types are static and Serializable, so they are written
	 * along with this object.
	 */
	public RunMile perRunMile;          // 跑步里程
	public InterestTag interestTag;   // 兴趣标签

	private String userSchool;			// 用户所在学校

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public int getFriends_Count() {
		return Friends_Count;
	}

	public void setFriends_Count(int friends_Count) {
		Friends_Count = friends_Count;
	}

	public int getFollowers_Count() {
		return Followers_Count;
	}

	public void setFollowers_Count(int followers_Count) {
		Followers_Count = followers_Count;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public int getClubCount() {
		return clubCount;
	}

	public void setClubCount(int clubCount) {
		this.clubCount = clubCount;
	}

	public int getRaceCount() {
		return raceCount;
	}

	public void setRaceCount(int raceCount) {
		this.raceCount = raceCount;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public double getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(double totalMileage) {
		this.totalMileage = totalMileage;
	}

	public int getResVersion() {
		return resVersion;
	}

	public void setResVersion(int resVersion) {
		this.resVersion = resVersion;
	}

	public int getBgImgVersion() {
		return bgImgVersion;
	}

	public void setBgImgVersion(int bgImgVersion) {
		this.bgImgVersion = bgImgVersion;
	}


	public String getUserSchool() {
		return userSchool;
	}

	public void setUserSchool(String userSchool) {
		this.userSchool = userSchool;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public static class RunMile implements Serializable {
		public double totalLength;      // 总共跑步的长度
		public double maxLength;        // 最大一次跑步的长度
		public double lastMonthLength;  // 上个月跑步的长度
	}

	public static class InterestTag implements Serializable {
		public long userId;        // 编号
		public int interestTagId;  // 标签ID
		public String name;        // 标签名称
	}

}
