/*
 * Holds one page of activity records for a user: the record list with its total, plus that user's
 * id, nickname, avatar image version and mileage, all read and written through plain accessors.
 */
package com.neusoft.core.entity.track;

import java.util.List;

/**
 * 活动对象
 * 
 * 
 */
public class TraceDisplayResponse {
	private int total;
	private List<TrackEntity> traceList;
	private long userId;
	private String nickName;
	private int imgVersion;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<TrackEntity> getTraceList() {
		return traceList;
	}

	public void setTraceList(List<TrackEntity> traceList) {
		this.traceList = traceList;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getImgVersion() {
		return imgVersion;
	}

	public void setImgVersion(int imgVersion) {
		this.imgVersion = imgVersion;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}


	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	/**
	 * Declared after its accessors, which has no effect on how they behave.
	 */
	private double mileage;

}
