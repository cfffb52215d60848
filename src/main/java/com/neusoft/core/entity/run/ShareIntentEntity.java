/*
 * Holds what a shared run record needs: type, user name, length, duration, start and end times,
 * route id and city, each with a getter and setter. Because it is Serializable, the whole object
 * can be written out and read back in one piece.
 */
package com.neusoft.core.entity.run;

import java.io.Serializable;

/**
 * 分享跑步记录时传递的数据
 */
public class ShareIntentEntity implements Serializable {
	/**
	 * Fixed at 1, so a serialized copy still loads after compatible field changes instead of
	 * failing on a computed id mismatch; fields added later keep their default values.
	 */
	private static final long serialVersionUID = 1L;

	private int type;
	private String userName;
	private double length;
	private int timeSpan;
	private long startTime;
	private long endTime;
	private String routeId;
	private String city;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public int getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(int timeSpan) {
		this.timeSpan = timeSpan;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
