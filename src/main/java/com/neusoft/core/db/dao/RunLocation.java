/*
 * Plain holder for one recorded location point: position, altitude, timing, distance, speed,
 * accuracy and step values, plus the route and runner it belongs to. The id is a boxed Long, so
 * unlike every other number here it starts as null rather than 0. The remaining fields are
 * primitives that read as 0 until set, except routeId, which starts as null.
 */
package com.neusoft.core.db.dao;

/**
 * Entity mapped to table "run_location".
 */
public class RunLocation {

	private Long id;
	private double latitude;
	private double longitude;
	private long uploadTime;
	private int costTime;
	private double altitude;
	private String routeId;
	private long runnerId;
	private double length;
	/**
	 * speed is a float while the other measures are doubles, so it keeps less precision.
	 */
	private float speed;
	private int accuracy;
	/**
	 * A second accuracy value beside accuracy; its accessors are getlAccuracy and setlAccuracy.
	 */
	private int lAccuracy;
	private int step;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public int getCostTime() {
		return costTime;
	}

	public void setCostTime(int costTime) {
		this.costTime = costTime;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public long getRunnerId() {
		return runnerId;
	}

	public void setRunnerId(long runnerId) {
		this.runnerId = runnerId;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public int getlAccuracy() {
		return lAccuracy;
	}

	public void setlAccuracy(int lAccuracy) {
		this.lAccuracy = lAccuracy;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
