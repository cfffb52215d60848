/*
 * Response holder for a user's figures for today: step count, distance, calories, two ranks and an
 * active time. Only mileage is a double; the rest are ints that read 0 until set. The accessor
 * names follow the field names as written, so the rank getters are getmRank and getsRank.
 */
package com.neusoft.core.entity.run;

public class UserTodayInforResponse {
    private int stepCount;
    private double mileage;
    private int calorie;
    private int mRank;
    private int sRank;
    private int actTime;

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getmRank() {
        return mRank;
    }

    public void setmRank(int mRank) {
        this.mRank = mRank;
    }

    public int getsRank() {
        return sRank;
    }

    public void setsRank(int sRank) {
        this.sRank = sRank;
    }

    public int getActTime() {
        return actTime;
    }

    public void setActTime(int actTime) {
        this.actTime = actTime;
    }
}
