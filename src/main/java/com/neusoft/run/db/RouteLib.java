/*
 * Plain data holder for one route library row. Unlike the other entities in this package, it has
 * no id field. Every field is boxed and may be null, the full constructor copies its 18 arguments
 * in declaration order, and each field has a plain getter and setter.
 */
package com.neusoft.run.db;

/** 
 * Entity mapped to table "ROUTE_LIB".
 */
public class RouteLib {

    /**
     * userId and owerUserId are separate Long fields, and setting one never changes the other.
     */
    private Long userId;
    private String routeId;
    private String name;
    private Integer tag;
    /**
     * open and upload are Integer, not Boolean, so they can hold any int or null; nothing here
     * limits them to 0 or 1.
     */
    private Integer open;
    private Integer upload;
    /**
     * routeLibVersion and version are independent fields with separate accessors.
     */
    private Integer routeLibVersion;
    private Long routeLibId;
    private Long routeTime;
    private Long owerUserId;
    private Integer version;
    /**
     * dist and length are both Float, and nothing here links one to the other.
     */
    private Float dist;
    private Float length;
    private String splace;
    private String eplace;
    /**
     * starLevel, imgCount and enabelCount take any Integer or null, with no range check.
     */
    private Integer starLevel;
    private Integer imgCount;
    private Integer enabelCount;

    /**
     * Leaves every field null.
     */
    public RouteLib() {
    }

    /**
     * Arguments are matched by position only. tag, open, upload and routeLibVersion are four
     * Integers in a row; routeLibId, routeTime and owerUserId are three Longs; dist and length are
     * two Floats; splace and eplace are two Strings. Swapped arguments still compile, so keep this
     * order when calling or editing it.
     */
    public RouteLib(Long userId, String routeId, String name, Integer tag, Integer open, Integer upload, Integer routeLibVersion, Long routeLibId, Long routeTime, Long owerUserId, Integer version, Float dist, Float length, String splace, String eplace, Integer starLevel, Integer imgCount, Integer enabelCount) {
        this.userId = userId;
        this.routeId = routeId;
        this.name = name;
        this.tag = tag;
        this.open = open;
        this.upload = upload;
        this.routeLibVersion = routeLibVersion;
        this.routeLibId = routeLibId;
        this.routeTime = routeTime;
        this.owerUserId = owerUserId;
        this.version = version;
        this.dist = dist;
        this.length = length;
        this.splace = splace;
        this.eplace = eplace;
        this.starLevel = starLevel;
        this.imgCount = imgCount;
        this.enabelCount = enabelCount;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }

    public Integer getRouteLibVersion() {
        return routeLibVersion;
    }

    public void setRouteLibVersion(Integer routeLibVersion) {
        this.routeLibVersion = routeLibVersion;
    }

    public Long getRouteLibId() {
        return routeLibId;
    }

    public void setRouteLibId(Long routeLibId) {
        this.routeLibId = routeLibId;
    }

    public Long getRouteTime() {
        return routeTime;
    }

    public void setRouteTime(Long routeTime) {
        this.routeTime = routeTime;
    }

    public Long getOwerUserId() {
        return owerUserId;
    }

    public void setOwerUserId(Long owerUserId) {
        this.owerUserId = owerUserId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Float getDist() {
        return dist;
    }

    public void setDist(Float dist) {
        this.dist = dist;
    }

    public Float getLength() {
        return length;
    }

    public void setLength(Float length) {
        this.length = length;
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

    /**
     * Returns the boxed value; unboxing a null result, as in int n = getStarLevel(), throws
     * NullPointerException.
     */
    public Integer getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(Integer starLevel) {
        this.starLevel = starLevel;
    }

    public Integer getImgCount() {
        return imgCount;
    }

    public void setImgCount(Integer imgCount) {
        this.imgCount = imgCount;
    }

    public Integer getEnabelCount() {
        return enabelCount;
    }

    public void setEnabelCount(Integer enabelCount) {
        this.enabelCount = enabelCount;
    }

}
