package com.neusoft.core.http.socket.entity;

/**
 * 直播间开始/结束消息
 */
public class LiveRoomMsg {
	private int groupId;
	private long routeId;
	private double lat;
	private double lng;
	private long time;

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
