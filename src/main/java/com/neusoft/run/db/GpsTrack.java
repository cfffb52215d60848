/*
 * Plain data holder for one GPS track row. Every field is boxed, so any value may be null. The
 * full constructor copies each argument to the field of the same name, and each field has its own
 * getter and setter, with no checks and no derived values.
 */
package com.neusoft.run.db;

/** 
 * Entity mapped to table "GPS_TRACK".
 */
public class GpsTrack {

    /**
     * The getters return boxed values, so assigning a null result to a primitive, as in long t =
     * getTimestamp(), throws NullPointerException.
     */
    private Long id;
    private String routeId;
    private Long timestamp;
    private Integer interval;
    private Double longitude;
    private Double latitude;
    private Double altitude;
    private Float accuracy;
    private String provider;
    private Float speed;
    private Integer satellites;
    private Float bearing;
    private Float mileage;
    private Float totalMileage;
    private Integer steps;
    private Integer time;
    /**
     * Accepts any Integer or null; no range is checked here.
     */
    private Integer status;

    /**
     * Leaves every field null.
     */
    public GpsTrack() {
    }

    /**
     * Arguments map to fields by position only. Neighbours of the same type compile when swapped:
     * longitude, latitude and altitude; bearing, mileage and totalMileage; steps, time and status.
     * Callers must keep this order.
     */
    public GpsTrack(Long id, String routeId, Long timestamp, Integer interval, Double longitude, Double latitude, Double altitude, Float accuracy, String provider, Float speed, Integer satellites, Float bearing, Float mileage, Float totalMileage, Integer steps, Integer time, Integer status) {
        this.id = id;
        this.routeId = routeId;
        this.timestamp = timestamp;
        this.interval = interval;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.provider = provider;
        this.speed = speed;
        this.satellites = satellites;
        this.bearing = bearing;
        this.mileage = mileage;
        this.totalMileage = totalMileage;
        this.steps = steps;
        this.time = time;
        this.status = status;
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

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Integer getSatellites() {
        return satellites;
    }

    public void setSatellites(Integer satellites) {
        this.satellites = satellites;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public Float getMileage() {
        return mileage;
    }

    /**
     * Takes a primitive float, unlike most setters here. A null Float argument throws
     * NullPointerException on unboxing, and this setter cannot set the field back to null; the
     * constructor can still store null.
     */
    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public Float getTotalMileage() {
        return totalMileage;
    }

    /**
     * Has the same primitive float parameter as setMileage, so the same null rule applies.
     */
    public void setTotalMileage(float totalMileage) {
        this.totalMileage = totalMileage;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
