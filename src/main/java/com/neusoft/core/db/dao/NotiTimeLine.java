/*
 * Plain holder for one timeline entry with a String _id, an int type, a resource id, a time and a
 * user id. Nothing is validated; unset numbers read as 0 and _id starts as null.
 */
package com.neusoft.core.db.dao;

/**
 * Entity mapped to table "noti_tLine".
 */
public class NotiTimeLine {

	private String _id;
	private int type;
	private long resId;
	private long time;
	private long userId;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getResId() {
		return resId;
	}

	public void setResId(long resId) {
		this.resId = resId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
