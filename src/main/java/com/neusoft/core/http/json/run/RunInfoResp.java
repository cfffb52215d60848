/*
 * Extends CommonResp with a flat set of user totals and per-run best marks, each a private field
 * with a plain getter and setter. Nothing is computed or checked. Unset numeric fields read 0 and
 * descript reads null.
 */
package com.neusoft.core.http.json.run;

import com.neusoft.core.entity.CommonResp;

public class RunInfoResp extends CommonResp{

	/**
	 * 用户信息
	 */
	// 用户ID
	private long userId;
	// 公里成就
	private double mileage;
	// 时间成就
	private int timespan;
	// 卡路里成就
	private int calorie;
	// 描述信息
	private String descript;
	// 步子成就
	private int stepCount;
	// 海拔成就上升
	private double upAltitude;
	// 海拔成就下降
	private double downAltitude;
	
	/**
	 * 跑步信息
	 */
	// 路线ID
	private long routeId;
	// 标记
	private int tag;
	// 是否分享
	private int isShare;
	// 最佳1公里成就
	private int fast1;
	// 最佳5公里成就
	private int fast5;
	// 最佳10公里成就
	private int fast10;
	// 半程马拉松
	private int fastHalfhorse;
	// 全马拉松
	private int falstAllHorse;
	
	
	
	/**
	 * userId and routeId are longs returned unchanged; 0 means both an unset value and an id of 0.
	 */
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
	public int getIsShare() {
		return isShare;
	}
	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}
	/**
	 * The fast1, fast5, fast10, fastHalfhorse and falstAllHorse marks are ints, so a fractional
	 * value must be rounded by the caller before it can be passed to these setters.
	 */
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
	/**
	 * mileage, upAltitude and downAltitude are doubles while timespan, calorie and stepCount are
	 * ints; each pair of accessors passes its value through unchanged.
	 */
	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	public int getTimespan() {
		return timespan;
	}
	public void setTimespan(int timespan) {
		this.timespan = timespan;
	}
	public int getCalorie() {
		return calorie;
	}
	public void setCalorie(int calorie) {
		this.calorie = calorie;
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
	/**
	 * upAltitude and downAltitude are separate totals and neither setter adjusts the other. A net
	 * change must be computed by the caller; for example 120.0 up and 80.0 down gives 40.0.
	 */
	public double getUpAltitude() {
		return upAltitude;
	}
	public void setUpAltitude(double upAltitude) {
		this.upAltitude = upAltitude;
	}
	public double getDownAltitude() {
		return downAltitude;
	}
	public void setDownAltitude(double downAltitude) {
		this.downAltitude = downAltitude;
	}
	
}
