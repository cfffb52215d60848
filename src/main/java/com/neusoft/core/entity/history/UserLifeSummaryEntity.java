/*
 * Carries six lifetime totals for one user (days, friends, cities, activities, mileage and steps)
 * as a mutable bean whose accessors only read and write fields; unset totals read as zero.
 */
package com.neusoft.core.entity.history;

/**
 * 个人生涯：
 * 运动统计总数据
 */
public class UserLifeSummaryEntity {
	
	private int days;
	private int friends;
	private int citys;
	private int activity;
	private double mileage;
	/**
	 * steps is an int, so it holds at most 2,147,483,647, while mileage is a double.
	 */
	private int steps;
	 // 获取、设置运动天数
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	 // 获取、设置跑友数
	public int getFriends() {
		return friends;
	}
	public void setFriends(int friends) {
		this.friends = friends;
	}
	 // 获取、设置跑过的城市数量
	public int getCitys() {
		return citys;
	}
	public void setCitys(int citys) {
		this.citys = citys;
	}
	 // 获取、设置所参加的活动数量
	public int getActivity() {
		return activity;
	}
	public void setActivity(int activity) {
		this.activity = activity;
	}
	 // 获取、设置 里程
	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	 // 获取、设置脚步数
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}

}
