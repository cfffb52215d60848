/*
 * Plain data holder for one route marker row, carrying both a String routeId and a Long
 * routeLibId. Each boxed field may be null and has a plain getter and setter.
 */
package com.neusoft.run.db;

/** 
 * Entity mapped to table "ROUTE_MARKER".
 */
public class RouteMarker {

    private Long id;
    private String routeId;
    private Long routeLibId;
    private String markerName;
    /**
     * lat comes before lon, both here and in the constructor. Both are Double, so a swap compiles
     * and quietly transposes the point.
     */
    private Double lat;
    private Double lon;
    private Integer markerType;
    /**
     * Accepts any Integer or null; no value is checked.
     */
    private Integer coordinatesType;

    /**
     * Leaves every field null.
     */
    public RouteMarker() {
    }

    /**
     * Arguments are matched by position; markerType and coordinatesType are both Integer, so their
     * order must be kept as well.
     */
    public RouteMarker(Long id, String routeId, Long routeLibId, String markerName, Double lat, Double lon, Integer markerType, Integer coordinatesType) {
        this.id = id;
        this.routeId = routeId;
        this.routeLibId = routeLibId;
        this.markerName = markerName;
        this.lat = lat;
        this.lon = lon;
        this.markerType = markerType;
        this.coordinatesType = coordinatesType;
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

    public Long getRouteLibId() {
        return routeLibId;
    }

    public void setRouteLibId(Long routeLibId) {
        this.routeLibId = routeLibId;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName(String markerName) {
        this.markerName = markerName;
    }

    /**
     * Boxed return; unboxing a null latitude throws NullPointerException.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Integer getMarkerType() {
        return markerType;
    }

    public void setMarkerType(Integer markerType) {
        this.markerType = markerType;
    }

    public Integer getCoordinatesType() {
        return coordinatesType;
    }

    public void setCoordinatesType(Integer coordinatesType) {
        this.coordinatesType = coordinatesType;
    }

}
