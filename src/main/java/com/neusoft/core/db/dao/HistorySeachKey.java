/*
 * Plain holder for one saved search entry: an int _id, a type, the key text, the owner's user id
 * and a time value. The primitive fields read as 0 until set, and key starts as null.
 */
package com.neusoft.core.db.dao;

/**
 * Entity mapped to table "historyKey".
 */
public class HistorySeachKey {

	private int _id;
	private int type;
	private String key;
	private long userId;
	private long lastTime;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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
