package com.neusoft.core.db.dao;

import java.io.Serializable;

/**
 * The type Route info.
 */
public class RouteInfo implements Serializable {


    /**
     * This is the primary key column in RouteInfoDao.
     */
    private String routeId;

    private String routeInfo;

    /**
     * The byte array fields are stored as BLOB columns. The getters return the held array itself,
     * so changes to it show through this object.
     */
    private byte[] routeLatlng;

    private byte[] stepByte;

    private byte[] runinfo;

    private byte[] contentEx;

    /**
     * This is persisted in the column named "routeex", not "routeExtends".
     */
    private String routeExtends;

    /**
     * RouteInfoDao treats 0 as not yet synced with the server.
     */
    private int isBackUp;

    /**
     * RouteInfoDao uses this to limit most route queries to the current user.
     */
    private long userId;

    /**
     * Gets route extends.
     *
     * @return the route extends
     */
    public String getRouteExtends() {
        return routeExtends;
    }

    /**
     * Sets route extends.
     *
     * @param routeExtends the route extends
     */
    public void setRouteExtends(String routeExtends) {
        this.routeExtends = routeExtends;
    }

    /**
     * Gets content ex.
     *
     * @return the content ex
     */
    public byte[] getContentEx() {
        return contentEx;
    }

    /**
     * Sets content ex.
     *
     * @param contentEx the content ex
     */
    public void setContentEx(byte[] contentEx) {
        this.contentEx = contentEx;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public long getUserId() {
        return userId;
    }

    /**
     * Sets user id.
     *
     * @param userId the user id
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Gets route id.
     *
     * @return the route id
     */
    public String getRouteId() {
        return routeId;
    }

    /**
     * Sets route id.
     *
     * @param routeId the route id
     */
    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    /**
     * Gets route info.
     *
     * @return the route info
     */
    public String getRouteInfo() {
        return routeInfo;
    }

    /**
     * Sets route info.
     *
     * @param routeInfo the route info
     */
    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }

    /**
     * Get route latlng byte [ ].
     *
     * @return the byte [ ]
     */
    public byte[] getRouteLatlng() {
        return routeLatlng;
    }

    /**
     * Sets route latlng.
     *
     * @param routeLatlng the route latlng
     */
    public void setRouteLatlng(byte[] routeLatlng) {
        this.routeLatlng = routeLatlng;
    }

    /**
     * Get step byte byte [ ].
     *
     * @return the byte [ ]
     */
    public byte[] getStepByte() {
        return stepByte;
    }

    /**
     * Sets step byte.
     *
     * @param stepByte the step byte
     */
    public void setStepByte(byte[] stepByte) {
        this.stepByte = stepByte;
    }

    /**
     * Gets is back up.
     *
     * @return the is back up
     */
    public int getIsBackUp() {
        return isBackUp;
    }

    /**
     * Sets is back up.
     *
     * @param isBackUp the is back up
     */
    public void setIsBackUp(int isBackUp) {
        this.isBackUp = isBackUp;
    }

    /**
     * Get runinfo byte [ ].
     *
     * @return the byte [ ]
     */
    public byte[] getRuninfo() {
        return runinfo;
    }

    /**
     * Sets runinfo.
     *
     * @param runinfo the runinfo
     */
    public void setRuninfo(byte[] runinfo) {
        this.runinfo = runinfo;
    }


}
