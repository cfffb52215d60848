/*
 * Holds one run history record as seventeen fields, with three constructors and a getter and
 * setter for each field, and has no logic of its own. Every field uses a wrapper type, so a value
 * that was never set reads back as null rather than zero.
 */
package com.neusoft.run.db.history;

public class RunHistory {

    private Long date;
    private Long startTime;
    private String city;
    private Long userId;
    private String nickName;
    private Long time;
    private Float calorie;
    private Double mileage;
    private Double recordMile;
    private String routeId;
    private Integer rVersion;
    private Integer avatarVersion;
    private Integer routeFrom;
    private Integer dataVersion;
    private Long traceId;
    private Long timeCost;
    private String month;

    public RunHistory() {
    }

    /**
     * Sets only routeId. The other sixteen fields stay null until their setters are called.
     */
    public RunHistory(String routeId) {
        this.routeId = routeId;
    }

    /**
     * Parameters follow the order in which the fields are declared. Adjacent parameters often
     * share a type, such as date and startTime as Long, or the four Integer fields from rVersion
     * to dataVersion, so swapped arguments compile without any error.
     */
    public RunHistory(Long date, Long startTime, String city, Long userId, String nickName, Long time, Float calorie, Double mileage, Double recordMile, String routeId, Integer rVersion, Integer avatarVersion, Integer routeFrom, Integer dataVersion, Long traceId, Long timeCost, String month) {
        this.date = date;
        this.startTime = startTime;
        this.city = city;
        this.userId = userId;
        this.nickName = nickName;
        this.time = time;
        this.calorie = calorie;
        this.mileage = mileage;
        this.recordMile = recordMile;
        this.routeId = routeId;
        this.rVersion = rVersion;
        this.avatarVersion = avatarVersion;
        this.routeFrom = routeFrom;
        this.dataVersion = dataVersion;
        this.traceId = traceId;
        this.timeCost = timeCost;
        this.month = month;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the boxed value as stored. Assigning an unset value to a primitive long throws
     * NullPointerException, and the same holds for every numeric getter in this class.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Float getCalorie() {
        return calorie;
    }

    public void setCalorie(Float calorie) {
        this.calorie = calorie;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public Double getRecordMile() {
        return recordMile;
    }

    public void setRecordMile(Double recordMile) {
        this.recordMile = recordMile;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    /**
     * The accessor names capitalise the first letter of rVersion, giving getRVersion and
     * setRVersion.
     */
    public Integer getRVersion() {
        return rVersion;
    }

    public void setRVersion(Integer rVersion) {
        this.rVersion = rVersion;
    }

    public Integer getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(Integer avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public Integer getRouteFrom() {
        return routeFrom;
    }

    public void setRouteFrom(Integer routeFrom) {
        this.routeFrom = routeFrom;
    }

    public Integer getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(Integer dataVersion) {
        this.dataVersion = dataVersion;
    }

    public Long getTraceId() {
        return traceId;
    }

    public void setTraceId(Long traceId) {
        this.traceId = traceId;
    }

    public Long getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(Long timeCost) {
        this.timeCost = timeCost;
    }

    /**
     * month is a plain String, stored without parsing or any format check, like city, nickName and
     * routeId.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
