/*
 * Carries the summary of one run: user and route ids, total mileage and time, altitude gained and
 * lost, calories, step count, a description, five fast values and a tag. Each field is reached
 * through a plain getter and setter that store or return it.
 */
package com.neusoft.core.http.request.run;

public class RunInfoRequest {

    private long userId;//用户id
    /**
     * A primitive long, so a route id that was never set reads as 0 rather than null.
     */
    private long routeId; //*路线id，不能为空
    /**
     * An int, so a fractional distance must be rounded or cut to whole units before setMileage.
     */
    private int mileage;//*** 总步程，单位(米)
    private int timespan;// ** 总时间，单位（秒）
    private double upAltitude;//上升海拔数，单位(米)
    private double downAltitude;// 下降海拔数，单位(米)
    private int calorie;// 热量，单位(千卡)
    private int stepCount;// 总步数
    private String descript;//用户自定义跑步描述

    /**
     * Five int values, each with its own getter and setter; the class sets no unit for them.
     */
    private int falstAllHorse;
    private int fastHalfhorse;
    private int fast10;
    private int fast5;
    private int fast1;
    private int tag;
    // 记录跑步时类型(0,线上跑步,1,线下跑步)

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
     * Takes an int although the field and its getter are double, so only whole values can be
     * stored; they are widened to double. For example, setDownAltitude(12) makes getDownAltitude
     * return 12.0, while setUpAltitude accepts 12.5.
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

    /**
     * Stores the total time as an int; the class never checks it against mileage.
     */
    public void setTimespan(int timespan) {
        this.timespan = timespan;
    }
}
