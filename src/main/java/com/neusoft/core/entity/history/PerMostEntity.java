/*
 * Holds one user's personal bests as a mutable bean whose getters and setters only store and
 * return fields, with no checks or derived values. A farthest record and four tiered records (5,
 * 10, 50 and 100) each keep a value plus a route id, start time, a span or length, and a data
 * version. longest, mostStep and mostCalorie keep a bare value, and mileage, days and citys keep
 * totals. Unset numbers read as zero and unset route ids as null, so an absent record cannot be
 * told from a zero one.
 */
package com.neusoft.core.entity.history;

public class PerMostEntity{
	//最远距离
	private double farthest;
	/**
	 * farRouteId, farStartTime, farTimeSpan and farDataVersion describe the same record as
	 * farthest, but each setter writes one field only; replacing the record means calling all five
	 * setters, or the group mixes two records.
	 */
	private String farRouteId;
    private double farStartTime;
    private double farTimeSpan;
	private int farDataVersion;
	
	/**
	 * Unlike the farthest and tiered records, these three bests have no route id, start time or
	 * version beside them, so the activity they came from is not kept here.
	 */
	private double longest;
	private int mostStep;
	private int mostCalorie;
	
	/**
	 * The 5 tier stores its value as a long while its start time and length are doubles; its five
	 * fields form one record and need updating together, as with the farthest group.
	 */
	private long most5;
	private String most5RouteId;
	private double most5StartTime;
	private double most5Length;
	private int most5DataVersion;
	
	/**
	 * Same five-field shape as the 5 tier; setting most10 alone leaves the old route id, start
	 * time, length and version in place.
	 */
	private long most10;
	private String most10RouteId;
	private double most10StartTime;
	private double most10Length;
	private int most10DataVersion;
	
	/**
	 * The 50 tier follows the same five-field shape and the same update rule.
	 */
	private long most50;
	private String most50RouteId;
	private double most50StartTime;
	private double most50Length;
	private int most50DataVersion;
	
	/**
	 * The 100 tier follows the same five-field shape; nothing here relates one tier's values to
	 * another's.
	 */
	private long most100;
	private String most100RouteId;
	private double most100StartTime;
	private double most100Length;
	private int most100DataVersion;
	
	/**
	 * These totals carry no route or version fields; mileage, days and citys share names with
	 * UserLifeSummaryEntity, but nothing here copies values between the two classes.
	 */
	private double mileage;
	private int days;
	private int citys;
	// 获取、设置--最远距离，记录
	public double getFarthest() {
		return farthest;
	}
	/**
	 * Accepts any double, including zero, negative or NaN, and stores it unchanged.
	 */
	public void setFarthest(double farthest) {
		this.farthest = farthest;
	}

	public String getFarRouteId() {
		return farRouteId;
	}
	public void setFarRouteId(String farRouteId) {
	    this.farRouteId = farRouteId;
	}
    public double getFarStartTime() {
        return farStartTime;
    }
    public void setFarStartTime(double farStartTime) {
        this.farStartTime = farStartTime;
    }
    
    public double getFarTimeSpan() {
        return farTimeSpan;
    }
    public void setFarTimeSpan(double farTimeSpan) {
        this.farTimeSpan = farTimeSpan;
    }
    public int getFarDataVersion() {
        return farDataVersion;
    }
    public void setFarDataVersion(int farDataVersion) {
        this.farDataVersion = farDataVersion;
    }
    
