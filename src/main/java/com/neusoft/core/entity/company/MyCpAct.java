/*
 * Holds a status code, a count and a list of enterprise activity items. Each item gives an ID,
 * name, repeat text, type and new type, version, start and end times, two image addresses, a rank,
 * the mileage run and an end flag. Compared with AllCpAct items, these carry actType and
 * runMileage in place of a join flag and available mileage. All members are plain stored values,
 * and the count is not checked against the list.
 */
package com.neusoft.core.entity.company;

import java.util.List;

public class MyCpAct {
	private int status;
	/**
	 * The count is set separately from the list. The list stays null until set, so check for null
	 * before reading its size.
	 */
	private int myEnterpriseSize;
	private List<MyCpActList> myActList;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getMyEnterpriseSize() {
		return myEnterpriseSize;
	}
	public void setMyEnterpriseSize(int myEnterpriseSize) {
		this.myEnterpriseSize = myEnterpriseSize;
	}
	public List<MyCpActList> getMyActList() {
		return myActList;
	}
	public void setMyActList(List<MyCpActList> myActList) {
		this.myActList = myActList;
	}
	
	/**
	 * A non-static inner class: creating an item needs an enclosing instance, as in myCpAct.new
	 * MyCpActList(), and each item keeps a reference to it.
	 */
	public class MyCpActList {		
		private long actId;
		private String actName;
		private String actRepeart;
		private int actType;
		private int actVersion;
		private int newActType;
		/**
		 * Start and end are stored as plain long values; no unit or ordering between them is
		 * enforced here.
		 */
		private long actStartTime;
		private long actEndTime;
		private String url;
		private int rankOfAct;
		private double runMileage;//所跑里程
		private int isEnd;
		private String mainUrl;

		public String getMainUrl() {
			return mainUrl;
		}

		public void setMainUrl(String mainUrl) {
			this.mainUrl = mainUrl;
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
		public int getNewActType() {
			return newActType;
		}
		public void setNewActType(int newActType) {
			this.newActType = newActType;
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
		public String getActRepeart() {
			return actRepeart;
		}
		public void setActRepeart(String actRepeart) {
			this.actRepeart = actRepeart;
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
	}
}
