/*
 * Carries extra metadata for a recorded route. It holds mileage, member id, device info, record
 * duration, start and end timestamps and a data version. For both the start and the end position
 * it also holds the coordinate system code, the horizontal and vertical accuracy and the height.
 * Every field is private and reached through a getter and setter that only store or return it,
 * with no checks.
 */
package com.neusoft.core.http.request.run;

public class RouteExtends {


    /**
     * A double, so fractional mileage is kept as given; the class sets no unit for it.
     */
    private double recordMileage;
    /**
     * A primitive long, so an unset member id reads as 0.
     */
    private long memberId;
    private String deviceInfo;//设备信息
    private int recordTimespan;//记录时间
    private long sTimeStamp;//开始时间(与开始时间一样时间戳)
    private long eTimeStamp;//结束时间(与结束时间一样时间戳)
    private int version;//数据版本
    private int sCoordinateType;//开始位置经纬度系统
    // 1：谷歌 2：arcgis  3:高德 4: 百度
    private int sHorizontalDegree;//开始 位置水平精度 单位（米）
    private int sVerticalDegree;//开始 位置垂直精度 单位（米）
    private int sHeight;//开始位置高度（单位：米）
    private int eCoordinateType;//结束位置经纬度系统
    private int eHorizontalDegree;//结束位置水平精度（单位：米）
    private int eVerticalDegree;//结束位置垂直精度(单位：米）
    private int eHeight;//结束位置高度(单位：米）


    /**
     * Returns the int record duration, which is held apart from the two long timestamps; nothing
     * here computes it from them.
     */
    public int getRecordTimespan() {
        return recordTimespan;
    }

    public void setRecordTimespan(int recordTimespan) {
        this.recordTimespan = recordTimespan;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Accessor names keep the field's lowercase s prefix, giving getsCoordinateType and
     * setsCoordinateType rather than getSCoordinateType; callers must use these exact names.
     */
    public int getsCoordinateType() {
        return sCoordinateType;
    }

    public void setsCoordinateType(int sCoordinateType) {
        this.sCoordinateType = sCoordinateType;
    }

    public int getsHorizontalDegree() {
        return sHorizontalDegree;
    }

    public void setsHorizontalDegree(int sHorizontalDegree) {
        this.sHorizontalDegree = sHorizontalDegree;
    }

    public int getsVerticalDegree() {
        return sVerticalDegree;
    }

    public void setsVerticalDegree(int sVerticalDegree) {
        this.sVerticalDegree = sVerticalDegree;
    }

    public long getsTimeStamp() {
        return sTimeStamp;
    }

    public void setsTimeStamp(long sTimeStamp) {
        this.sTimeStamp = sTimeStamp;
    }

    public int getsHeight() {
        return sHeight;
    }

    public void setsHeight(int sHeight) {
        this.sHeight = sHeight;
    }

    /**
     * The end position accessors mirror the start ones, with e in place of s in both the field and
     * the method names.
     */
    public int geteCoordinateType() {
        return eCoordinateType;
    }

    public void seteCoordinateType(int eCoordinateType) {
        this.eCoordinateType = eCoordinateType;
    }

    public int geteHorizontalDegree() {
        return eHorizontalDegree;
    }

    public void seteHorizontalDegree(int eHorizontalDegree) {
        this.eHorizontalDegree = eHorizontalDegree;
    }

    public int geteVerticalDegree() {
        return eVerticalDegree;
    }

    public void seteVerticalDegree(int eVerticalDegree) {
        this.eVerticalDegree = eVerticalDegree;
    }

    /**
     * Returned as stored; this class enforces no ordering against sTimeStamp.
     */
    public long geteTimeStamp() {
        return eTimeStamp;
    }

    public void seteTimeStamp(long eTimeStamp) {
        this.eTimeStamp = eTimeStamp;
    }

    public int geteHeight() {
        return eHeight;
    }

    public void seteHeight(int eHeight) {
        this.eHeight = eHeight;
    }

    public double getRecordMileage() {
        return recordMileage;
    }

    public void setRecordMileage(double recordMileage) {
        this.recordMileage = recordMileage;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * Returns null when setDeviceInfo was never called, since the field has no initializer.
     */
    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
