/*
 * Holds one friend-related notification: the message type, sender and receiver IDs, the friend's
 * ID and name, an apply status, and profile details such as title, rank, school, total mileage and
 * avatar version. The setters store values as given. Three getters rewrite their field when read:
 * a name longer than six characters is cut, and a null school or title becomes an empty string.
 * These changes are written back, so later reads see the altered value rather than what was set.
 */
package com.neusoft.core.entity;

public class FriendNotification {
    private int type;// 消息类型

    private String recieveId;

    private String otherName;// 好友的名字

    private long otherId;// 好友的id

    private String senderId;

    private int applyStatus;//申请状态

    private String race;//头衔

    private int rank;

    private String userSchool;

    private double totalMileage;//总里程

    private String nickName;

    private String userName;

    private int resVersion;//头像版本

    public String getOtherName() {
        if (otherName != null) {
            // The cut name is stored back into the field, so the full name is lost after the first
            // read. "Alexander" becomes "Alexan...". That result is still longer than six
            // characters, so the next read cuts it again to the same "Alexan...", and the value
            // stays stable.
            otherName = otherName.length() > 6 ? otherName.substring(0, 6) + "..." : otherName;
        }
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public long getOtherId() {
        return otherId;
    }

    public void setOtherId(long otherId) {
        this.otherId = otherId;
    }

    public int getResVersion() {
        return resVersion;
    }

    public void setResVersion(int resVersion) {
        this.resVersion = resVersion;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserSchool() {
        // A null school is replaced by "" and saved, so callers never get null back.
        if (userSchool == null)
            userSchool = "";
        return userSchool;
    }

    public void setUserSchool(String userSchool) {
        this.userSchool = userSchool;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRace() {
        // Follows the same null-to-empty rule as the school getter, and also stores the result.
        if (race == null)
            race = "";
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getRecieveId() {
        return recieveId;
    }

    public void setRecieveId(String recieveId) {
        this.recieveId = recieveId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
