/*
 * Plain entity for MINUTE_ANALYSIS rows, holding an id, a route id, a minute count, a mileage and
 * a step count, with getters and setters and no logic of its own. Every field is a boxed type, so
 * each can be null.
 */
package com.neusoft.run.db;

/** 
 * Entity mapped to table "MINUTE_ANALYSIS".
 */
public class MinuteAnalysis {

    private Long id;
    private String routeId;
    private Integer minutes;
    private Float mileage;
    private Float steps;

    public MinuteAnalysis() {
    }

    public MinuteAnalysis(Long id) {
        this.id = id;
    }

    /**
     * Sets all five fields in declaration order; any argument may be null.
     */
    public MinuteAnalysis(Long id, String routeId, Integer minutes, Float mileage, Float steps) {
        this.id = id;
        this.routeId = routeId;
        this.minutes = minutes;
        this.mileage = mileage;
        this.steps = steps;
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

    public Integer getMinutes() {
        return minutes;
    }

    public void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

    public Float getMileage() {
        return mileage;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public Float getSteps() {
        return steps;
    }

    public void setSteps(Float steps) {
        this.steps = steps;
    }

}
