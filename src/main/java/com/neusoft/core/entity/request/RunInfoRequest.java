/*
 * Holds one run's summary for a request as private fields behind plain getters and setters: user
 * and route ids, a tag, five fast* int values, a description, step count, up and down altitude,
 * calorie, mileage and timespan. No method validates, derives or converts a value, so whatever a
 * setter receives is what the getter returns.
 */
package com.neusoft.core.entity.request;

public class RunInfoRequest{
	private long userId;
	private long routeId;
	private int tag;
	private int fast1;
	private int fast5;
	private int fast10;
	private int fastHalfhorse;
	private int falstAllHorse;
	private String descript;
	private int stepCount;
	/**
	 * The two altitude values are doubles, while calorie, mileage, timespan and the fast* values
	 * are ints.
	 */
	private double upAltitude;
	private double downAltitude;
	private int calorie;
	private int mileage;
	private int timespan;
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getRouteId() {
		return routeId;
	}
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public int getFast1() {
		return fast1;
	}
	public void setFast1(int fast1) {
		this.fast1 = fast1;
	}
	public int getFast5() {
		return fast5;
	}
	public void setFast5(int fast5) {
		this.fast5 = fast5;
	}
	public int getFast10() {
		return fast10;
	}
	public void setFast10(int fast10) {
		this.fast10 = fast10;
	}
	public int getFastHalfhorse() {
		return fastHalfhorse;
	}
	public void setFastHalfhorse(int fastHalfhorse) {
		this.fastHalfhorse = fastHalfhorse;
	}
	public int getFalstAllHorse() {
		return falstAllHorse;
	}
	public void setFalstAllHorse(int falstAllHorse) {
		this.falstAllHorse = falstAllHorse;
	}
	public String getDescript() {
		return descript;
	}
	public void setDescript(String descript) {
		this.descript = descript;
	}
	public int getStepCount() {
		return stepCount;
	}
	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}
	public double getUpAltitude() {
		return upAltitude;
	}
	public void setUpAltitude(double upAltitude) {
		this.upAltitude = upAltitude;
	}
	public double getDownAltitude() {
		return downAltitude;
	}
	/**
	 * Takes an int, which widens to the double field, so any value set here has no fractional
	 * part, whereas setUpAltitude accepts a double.
	 */
	public void setDownAltitude(int downAltitude) {
		this.downAltitude = downAltitude;
	}
	public int getCalorie() {
		return calorie;
	}
	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}
	public int getMileage() {
		return mileage;
	}
	public void setMileage(int mileage) {
		this.mileage = mileage;
	}
	public int getTimespan() {
		return timespan;
	}
	public void setTimespan(int timespan) {
		this.timespan = timespan;
	}
}
