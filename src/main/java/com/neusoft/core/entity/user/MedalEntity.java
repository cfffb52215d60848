/*
 * Holds one medal: id, name, status, two flags named add and check, a time, an end time and a
 * description. The constructors make an empty medal, a basic medal, or a basic medal with the add
 * flag set; all other values go through setters.
 */
package com.neusoft.core.entity.user;

/**
 * 勋章, status 0 未获得, 1 已获得, 2 活动勋章
 */
public class MedalEntity {
	private String medalId;
	private String name;
	private int status;
	private boolean add;
	private boolean check;
	private long time;
	private long endTime;
	private String describe;

	public MedalEntity() {
	}

	/**
	 * Sets only id, name and status. add and check stay false, and time, endTime and describe keep
	 * their defaults of 0 or null.
	 */
	public MedalEntity(String medalId, String name, int status) {
		this.medalId = medalId;
		this.name = name;
		this.status = status;
	}

	/**
	 * Reuses the three-argument constructor and then sets add. For example, ("m1", "x", 1, true)
	 * gives status 1 with add true and check false.
	 */
	public MedalEntity(String medalId, String name, int status, boolean add) {
		this(medalId, name, status);
		this.add = add;
	}

	public String getMedalId() {
		return medalId;
	}

	public void setMedalId(String medalId) {
		this.medalId = medalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
