/*
 * Holds a status code, a total count and a list of enterprise activity items. Each item gives an
 * ID, name, repeat text, version, type, start and end times, two image addresses, a join flag, a
 * rank, an available mileage and an end flag. All members are plain stored values with getters and
 * setters. Nothing here checks that allActSize matches the list length.
 */
package com.neusoft.core.entity.company;

import java.util.List;

public class AllCpAct {
	private int status;
	/**
	 * The count is set separately from the list. The list stays null until it is set, so check for
	 * null before reading its size.
	 */
	private int allActSize;
	private List<AllCpActList> allEnterpriseActList;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getAllActSize() {
		return allActSize;
	}
	public void setAllActSize(int allActSize) {
		this.allActSize = allActSize;
	}
	public List<AllCpActList> getAllEnterpriseActList() {
		return allEnterpriseActList;
	}
	public void setAllEnterpriseActList(List<AllCpActList> allEnterpriseActList) {
		this.allEnterpriseActList = allEnterpriseActList;
	}

	/**
	 * A non-static inner class: creating an item needs an enclosing instance, as in allCpAct.new
	 * AllCpActList(), and each item keeps a reference to it.
	 */
	public class AllCpActList {
		private long actId;
		private String actName;
		private String actRepeart;
		private int actVersion;
		private int newActType;
		/**
		 * Start and end are stored as plain long values; no unit or ordering between them is
		 * enforced here.
		 */
		private long actStartTime;
		private long actEndTime;
		private String url;
		private int isJoin;
		private int rankOfAct;
		private double mileage;//可参加获得里程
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
		public int getActVersion() {
			return actVersion;
		}
		public void setActVersion(int actVersion) {
			this.actVersion = actVersion;
		}
		public String getActRepeart() {
			return actRepeart;
		}
		public void setActRepeart(String actRepeart) {
			this.actRepeart = actRepeart;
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
		public int getIsJoin() {
			return isJoin;
		}
		public void setIsJoin(int isJoin) {
			this.isJoin = isJoin;
		}
		public int getRankOfAct() {
			return rankOfAct;
		}
		public void setRankOfAct(int rankOfAct) {
			this.rankOfAct = rankOfAct;
		}
		public double getMileage() {
			return mileage;
		}
		public void setMileage(double mileage) {
			this.mileage = mileage;
		}
	}
}
