/*
 * Plain serializable record of nullable boxed values, each with a getter and a setter; the full
 * constructor sets every field, and the empty one leaves them all null.
 */
package com.neusoft.run.db;

/** 
 * Entity mapped to table "HECTOMETRE_ANALYSIS".
 */
public class HectometreAnalysis implements java.io.Serializable {

    /**
     * Boxed, so it can be null until a value is set.
     */
    private Long id;
    private String routeId;
    private Long timestamp;
    private Integer kilometre;
    private Integer hectometre;
    private Float duration;
    private Float steps;
    private Double longitude;
    private Double latitude;
    private Integer status;

    /**
     * Every field stays null.
     */
    public HectometreAnalysis() {
    }

    /**
     * Arguments follow field order; duration and steps share the Float type, and longitude and
     * latitude share Double, so swapping either pair still compiles.
     */
    public HectometreAnalysis(Long id, String routeId, Long timestamp, Integer kilometre, Integer hectometre, Float duration, Float steps, Double longitude, Double latitude, Integer status) {
        this.id = id;
        this.routeId = routeId;
        this.timestamp = timestamp;
        this.kilometre = kilometre;
        this.hectometre = hectometre;
        this.duration = duration;
        this.steps = steps;
        this.longitude = longitude;
        this.latitude = latitude;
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

    public Integer getKilometre() {
        return kilometre;
    }

    public void setKilometre(Integer kilometre) {
        this.kilometre = kilometre;
    }

    public Integer getHectometre() {
        return hectometre;
    }

    public void setHectometre(Integer hectometre) {
        this.hectometre = hectometre;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
