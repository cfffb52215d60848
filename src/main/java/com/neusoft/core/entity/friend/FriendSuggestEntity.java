/*
 * Describes one suggested person: relation code, ids, names, school, race, mileage, rank and a
 * resVersion number, each kept through a plain getter/setter pair. Only getMobileNum does more
 * than return its field.
 */
package com.neusoft.core.entity.friend;

public class FriendSuggestEntity {
    private int relation;
    private String mobileNum;
    private long friendId;
    private String race;
    private String userName;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Replaces a null number with an empty string and stores it, so after the first read the field
     * stays non-null unless setMobileNum(null) runs again; callers can call isEmpty() on the
     * result without a null check.
     */
    public String getMobileNum() {
        if (mobileNum == null)
            mobileNum = "";
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public int getResVersion() {
        return resVersion;
    }

    public void setResVersion(int resVersion) {
        this.resVersion = resVersion;
    }

    /**
     * Declared after the accessors that use it; field order does not matter to methods in Java,
     * and it reads 0 until set.
     */
    private int resVersion;
    private String nickName;
    private String userSchool;
    private double totalMileage;
    private int rank;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserSchool() {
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
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