	// 获取、设置--最长时间，记录
	public double getLongest() {
		return longest;
	}
	public void setLongest(double longest) {
		this.longest = longest;
	}
	// 获取、设置--最多步数，记录
	public int getMostStep() {
		return mostStep;
	}
	public void setMostStep(int mostStep) {
		this.mostStep = mostStep;
	}
	// 获取、设置--最多消耗热量，记录
	public int getMostCalorie() {
		return mostCalorie;
	}
	public void setMostCalorie(int mostCalorie) {
		this.mostCalorie = mostCalorie;
	}
	// 获取、设置--最短5公里，记录
	public long getMost5() {
		return most5;
	}
	/**
	 * Takes a long while most5Length and most5StartTime take doubles, so a caller holding a
	 * fractional value needs an explicit cast before passing it here.
	 */
	public void setMost5(long most5) {
		this.most5 = most5;
	}
	public String getMost5RouteId() {
	    return most5RouteId;
	}
	public void setMost5RouteId(String most5RouteId) {
	    this.most5RouteId = most5RouteId;
	}
	public double getMost5StartTime() {
        return most5StartTime;
    }
    public void setMost5StartTime(double most5StartTime) {
        this.most5StartTime = most5StartTime;
    }
    public double getMost5Length() {
        return most5Length;
    }
    public void setMost5Length(double most5Length) {
        this.most5Length = most5Length;
    }
    public int getMost5DataVersion() {
        return most5DataVersion;
    }
    public void setMost5DataVersion(int most5DataVersion) {
        this.most5DataVersion = most5DataVersion;
    }
    // 获取、设置--最短10公里，记录
	public long getMost10() {
		return most10;
	}
	public void setMost10(long most10) {
		this.most10 = most10;
	}
	public String getMost10RouteId() {
	    return most10RouteId;
	}
	public void setMost10RouteId(String most10RouteId) {
	    this.most10RouteId = most10RouteId;
	}
	public double getMost10StartTime() {
        return most10StartTime;
    }
    public void setMost10StartTime(double most10StartTime) {
        this.most10StartTime = most10StartTime;
    }
    public double getMost10Length() {
        return most10Length;
    }
    public void setMost10Length(double most10Length) {
        this.most10Length = most10Length;
    }
    public int getMost10DataVersion() {
        return most10DataVersion;
    }
    public void setMost10DataVersion(int most10DataVersion) {
        this.most10DataVersion = most10DataVersion;
    }
    // 获取、设置--最短50公里，记录
	public long getMost50() {
		return most50;
	}
	public void setMost50(long most50) {
		this.most50 = most50;
	}
	public String getMost50RouteId() {
        return most50RouteId;
    }
    public void setMost50RouteId(String most50RouteId) {
        this.most50RouteId = most50RouteId;
    }
    public double getMost50StartTime() {
        return most50StartTime;
    }
    public void setMost50StartTime(double most50StartTime) {
        this.most50StartTime = most50StartTime;
    }
    public double getMost50Length() {
        return most50Length;
    }
    public void setMost50Length(double most50Length) {
        this.most50Length = most50Length;
    }
    public int getMost50DataVersion() {
        return most50DataVersion;
    }
    public void setMost50DataVersion(int most50DataVersion) {
        this.most50DataVersion = most50DataVersion;
    }
    // 获取、设置--最短100公里，记录
	public long getMost100() {
		return most100;
	}
	public void setMost100(long most100) {
		this.most100 = most100;
	}
	public String getMost100RouteId() {
        return most100RouteId;
    }
    public void setMost100RouteId(String most100RouteId) {
        this.most100RouteId = most100RouteId;
    }
    public double getMost100StartTime() {
        return most100StartTime;
    }
    public void setMost100StartTime(double most100StartTime) {
        this.most100StartTime = most100StartTime;
    }
    public double getMost100Length() {
        return most100Length;
    }
    public void setMost100Length(double most100Length) {
        this.most100Length = most100Length;
    }
    public int getMost100DataVersion() {
        return most100DataVersion;
    }
    public void setMost100DataVersion(int most100DataVersion) {
        this.most100DataVersion = most100DataVersion;
    }
    // 获取、设置--总里程
	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	// 获取、设置--运动天数
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	// 获取、设置 --去过的城市
	public int getCitys() {
		return citys;
	}
	public void setCitys(int citys) {
		this.citys = citys;
	}
}
