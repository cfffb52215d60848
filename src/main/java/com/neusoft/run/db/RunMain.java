/*
 * Plain data holder for one run summary row: identifiers, times, distance, steps, climb, height,
 * calories, start and end points and places, weather, the valid totals, and share, status and
 * upload values. Every field is boxed and may be null. The 29-argument constructor copies its
 * arguments in declaration order, and each field has a plain getter and setter.
 */
package com.neusoft.run.db;

/** 
 * Entity mapped to table "RUN_MAIN".
 */
public class RunMain {

    /**
     * id is a Long that stays null until assigned; routeId is a separate String field.
     */
    private Long id;
    private String routeId;
    private Long userId;
    /**
     * runTime, startTime and endTime are Longs, while duration and pauseTime are Integers. Nothing
     * here derives one from another, so duration is not recomputed when startTime or endTime
     * change.
     */
    private Long runTime;
    private Long startTime;
    private Long endTime;
    private Integer duration;
    private Integer pauseTime;
    /**
     * mileage is Float but validMileage is Double, and steps is Integer but validSteps is Double.
     * A Float cannot be assigned to a Double field directly, so copying needs doubleValue() and a
     * null check first.
     */
    private Float mileage;
    private Integer steps;
    private Float climb;
    /**
     * climb is a Float and avgHeight a Double, and neither is derived in this class.
     */
    private Double avgHeight;
    private Double calorie;
    /**
     * These are the start and end coordinates. The accessors capitalise the first letter, so sLat
     * is read with getSLat and eLon with getELon.
     */
    private Double sLat;
    private Double sLon;
    private Double eLat;
    private Double eLon;
    private String startCity;
    private String startAddress;
    private String endCity;
    private String endAddress;
    private String weather;
    /**
     * validDurateion is a Double while duration is an Integer, so comparing them needs an explicit
     * conversion.
     */
    private Double validMileage;
    private Double validDurateion;
    private Double validSteps;
    private Double validCalorie;
    /**
     * share, status and upload take any Integer or null; no set of allowed values is enforced
     * here.
     */
    private Integer share;
    private Integer status;
    private Integer upload;

    /**
     * Leaves every field null.
     */
    public RunMain() {
    }

    /**
     * Arguments are matched by position only. avgHeight through eLon are six Doubles in a row,
     * startCity through weather are five Strings, validMileage through validCalorie are four
     * Doubles, and share, status and upload are three Integers. Swapped arguments still compile,
     * so keep this exact order.
     */
    public RunMain(Long id, String routeId, Long userId, Long runTime, Long startTime, Long endTime, Integer duration, Integer pauseTime, Float mileage, Integer steps, Float climb, Double avgHeight, Double calorie, Double sLat, Double sLon, Double eLat, Double eLon, String startCity, String startAddress, String endCity, String endAddress, String weather, Double validMileage, Double validDurateion, Double validSteps, Double validCalorie, Integer share, Integer status, Integer upload) {
        this.id = id;
        this.routeId = routeId;
        this.userId = userId;
        this.runTime = runTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.pauseTime = pauseTime;
        this.mileage = mileage;
        this.steps = steps;
        this.climb = climb;
        this.avgHeight = avgHeight;
        this.calorie = calorie;
        this.sLat = sLat;
        this.sLon = sLon;
        this.eLat = eLat;
        this.eLon = eLon;
        this.startCity = startCity;
        this.startAddress = startAddress;
        this.endCity = endCity;
        this.endAddress = endAddress;
        this.weather = weather;
        this.validMileage = validMileage;
        this.validDurateion = validDurateion;
        this.validSteps = validSteps;
        this.validCalorie = validCalorie;
        this.share = share;
        this.status = status;
        this.upload = upload;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRunTime() {
        return runTime;
    }

    public void setRunTime(Long runTime) {
        this.runTime = runTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(Integer pauseTime) {
        this.pauseTime = pauseTime;
    }

    public Float getMileage() {
        return mileage;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Float getClimb() {
        return climb;
    }

    public void setClimb(Float climb) {
        this.climb = climb;
    }

    public Double getAvgHeight() {
        return avgHeight;
    }

    public void setAvgHeight(Double avgHeight) {
        this.avgHeight = avgHeight;
    }

    /**
     * Boxed return; double c = getCalorie() throws NullPointerException when calorie is null.
     */
    public Double getCalorie() {
        return calorie;
    }

    public void setCalorie(Double calorie) {
        this.calorie = calorie;
    }

    public Double getSLat() {
        return sLat;
    }

    public void setSLat(Double sLat) {
        this.sLat = sLat;
    }

    public Double getSLon() {
        return sLon;
    }

    public void setSLon(Double sLon) {
        this.sLon = sLon;
    }

    public Double getELat() {
        return eLat;
    }

    public void setELat(Double eLat) {
        this.eLat = eLat;
    }

    public Double getELon() {
        return eLon;
    }

    public void setELon(Double eLon) {
        this.eLon = eLon;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public Double getValidMileage() {
        return validMileage;
    }

    public void setValidMileage(Double validMileage) {
        this.validMileage = validMileage;
    }

    public Double getValidDurateion() {
        return validDurateion;
    }

    public void setValidDurateion(Double validDurateion) {
        this.validDurateion = validDurateion;
    }

    public Double getValidSteps() {
        return validSteps;
    }

    public void setValidSteps(Double validSteps) {
        this.validSteps = validSteps;
    }

    public Double getValidCalorie() {
        return validCalorie;
    }

    public void setValidCalorie(Double validCalorie) {
        this.validCalorie = validCalorie;
    }

    public Integer getShare() {
        return share;
    }

    public void setShare(Integer share) {
        this.share = share;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }

}
