/*
 * Plain holder for one activity record, with getters and setters only: type, calori, mileage,
 * step, weight, start and end times, a route id, a position and a date, tied to a user id. Unset
 * numbers read as 0 or 0.0, routeId starts as null, and no field is checked against another.
 */
package com.neusoft.core.db.dao;

/**
 * Entity mapped to table "record".
 */
public class Record {

	private long id;
	private int type;
	private int calori;
	private double mileage;
	private int step;
	private double weight;
	/**
	 * No check keeps endTime at or after startTime.
	 */
	private long endTime;
	private long startTime;
	private String routeId;
	/**
	 * latitude and longitude are independent doubles; 0.0 for both is also what an unset position
	 * reads as.
	 */
	private double latitude;
	private double longitude;
	private long date;
	private long userId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCalori() {
		return calori;
	}

	public void setCalori(int calori) {
		this.calori = calori;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
