/*
 * A plain holder for one run's data, sent to create or update a track. It carries the user and
 * route ids, the start time and duration in milliseconds, calories, place, distance, description,
 * run type and a new-or-modify flag. The fields are private and reached only through paired
 * getters and setters, which store values exactly as given with no checks.
 */
package com.neusoft.core.entity.request.track;

public class TrackCreateSignRequest {
	private long userId;// 用户ID
	private String routeId;// 路线ID
	private long startTime;// 起始时间,毫秒数
	private long timespan;// 跑步用时,毫秒数
	private int calorie;// 消耗的卡路里
	private String place;// 地点,格式为省;市;区
	private float length;// 公里数
	private int desc;// 描述
	private int type;// 跑步类型
	/**
	 * Nothing here limits the flag to 0 or 1. setFlag keeps any int unchanged, and a flag that was
	 * never set reads as 0, the Java default for an int field.
	 */
	private int flag;//0是新增数据，1是修改数据

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public long getTimespan() {
		return timespan;
	}

	public void setTimespan(long timespan) {
		this.timespan = timespan;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
