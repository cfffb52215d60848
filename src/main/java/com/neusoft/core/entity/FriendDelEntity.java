/*
 * Holds the id of one deleted friend; friendId has no setter, so only reflection or code in this
 * class can set it.
 */
package com.neusoft.core.entity;

/**
 * 已删除的好友
 */
public class FriendDelEntity {
	private long friendId;

	public long getFriendId() {
		return friendId;
	}
}
