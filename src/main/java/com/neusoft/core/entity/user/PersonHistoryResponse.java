/*
 * Response for a user's running history. It holds a status and error message, a summary of bests
 * and totals in UserRunInfo, and a list of dated RunList entries with its size. Both nested types
 * are non-static inner classes, so they can only be created through an instance of the response,
 * as in response.new RunList().
 */
package com.neusoft.core.entity.user;

import java.util.List;

public class PersonHistoryResponse {

	/**
	 * Status code set by whoever fills the response; this class defines no values for it.
	 */
	private int status;
	private UserRunInfo userRunInfo;
	/**
	 * Stored apart from runList; nothing here checks it against runList.size().
	 */
	private int size;
	private List<RunList> runList;
	/**
	 * Error text that accompanies status; it stays null unless set.
	 */
	private String errorMsg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public UserRunInfo getUserRunInfo() {
		return userRunInfo;
	}

	public void setUserRunInfo(UserRunInfo userRunInfo) {
		this.userRunInfo = userRunInfo;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<RunList> getRunList() {
		return runList;
	}

	public void setRunList(List<RunList> runList) {
		this.runList = runList;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Summary of best times and totals for the user; every numeric field is zero until set.
	 */
	public class UserRunInfo {
		/**
		 * Each distance has two longs, a value and a Time companion, as with fast5 and fast5Time;
		 * this class neither relates the pair nor fixes their units.
		 */
		private long fast5;// 5公里跑步时间
		private long fast5Time;
		private long fast10;
		private long fast10Time;
		private long fastHalfMarathon;
		private long fastHalfMarathonTime;
		private long fastMarathon;
		private long fastMarathonTime;
		/**
		 * Total distance is a double while totalTime is a long; this class does not fix the units
		 * of either.
		 */
		private double totalMileage;
		private long totalTime;
		private int totalDays;
		private int totalCities;
		private int totalClimbout;
		/**
		 * Longest single distance, paired with maxLengthTime; the two names differ, so look for
		 * both when changing either one.
		 */
		private double longestMileage;
		private long maxLengthTime;
		

		/**
		 * Accessors are not in field order, but every field still has exactly one getter and one
		 * setter.
		 */
		public long getMaxLengthTime() {
			return maxLengthTime;
		}

		public void setMaxLengthTime(long maxLengthTime) {
			this.maxLengthTime = maxLengthTime;
		}

		public long getFast5Time() {
			return fast5Time;
		}

		public void setFast5Time(long fast5Time) {
			this.fast5Time = fast5Time;
		}

		public long getFast10Time() {
			return fast10Time;
		}

		public void setFast10Time(long fast10Time) {
			this.fast10Time = fast10Time;
		}

		public long getFastHalfMarathonTime() {
			return fastHalfMarathonTime;
		}

		public void setFastHalfMarathonTime(long fastHalfMarathonTime) {
			this.fastHalfMarathonTime = fastHalfMarathonTime;
		}

		public long getFastMarathonTime() {
			return fastMarathonTime;
		}

		public void setFastMarathonTime(long fastMarathonTime) {
			this.fastMarathonTime = fastMarathonTime;
		}

		public double getLongestMileage() {
			return longestMileage;
		}

		public void setLongestMileage(double longestMileage) {
			this.longestMileage = longestMileage;
		}

		public long getFast5() {
			return fast5;
		}

		public void setFast5(long fast5) {
			this.fast5 = fast5;
		}

		public long getFast10() {
			return fast10;
		}

		public void setFast10(long fast10) {
			this.fast10 = fast10;
		}

		public long getFastHalfMarathon() {
			return fastHalfMarathon;
		}

		public void setFastHalfMarathon(long fastHalfMarathon) {
			this.fastHalfMarathon = fastHalfMarathon;
		}

		public long getFastMarathon() {
			return fastMarathon;
		}

		public void setFastMarathon(long fastMarathon) {
			this.fastMarathon = fastMarathon;
		}

		public double getTotalMileage() {
			return totalMileage;
		}

		public void setTotalMileage(double totalMileage) {
			this.totalMileage = totalMileage;
		}

		public long getTotalTime() {
			return totalTime;
		}

		public void setTotalTime(long totalTime) {
			this.totalTime = totalTime;
		}

		public int getTotalDays() {
			return totalDays;
		}

		public void setTotalDays(int totalDays) {
			this.totalDays = totalDays;
		}

		public int getTotalCities() {
			return totalCities;
		}

		public void setTotalCities(int totalCities) {
			this.totalCities = totalCities;
		}

		public int getTotalClimbout() {
			return totalClimbout;
		}

		public void setTotalClimbout(int totalClimbout) {
			this.totalClimbout = totalClimbout;
		}
	}

	/**
	 * One dated entry of the history, holding distance, day count, time, cities and climbout.
	 */
	public class RunList {
		/**
		 * Stored as a plain long rather than a date type; this class does not fix what the number
		 * means.
		 */
		private long date;
		private double mileage;
		private int dayCount;
		private long time;
		private int cities;
		private int climbout;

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

		public int getDayCount() {
			return dayCount;
		}

		public void setDayCount(int dayCount) {
			this.dayCount = dayCount;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public int getCities() {
			return cities;
		}

		public void setCities(int cities) {
			this.cities = cities;
		}

		public int getClimbout() {
			return climbout;
		}

		public void setClimbout(int climbout) {
			this.climbout = climbout;
		}
	}
}
