/*
 * Describes one route as a flat bean: ids, totals, timing, a location, speeds, weather, place
 * names, and start and end track points, each with a getter and setter. Values are stored and
 * returned unchanged. There are no checks between related fields such as startTime and stopTime,
 * or between the start and end groups. Unlike RouteDetailResponse, getWeather here returns null
 * when no weather was set, so callers must check for it.
 */
package com.neusoft.core.http.json.run;

import com.neusoft.core.entity.WeatherEntity;

public class RouteInfoResponse {

	private long routeId;

	private long memberId;

	private double length;

	/**
	 * timespan is an int while startTime and stopTime are longs. Nothing here derives one from the
	 * others, so a caller that sets the times must set timespan itself.
	 */
	private int timespan;

	private long startTime;

	private long stopTime;

	private double longitude;

	private double latitude;

	private double bestSpeed;

	private double worstSpeed;

	private WeatherEntity weather;

	/**
	 * valid, mapVisible and routeFrom are ints rather than booleans or enums, so any int is
	 * accepted; each reads 0 until set.
	 */
	private int valid;

	/**
	 * runRings is a String stored and returned as given; no parsing happens in this class.
	 */
	private String runRings;

	private String stopPlace;

	private int calorie;

	private String nickName;

	private int routeFrom;

	/**
	 * startPlace, stopPlace, splace and eplace are four independent Strings. Setting one never
	 * fills another, so each stays null until its own setter runs.
	 */
	private String startPlace;

	/**
	 * slng and slat are kept apart from longitude and latitude; the setters of one pair never
	 * touch the other.
	 */
	private double slng;

	private double slat;

	private String splace;

	private String eplace;

	/***************** 轨迹 *****************/
	// 坐标类型
	private int sCoordinateType;

	// 水平航向角度
	private double sHorizontalDegree;

	// 垂直航向角度
	private double sVerticalDegree;

	// 起始时间戳
	private int sTimeStamp;

	// 起始高度
	private double sHeight;

	// 结束位置
	// 坐标类型
	private int eCoordinateType;

	// 水平航向角度
	private double eHorizontalDegree;

	// 垂直航向角度
	private double eVerticalDegree;

	// 结束时间戳
	private int eTimeStamp;

	// 结束高度
	private double eHeight;

	/**
	 * mapVisible is returned as set with no range check; it defaults to 0.
	 */
	private int mapVisible;

	/**
	 * 轨迹数据版本
	 */
	private int version;

	/**
	 * recordMileage is a double separate from length; neither is computed from the other here.
	 */
	private double recordMileage;

	public int getMapVisible() {
		return mapVisible;
	}

	public void setMapVisible(int mapVisible) {
		this.mapVisible = mapVisible;
	}

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public int getTimespan() {
		return timespan;
	}

	public void setTimespan(int timespan) {
		this.timespan = timespan;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getBestSpeed() {
		return bestSpeed;
	}

	public void setBestSpeed(double bestSpeed) {
		this.bestSpeed = bestSpeed;
	}

	public double getWorstSpeed() {
		return worstSpeed;
	}

	public void setWorstSpeed(double worstSpeed) {
		this.worstSpeed = worstSpeed;
	}

	public WeatherEntity getWeather() {
		return weather;
	}

	public void setWeather(WeatherEntity weather) {
		this.weather = weather;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public String getRunRings() {
		return runRings;
	}

	public void setRunRings(String runRings) {
		this.runRings = runRings;
	}

	public String getStopPlace() {
		return stopPlace;
	}

	public void setStopPlace(String stopPlace) {
		this.stopPlace = stopPlace;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRouteFrom() {
		return routeFrom;
	}

	public void setRouteFrom(int routeFrom) {
		this.routeFrom = routeFrom;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public String getSplace() {
		return splace;
	}

	public void setSplace(String splace) {
		this.splace = splace;
	}

	public String getEplace() {
		return eplace;
	}

	public void setEplace(String eplace) {
		this.eplace = eplace;
	}

	public double getSlat() {
		return slat;
	}

	public void setSlat(double slat) {
		this.slat = slat;
	}

	public double getSlng() {
		return slng;
	}

	public void setSlng(double slng) {
		this.slng = slng;
	}

	public int getsCoordinateType() {
		return sCoordinateType;
	}

	public void setsCoordinateType(int sCoordinateType) {
		this.sCoordinateType = sCoordinateType;
	}

	public double getsHorizontalDegree() {
		return sHorizontalDegree;
	}

	public void setsHorizontalDegree(double sHorizontalDegree) {
		this.sHorizontalDegree = sHorizontalDegree;
	}

	public double getsVerticalDegree() {
		return sVerticalDegree;
	}

	public void setsVerticalDegree(double sVerticalDegree) {
		this.sVerticalDegree = sVerticalDegree;
	}

	public int getsTimeStamp() {
		return sTimeStamp;
	}

	/**
	 * The start and end time stamps are ints, unlike the long startTime and stopTime, so only
	 * values up to 2147483647 fit. The setters take int, so a long value must be narrowed by the
	 * caller before it can be passed.
	 */
	public void setsTimeStamp(int sTimeStamp) {
		this.sTimeStamp = sTimeStamp;
	}

	public double getsHeight() {
		return sHeight;
	}

	public void setsHeight(double sHeight) {
		this.sHeight = sHeight;
	}

	/**
	 * The end-point fields mirror the start-point fields one for one: coordinate type, horizontal
	 * and vertical degree, time stamp and height. Each field is set separately, so a group can be
	 * left partly filled, with unset fields reading 0.
	 */
	public int geteCoordinateType() {
		return eCoordinateType;
	}

	public void seteCoordinateType(int eCoordinateType) {
		this.eCoordinateType = eCoordinateType;
	}

	public double geteHorizontalDegree() {
		return eHorizontalDegree;
	}

	public void seteHorizontalDegree(double eHorizontalDegree) {
		this.eHorizontalDegree = eHorizontalDegree;
	}

	public double geteVerticalDegree() {
		return eVerticalDegree;
	}

	public void seteVerticalDegree(double eVerticalDegree) {
		this.eVerticalDegree = eVerticalDegree;
	}

	public int geteTimeStamp() {
		return eTimeStamp;
	}

	public void seteTimeStamp(int eTimeStamp) {
		this.eTimeStamp = eTimeStamp;
	}

	public double geteHeight() {
		return eHeight;
	}

	public void seteHeight(double eHeight) {
		this.eHeight = eHeight;
	}

	public double getRecordMileage() {
		return recordMileage;
	}

	public void setRecordMileage(double recordMileage) {
		this.recordMileage = recordMileage;
	}

	/**
	 * version is returned exactly as set and defaults to 0, so a 0 cannot be told apart from a
	 * version that was never set.
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}


}
