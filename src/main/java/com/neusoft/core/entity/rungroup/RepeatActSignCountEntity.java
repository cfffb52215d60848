/*
 * Holds a status code and a list of sign-in records for a repeating offline activity. Each record
 * has its own status, a weekly sign rate, an activity date, a num, a date-span string, an overall
 * sign count, and a sign count plus a status for each day from Monday to Sunday. The accessors
 * only store and return values; the rate and totals arrive already set and nothing is computed
 * from the daily fields.
 */
package com.neusoft.core.entity.rungroup;

import java.util.List;

/**
 * 重复线下活动签到率
 * 
 */
public class RepeatActSignCountEntity {

	/**
	 * Separate from the status field of each RepeatSignCount, so the outer and inner values are
	 * set and read independently.
	 */
	private int status;
	private List<RepeatSignCount> list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<RepeatSignCount> getList() {
		return list;
	}

	public void setList(List<RepeatSignCount> list) {
		this.list = list;
	}

	/**
	 * A non-static inner class, so creating one directly needs an enclosing instance, as in
	 * entity.new RepeatSignCount().
	 */
	public class RepeatSignCount {

		private int status;

		/**
		 * Stored as given and not derived from the sign counts, so it can disagree with them.
		 */
		private float weekSignRate;

		private String activityDate;
		private int num;
		private String dateSpace;
		/**
		 * Not kept in step with the seven daily counts: with monSignNum 3, tueSignNum 4 and the
		 * other days 0, allSignNum still holds whatever was set, not 7.
		 */
		private int allSignNum;
		/**
		 * Each weekday has a matching SignNum/Status pair, 14 fields in all, so adding or renaming
		 * a day means touching both fields and all four accessors.
		 */
		private int monSignNum;
		private int monStatus;
		private int tueSignNum;
		private int tueStatus;
		private int wedSignNum;
		private int wedStatus;
		private int thursSignNum;
		private int thursStatus;
		private int friSignNum;
		private int friStatus;
		private int satSignNum;
		private int satStatus;
		private int sunSignNum;
		private int sunStatus;

		public float getWeekSignRate() {
			return weekSignRate;
		}

		public void setWeekSignRate(float weekSignRate) {
			this.weekSignRate = weekSignRate;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getActivityDate() {
			return activityDate;
		}

		public void setActivityDate(String activityDate) {
			this.activityDate = activityDate;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getDateSpace() {
			return dateSpace;
		}

		public void setDateSpace(String dateSpace) {
			this.dateSpace = dateSpace;
		}

		public int getAllSignNum() {
			return allSignNum;
		}

		public void setAllSignNum(int allSignNum) {
			this.allSignNum = allSignNum;
		}

		public int getMonSignNum() {
			return monSignNum;
		}

		public void setMonSignNum(int monSignNum) {
			this.monSignNum = monSignNum;
		}

		public int getMonStatus() {
			return monStatus;
		}

		public void setMonStatus(int monStatus) {
			this.monStatus = monStatus;
		}

		public int getTueSignNum() {
			return tueSignNum;
		}

		public void setTueSignNum(int tueSignNum) {
			this.tueSignNum = tueSignNum;
		}

		public int getTueStatus() {
			return tueStatus;
		}

		public void setTueStatus(int tueStatus) {
			this.tueStatus = tueStatus;
		}

		public int getWedSignNum() {
			return wedSignNum;
		}

		public void setWedSignNum(int wedSignNum) {
			this.wedSignNum = wedSignNum;
		}

		public int getWedStatus() {
			return wedStatus;
		}

		public void setWedStatus(int wedStatus) {
			this.wedStatus = wedStatus;
		}

		public int getThursSignNum() {
			return thursSignNum;
		}

		public void setThursSignNum(int thursSignNum) {
			this.thursSignNum = thursSignNum;
		}

		public int getThursStatus() {
			return thursStatus;
		}

		public void setThursStatus(int thursStatus) {
			this.thursStatus = thursStatus;
		}

		public int getFriSignNum() {
			return friSignNum;
		}

		public void setFriSignNum(int friSignNum) {
			this.friSignNum = friSignNum;
		}

		public int getFriStatus() {
			return friStatus;
		}

		public void setFriStatus(int friStatus) {
			this.friStatus = friStatus;
		}

		public int getSatSignNum() {
			return satSignNum;
		}

		public void setSatSignNum(int satSignNum) {
			this.satSignNum = satSignNum;
		}

		public int getSatStatus() {
			return satStatus;
		}

		public void setSatStatus(int satStatus) {
			this.satStatus = satStatus;
		}

		public int getSunSignNum() {
			return sunSignNum;
		}

		public void setSunSignNum(int sunSignNum) {
			this.sunSignNum = sunSignNum;
		}

		public int getSunStatus() {
			return sunStatus;
		}

		public void setSunStatus(int sunStatus) {
			this.sunStatus = sunStatus;
		}
	}

}
