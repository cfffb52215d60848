/*
 * Holds third-party account identifiers, a status code and a mobile number as a mutable bean with
 * direct getters and setters and no validation.
 */
package com.neusoft.core.entity.settings;

public class ThirdStatusEntity {
    /**
     * These names start with two capitals, so under JavaBeans rules their property names stay
     * WXUnionId, WXOpenId, WBOpenId and QQOpenId rather than being lower-cased.
     */
    private String WXUnionId;
    private String WXOpenId;
    private String WBOpenId;
    private String QQOpenId;
    /**
     * The int status and the String thirdUserStatus are stored independently; setting one never
     * changes the other.
     */
    private int status;
    private String thirdUserStatus;
    private String mobileNum;

    public String getWXUnionId() {
        return WXUnionId;
    }

    public void setWXUnionId(String WXUnionId) {
        this.WXUnionId = WXUnionId;
    }

    public String getWXOpenId() {
        return WXOpenId;
    }

    public void setWXOpenId(String WXOpenId) {
        this.WXOpenId = WXOpenId;
    }

    public String getWBOpenId() {
        return WBOpenId;
    }

    public void setWBOpenId(String WBOpenId) {
        this.WBOpenId = WBOpenId;
    }

    public String getQQOpenId() {
        return QQOpenId;
    }

    public void setQQOpenId(String QQOpenId) {
        this.QQOpenId = QQOpenId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThirdUserStatus() {
        return thirdUserStatus;
    }

    public void setThirdUserStatus(String thirdUserStatus) {
        this.thirdUserStatus = thirdUserStatus;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }
}
