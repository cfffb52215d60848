/*
 * Response holder for a user's lifetime totals: distance, steps, active days, running friends,
 * cities and activity count. mileage is the only double. Every other total is an int, so a step
 * total above 2,147,483,647 cannot be stored. The accessors pass values in and out unchanged.
 */
package com.neusoft.core.entity.run;

public class UserLifeSummaryResponse {
    private double mileage;//总公里
    private int steps;//总步数
    private int days;//活动天数
    private int friends;//跑友
    private int citys;//城市
    private int activity;//活动次数

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public int getCitys() {
        return citys;
    }

    public void setCitys(int citys) {
        this.citys = citys;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }
}
