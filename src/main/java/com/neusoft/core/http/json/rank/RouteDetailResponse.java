/*
 * Holds the detail of one recorded route as a plain bean. It has the implicit no-argument
 * constructor and a getter and setter for each private field, so a caller fills it through setters
 * and reads it back through getters. status alone is a public field with no accessors. No method
 * computes or checks anything, except that getWeather never returns null.
 */
package com.neusoft.core.http.json.rank;

import com.neusoft.core.entity.WeatherEntity;

public class RouteDetailResponse {

	private long startTime;

	private long stopTime;

	private String nickName;

	private double length;

	private double times;

	private double altitude;

	private String place;

	private WeatherEntity weather;

	private int calorie;

	private String userSchool;

	private String race;

	/**
	 * isInRouteLib is an int rather than a boolean, so any int is accepted; it reads 0 until set.
	 */
	private int isInRouteLib;

	private int myRank;

	private int stepCount;

	/**
	 * 全国排名
	 */
	private int allRank;

	/**
	 * 同城排名
	 */
	private int dRank;

	private int imgVersion;

	private int recordTimespan;

	private double recordMileage;

	/**
	 * 状态
	 */
	public int status;

	public int getRecordTimespan() {
		return recordTimespan;
	}

	public void setRecordTimespan(int recordTimespan) {
		this.recordTimespan = recordTimespan;
	}

	public double getRecordMileage() {
		return recordMileage;
	}

	public void setRecordMileage(double recordMileage) {
		this.recordMileage = recordMileage;
	}

	public int getIsInRouteLib() {
		return isInRouteLib;
	}

	public void setIsInRouteLib(int isInRouteLib) {
		this.isInRouteLib = isInRouteLib;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getAllRank() {
		return allRank;
	}

	public void setAllRank(int allRank) {
		this.allRank = allRank;
	}

	public int getdRank() {
		return dRank;
	}

	public void setdRank(int dRank) {
		this.dRank = dRank;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getTimes() {
		return times;
	}

	/**
	 * The setter takes an int while the field is a double, so a value stored through it is a whole
	 * number widened to double; for example setTimes(42) makes getTimes return 42.0.
	 */
	public void setTimes(int times) {
		this.times = times;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getUserSchool() {
		return userSchool;
	}

	public void setUserSchool(String userSchool) {
		this.userSchool = userSchool;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public int getMyRank() {
		return myRank;
	}

	public void setMyRank(int myRank) {
		this.myRank = myRank;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	/**
	 * When weather is unset or was set to null, each call returns a new empty WeatherEntity
	 * without storing it. Changes made to that object are therefore lost, and two calls give two
	 * different instances. Once a non-null value is set, that same object is returned every time.
	 */
	public WeatherEntity getWeather() {
		if (weather == null) {
			return new WeatherEntity();
		} else {
			return weather;
		}
	}

	public void setWeather(WeatherEntity weather) {
		this.weather = weather;
	}

	public int getImgVersion() {
		return imgVersion;
	}

	public void setImgVersion(int imgVersion) {
		this.imgVersion = imgVersion;
	}

}
