/*
 * Holds the detail view of one club together with the CommonResp fields it inherits: identity,
 * image version numbers, totals and counts, the caller's relation to the club, join verification
 * settings, and a friend list. Every member is a plain field with a getter and setter that store
 * and return the value unchanged. Nothing validates the values, so a flag outside its documented
 * codes passes through as is. Several yes/no flags are ints with different codings, so each must
 * be read against its own field comment rather than assumed to be 0/1.
 */
package com.neusoft.core.http.json.club;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class ClubDetailResp extends CommonResp {
	private String url;
	private long clubId;
	private String clubName;
	private int avatarVersion;
	/**
	 * The total is kept as a double and is not rounded or converted anywhere in this class.
	 */
	private double clubSumMiles;
	private int memberCount;
	private int albumCount;
	private int activityCount;
	private int imCount; //聊天记录数
	private int isJoin; //用户否加入了俱乐部 1:已经加入,0:未加入
	private int backgroundVersion; //背景图片版本号
	/**
	 * Unlike isJoin, no coding is given for this int flag, and it stays 0 unless set.
	 */
	private int hasNewMessage;   //是否有未显示的俱乐部消息
	private int verify; //对加入申请是否需要验证 0:不需要,1:需要验证,2:设置的不要验证的条件不是申请者的条目
	private String verifyItem;  //加入俱乐部要验证的条目
	/**
	 * The codes are 1 and 2 rather than 1 and 0, so the int default of 0 from an unset field
	 * matches neither documented value.
	 */
	private int notify; //俱乐部消息通知(1:接受,2:不接受)
	/**
	 * Uses the same 1/2 coding as notify, so a value of 0 means the field was never set rather
	 * than "no".
	 */
	private int traceVisible; //跑步轨迹是否公开(1:是,2:否)
	private int liveCount; //俱乐部跑团数量
	/**
	 * The element type is the nested ClubFriend of ClubFriendResp, so changes to that class change
	 * the shape of this list. It stays null until setFriendList is called.
	 */
	private List<ClubFriendResp.ClubFriend> friendList; //好友列表
	private int isApplying; // 0:否;1:是
	/**
	 * No codes are stated for this int, unlike isApplying beside it, and it defaults to 0.
	 */
	private int isAdmin;
	/** 宣言 */
	private String declaration;
	/** 俱乐部业务说明 */
	private String clusterPoint;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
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
	public int getAvatarVersion() {
		return avatarVersion;
	}
	public void setAvatarVersion(int avatarVersion) {
		this.avatarVersion = avatarVersion;
	}
	public double getClubSumMiles() {
		return clubSumMiles;
	}
	public void setClubSumMiles(double clubSumMiles) {
		this.clubSumMiles = clubSumMiles;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public int getAlbumCount() {
		return albumCount;
	}
	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}
	public int getActivityCount() {
		return activityCount;
	}
	/**
	 * The parameter is spelled differently from the field, but the value is stored into
	 * activityCount.
	 */
	public void setActivityCount(int actvityCount) {
		this.activityCount = actvityCount;
	}
	public int getImCount() {
		return imCount;
	}
	public void setImCount(int imCount) {
		this.imCount = imCount;
	}
	public int getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}
	public int getHasNewMessage() {
		return hasNewMessage;
	}
	public void setHasNewMessage(int hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}
	public int getBackgroundVersion() {
		return backgroundVersion;
	}
	public void setBackgroundVersion(int backgroundVersion) {
		this.backgroundVersion = backgroundVersion;
	}
	public int getVerify() {
		return verify;
	}
	public void setVerify(int verify) {
		this.verify = verify;
	}
	public String getVerifyItem() {
		return verifyItem;
	}
	public void setVerifyItem(String verifyItem) {
		this.verifyItem = verifyItem;
	}
	public int getNotify() {
		return notify;
	}
	public void setNotify(int notify) {
		this.notify = notify;
	}
	public int getTraceVisible() {
		return traceVisible;
	}
	public void setTraceVisible(int traceVisible) {
		this.traceVisible = traceVisible;
	}
	public List<ClubFriendResp.ClubFriend> getFriendList() {
		return friendList;
	}
	/**
	 * Keeps the caller's list reference itself rather than a copy, so later changes to that list
	 * show through getFriendList.
	 */
	public void setFriendList(List<ClubFriendResp.ClubFriend> friendList) {
		this.friendList = friendList;
	}
	public int getIsApplying() {
		return isApplying;
	}
	public void setIsApplying(int isApplying) {
		this.isApplying = isApplying;
	}
	public int getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}
	public int getLiveCount() {
		return liveCount;
	}
	public void setLiveCount(int liveCount) {
		this.liveCount = liveCount;
	}
	public String getDeclaration() {
		return declaration;
	}
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	public String getClusterPoint() {
		return clusterPoint;
	}
	public void setClusterPoint(String clusterPoint) {
		this.clusterPoint = clusterPoint;
	}
	
	
}
