/*
 * Plain data holder for one bar: duration, pace, fast and slow flags, a validity flag and a time
 * cost. It has only getters and setters. Fields start at zero or false until set, and nothing
 * keeps isFast and isSlow from both being true.
 */
package com.neusoft.core.ui.activity.run;

public class BarMode {
	private float duration;
	private boolean isFast;
	private boolean isSlow;
	private int     pace;//配速
	private boolean isVolid;

	private double timeCost;

	public double getTimeCost() {
		return timeCost;
	}

	public void setTimeCost(double timeCost) {
		this.timeCost = timeCost;
	}

	public boolean isVolid() {
		return isVolid;
	}

	public void setVolid(boolean isVolid) {
		this.isVolid = isVolid;
	}

	public int getPace() {
		return pace;
	}

	public void setPace(int pace) {
		this.pace = pace;
	}

	public boolean isFast() {
		return isFast;
	}

	public void setFast(boolean isFast) {
		this.isFast = isFast;
	}

	public boolean isSlow() {
		return isSlow;
	}

	public void setSlow(boolean isSlow) {
		this.isSlow = isSlow;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

}
