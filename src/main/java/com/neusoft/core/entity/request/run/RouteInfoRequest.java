/*
 * Holds one recorded route as private fields with getters and setters, plus two derived views.
 * getWeatherEntity parses the weather string with Gson into a WeatherEntity on each call.
 * isAddrEmpty reports whether any of the four place strings is missing. All other values pass
 * through their setters and getters unchanged.
 */
package com.neusoft.core.entity.request.run;

import com.google.gson.Gson;
import com.neusoft.core.entity.WeatherEntity;
import com.neusoft.core.utils.ObjectUtil;

public class RouteInfoRequest {
    private long memberId;
    private long routeId;
    private double length;
    private int timespan;
    /**
     * startTime, stopTime and timespan are stored independently; nothing checks that timespan
     * matches the gap between the two times.
     */
    private long startTime;
    private long stopTime;
    private double longitude;
    private double latitude;
    private double bestSpeed;
    private double worstSpeed;
    /**
     * Kept as a raw string and parsed only by getWeatherEntity; setWeather does no format check.
     */
    private String weather;
    private String valid;
    private String startPlace;
    private String runRings;
    private String stopPlace;
    private int calorie;
    private int rtype;
    private int altitude;
    /**
     * Flag-like values use mixed types, isEnable a long and isShare a String, so callers must
     * supply those exact types.
     */
    private long isEnable;
    private String isShare;
    /**
     * slat, slng, splace and eplace are kept apart from latitude, longitude, startPlace and
     * stopPlace; setting one group leaves the other untouched.
     */
    private double slat;
    private double slng;
    private String splace;
    private String eplace;
    private int routeFrom;

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEplace() {
        return eplace;
    }

    public void setEplace(String eplace) {
        this.eplace = eplace;
    }

    public String getSplace() {
        return splace;
    }

    public void setSplace(String splace) {
        this.splace = splace;
    }

    public double getSlat() {
        return slat;
    }

    public void setSlat(double slat) {
        this.slat = slat;
    }

    public double getSlng() {
        return slng;
    }

    public void setSlng(double slng) {
        this.slng = slng;
    }

    public long getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(long isEnable) {
        this.isEnable = isEnable;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public int getTimespan() {
        return timespan;
    }

    public void setTimespan(int timespan) {
        this.timespan = timespan;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getBestSpeed() {
        return bestSpeed;
    }

    public void setBestSpeed(double bestSpeed) {
        this.bestSpeed = bestSpeed;
    }

    public double getWorstSpeed() {
        return worstSpeed;
    }

    public void setWorstSpeed(double worstSpeed) {
        this.worstSpeed = worstSpeed;
    }

    public String getWeather() {
        return weather;
    }

    /**
     * Creates a new Gson and parses on every call, so repeated calls return distinct objects and
     * always reflect the current weather string; a null string makes Gson return null, and
     * malformed JSON throws JsonSyntaxException.
     */
    public WeatherEntity getWeatherEntity() {
        return new Gson().fromJson(getWeather(), WeatherEntity.class);
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getRunRings() {
        return runRings;
    }

    public void setRunRings(String runRings) {
        this.runRings = runRings;
    }

    public String getStopPlace() {
        return stopPlace;
    }

    public void setStopPlace(String stopPlace) {
        this.stopPlace = stopPlace;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public int getRouteFrom() {
        return routeFrom;
    }

    public void setRouteFrom(int routeFrom) {
        this.routeFrom = routeFrom;
    }

    /**
     * True when ObjectUtil.isNullOrEmpty holds for any one of startPlace, stopPlace, eplace or
     * splace; for example, startPlace and stopPlace set but splace null gives true. All four must
     * pass for false.
     */
    public boolean isAddrEmpty() {
        return ObjectUtil.isNullOrEmpty(startPlace) || ObjectUtil.isNullOrEmpty(stopPlace)
                || ObjectUtil.isNullOrEmpty(eplace) || ObjectUtil.isNullOrEmpty(splace);
    }
}
