/*
 * Plain holder pairing a user with a group: the user's id and name, the group's id and name, and
 * an int role, each with a getter and setter. Unset ids and role read as 0, and the names start as
 * null.
 */
package com.neusoft.core.db.dao;

/**
 * Entity mapped to table "heatFriend".
 */
public class HeatFriend {

	private long userId;
	private String userName;
	private long groupId;
	private String groupName;
	private int role;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
