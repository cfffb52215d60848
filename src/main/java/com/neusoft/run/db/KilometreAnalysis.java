/*
 * Plain data holder for one kilometre-analysis row. Every field is boxed and may be null. The full
 * constructor copies its arguments in declaration order, and each field has a plain getter and
 * setter with no checks.
 */
package com.neusoft.run.db;

/** 
 * Entity mapped to table "KILOMETRE_ANALYSIS".
 */
public class KilometreAnalysis {

    /**
     * id is a Long, so it is null until something assigns it; unboxing a null getter result throws
     * NullPointerException.
     */
    private Long id;
    private String routeId;
    private Float kilometre;
    private Float duration;
    /**
     * steps is a Float here, unlike the Integer steps in GpsTrack, so copying between them needs
     * an explicit conversion and a null check.
     */
    private Float steps;
    private Double longitude;
    private Double latitude;
    private Float floorsAscended;
    private Float floorsDescended;

    /**
     * Leaves every field null.
     */
    public KilometreAnalysis() {
    }

    /**
     * Arguments are matched by position only. kilometre, duration and steps are all Float, as are
     * floorsAscended and floorsDescended, and longitude and latitude are both Double, so swapped
     * values compile without any error.
     */
    public KilometreAnalysis(Long id, String routeId, Float kilometre, Float duration, Float steps, Double longitude, Double latitude, Float floorsAscended, Float floorsDescended) {
        this.id = id;
        this.routeId = routeId;
        this.kilometre = kilometre;
        this.duration = duration;
        this.steps = steps;
        this.longitude = longitude;
        this.latitude = latitude;
        this.floorsAscended = floorsAscended;
        this.floorsDescended = floorsDescended;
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

    public Float getKilometre() {
        return kilometre;
    }

    public void setKilometre(Float kilometre) {
        this.kilometre = kilometre;
    }

    public Float getDuration() {
        return duration;
    }

    public void setDuration(Float duration) {
        this.duration = duration;
    }

    public Float getSteps() {
        return steps;
    }

    public void setSteps(Float steps) {
        this.steps = steps;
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

    public Float getFloorsAscended() {
        return floorsAscended;
    }

    public void setFloorsAscended(Float floorsAscended) {
        this.floorsAscended = floorsAscended;
    }

    public Float getFloorsDescended() {
        return floorsDescended;
    }

    public void setFloorsDescended(Float floorsDescended) {
        this.floorsDescended = floorsDescended;
    }

}
