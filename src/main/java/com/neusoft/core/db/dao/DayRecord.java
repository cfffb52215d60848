/*
 * Plain holder for one per-day record: a version number, a byte array payload and numeric day
 * totals, each with a setter and most with a getter. All other fields are primitives, so unset
 * numbers read as 0, while data starts as null.
 */
package com.neusoft.core.db.dao;

/**
 * Entity mapped to table "dayrecord".
 */
public class DayRecord {

	private long id;
	private short version;
	/**
	 * getData returns this array itself, not a copy, so changes made through it show up in this
	 * record.
	 */
	private byte[] data;
	private int isBackUp;
	private long date;
	private double mileage;
	private int step;
	private int caloris;
	private int goal;
	private int totalTime;
	private long userId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getIsBackUp() {
		return isBackUp;
	}

	public void setIsBackUp(int isBackUp) {
		this.isBackUp = isBackUp;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getCaloris() {
		return caloris;
	}

	public void setCaloris(int caloris) {
		this.caloris = caloris;
	}

	public int getGoal() {
		return goal;
	}

	public void setGoal(int goal) {
		this.goal = goal;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
