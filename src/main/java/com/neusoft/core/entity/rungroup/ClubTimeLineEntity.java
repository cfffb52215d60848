/*
 * Holds a club's name, creation time, a status code and a history list of per-month records for
 * that club's timeline. Each record in the nested TimeLineList carries the year and month as
 * strings, three float index scores, and paired last/current values for total mileage and member
 * count, plus counts of offline and online activities. The accessors only store and return values,
 * with no validation, defaults or derived fields, so any filling, ordering or arithmetic happens
 * in the code that uses these objects.
 */
package com.neusoft.core.entity.rungroup;

import java.util.List;

/**
 * 跑团时间轴信息
 * 
 */
public class ClubTimeLineEntity {

	private String clubName;

	/**
	 * Stored as a raw long with no unit conversion; the setter keeps exactly what the caller
	 * passes.
	 */
	private long clubCreateTime;

	private int status;

	/**
	 * Null until setHisList is called; the setter keeps the caller's list reference and the getter
	 * returns that same reference, so changes made through either side show up in both.
	 */
	private List<TimeLineList> hisList;

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public long getClubCreateTime() {
		return clubCreateTime;
	}

	public void setClubCreateTime(long clubCreateTime) {
		this.clubCreateTime = clubCreateTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<TimeLineList> getHisList() {
		return hisList;
	}

	public void setHisList(List<TimeLineList> hisList) {
		this.hisList = hisList;
	}

	/**
	 * A non-static inner class, so code that creates one directly needs an enclosing instance, as
	 * in entity.new TimeLineList().
	 */
	public class TimeLineList {

		/**
		 * Year and month are strings, so sorting records by date or comparing months needs parsing
		 * first; "10" sorts before "9" as text.
		 */
		private String year;
		private String month;
		private float welfareIndex;
		private float orgnizeIndex;
		private float happinessIndex;
		/**
		 * Mileage and member count each come as a last/current pair, and no change between them is
		 * computed here: lastTotalMileage 120.5 with curTotalMileage 150.0 leaves the caller to
		 * work out 29.5.
		 */
		private double lastTotalMileage;
		private double curTotalMileage;
		private int offLineActCount;
		private int onLineActCount;
		private int lastMemberCount;
		private int curMemberCount;

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public float getWelfareIndex() {
			return welfareIndex;
		}

		public void setWelfareIndex(float welfareIndex) {
			this.welfareIndex = welfareIndex;
		}

		public float getOrgnizeIndex() {
			return orgnizeIndex;
		}

		public void setOrgnizeIndex(float orgnizeIndex) {
			this.orgnizeIndex = orgnizeIndex;
		}

		public float getHappinessIndex() {
			return happinessIndex;
		}

		public void setHappinessIndex(float happinessIndex) {
			this.happinessIndex = happinessIndex;
		}

		public double getLastTotalMileage() {
			return lastTotalMileage;
		}

		public void setLastTotalMileage(double lastTotalMileage) {
			this.lastTotalMileage = lastTotalMileage;
		}

		public double getCurTotalMileage() {
			return curTotalMileage;
		}

		public void setCurTotalMileage(double curTotalMileage) {
			this.curTotalMileage = curTotalMileage;
		}

		public int getOffLineActCount() {
			return offLineActCount;
		}

		public void setOffLineActCount(int offLineActCount) {
			this.offLineActCount = offLineActCount;
		}

		public int getOnLineActCount() {
			return onLineActCount;
		}

		public void setOnLineActCount(int onLineActCount) {
			this.onLineActCount = onLineActCount;
		}

		public int getLastMemberCount() {
			return lastMemberCount;
		}

		public void setLastMemberCount(int lastMemberCount) {
			this.lastMemberCount = lastMemberCount;
		}

		public int getCurMemberCount() {
			return curMemberCount;
		}

		public void setCurMemberCount(int curMemberCount) {
			this.curMemberCount = curMemberCount;
		}

	}

}
