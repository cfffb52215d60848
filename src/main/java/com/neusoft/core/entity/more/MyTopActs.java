/*
 * Carries the current user's list of activities with a status code and a count, as fields behind
 * plain getters and setters that store and return values unchanged. Entries are MyActList objects,
 * a non-static inner class, so each entry is bound to an enclosing MyTopActs instance when it is
 * created. The list is kept by reference, so changes the caller makes to it after setMyActList
 * show up here.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class MyTopActs {
	private int status;
	/**
	 * Stored independently of myActList; setting one never updates the other.
	 */
	private int myActSize;
	private List<MyActList> myActList;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMyActSize() {
		return myActSize;
	}

	public void setMyActSize(int myActSize) {
		this.myActSize = myActSize;
	}

	public List<MyActList> getMyActList() {
		return myActList;
	}

	public void setMyActList(List<MyActList> myActList) {
		this.myActList = myActList;
	}

	/**
	 * Mirrors one activity row; unlike the entry in AllTopActs it names its distance runMileage
	 * and keeps newActType and mainUrl private behind accessors.
	 */
	public class MyActList {
		private String actName;
		private int actVersion;
		private long actStartTime;
		private long actEndTime;
		private String url;
		/**
		 * An int flag stored as given; nothing here derives it from actEndTime.
		 */
		private int isEnd;
		private long actId;
		private int actType; // 1为创建的，0为参加的
		private int rankOfAct;
		private double runMileage;
		private int activityType;
		private int newActType;
		private String mainUrl;

		public int getActivityType() {
			return activityType;
		}

		public void setActivityType(int activityType) {
			this.activityType = activityType;
		}

		public int getNewActType() {
			return newActType;
		}

		public void setNewActType(int newActType) {
			this.newActType = newActType;
		}

		public String getMainUrl() {
			return mainUrl;
		}

		public void setMainUrl(String mainUrl) {
			this.mainUrl = mainUrl;
		}

		public String getActName() {
			return actName;
		}

		public void setActName(String actName) {
			this.actName = actName;
		}

		public long getActStartTime() {
			return actStartTime;
		}

		public void setActStartTime(long actStartTime) {
			this.actStartTime = actStartTime;
		}

		public long getActEndTime() {
			return actEndTime;
		}

		public void setActEndTime(long actEndTime) {
			this.actEndTime = actEndTime;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getIsEnd() {
			return isEnd;
		}

		public void setIsEnd(int isEnd) {
			this.isEnd = isEnd;
		}

		public long getActId() {
			return actId;
		}

		public void setActId(long actId) {
			this.actId = actId;
		}

		public int getActType() {
			return actType;
		}

		public void setActType(int actType) {
			this.actType = actType;
		}

		public int getActVersion() {
			return actVersion;
		}

		public void setActVersion(int actVersion) {
			this.actVersion = actVersion;
		}

		public int getRankOfAct() {
			return rankOfAct;
		}

		public void setRankOfAct(int rankOfAct) {
			this.rankOfAct = rankOfAct;
		}

		public double getRunMileage() {
			return runMileage;
		}

		public void setRunMileage(double runMileage) {
			this.runMileage = runMileage;
		}

	}
}
