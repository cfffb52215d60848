/*
 * Response carrying permission and relationship codes for a profile: album access, friendship
 * state, assistant permission, feed visibility, extended-info visibility and a friend flag, each
 * held as an int.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

public class PersonnalAuthResp extends CommonResp {
	private int photoauthority;// 相册访问权限状态,0-不可见,1-可见
	/**
	 * 好友关系状态: 0-陌生人; 1-申请未回应; 2-好友; 4-拒绝; 5-陌生人(new)
	 */
	private int friendshipStatus;
	/**
	 * 助理权限： 2:拒绝权限，1:允许权限，0:没有记录，未否认和同意,3-关闭权限
	 */
	private int assistant;
	/**
	 * 动态显示： 0：不可见，1可见
	 */
	private int visible;

	/** 扩展信息权限 0:不可见 1：可见 */
	private int bussinessInfo;
	/** 是否是好友 0:否 1:是 */
	private int isFriend;

	public int getPhotoauthority() {
		return photoauthority;
	}

	public void setPhotoauthority(int photoauthority) {
		this.photoauthority = photoauthority;
	}

	/**
	 * The documented codes are 0, 1, 2, 4 and 5, so 3 is undocumented and two separate codes mean
	 * stranger; the getter returns the raw int.
	 */
	public int getFriendshipStatus() {
		return friendshipStatus;
	}

	public void setFriendshipStatus(int friendshipStatus) {
		this.friendshipStatus = friendshipStatus;
	}

	public int getAssistant() {
		return assistant;
	}

	public void setAssistant(int assistant) {
		this.assistant = assistant;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public int getBussinessInfo() {
		return bussinessInfo;
	}

	public void setBussinessInfo(int bussinessInfo) {
		this.bussinessInfo = bussinessInfo;
	}

	/**
	 * Held separately from friendshipStatus; nothing here keeps isFriend at 1 in step with a
	 * status of 2.
	 */
	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

}
