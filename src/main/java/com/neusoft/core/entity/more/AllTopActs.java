/*
 * Holds a list of activities together with a title, a create link, a status code and a count, as
 * plain fields behind getters and setters with no logic or validation. Each entry is an
 * AllActList, a non-static inner class, so an entry can only be created through an existing
 * AllTopActs instance. Setters store values as given, so the list reference is shared with the
 * caller and a null list stays null.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class AllTopActs {
	private String title;
	private String createActUrl;
	private int status;
	/**
	 * Kept apart from allActList; nothing in this class updates it when the list changes, so the
	 * count and the list's real size can differ.
	 */
	private int allActSize;
	private List<AllActList> allActList;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateActUrl() {
		return createActUrl;
	}
	public void setCreateActUrl(String createActUrl) {
		this.createActUrl = createActUrl;
	}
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
	public List<AllActList> getAllActList() {
		return allActList;
	}
	public void setAllActList(List<AllActList> allActList) {
		this.allActList = allActList;
	}
	

	/**
	 * One activity row: times are longs and mileage a double, and int flags such as isJoin and
	 * isEnd are stored without any check on their range.
	 */
	public class AllActList{
		private long actId; //指代组团ID
		private int actVersion;
		private String actName;
		private long actStartTime;
		private long actEndTime;
		private String url;
		private int isJoin;
		private int rankOfAct;
		private double mileage;
		private int activityType;
		private int isEnd;
		/**
		 * Unlike the other fields, newActType and mainUrl are public and have no getters or
		 * setters, so callers read and write them directly.
		 */
		public int newActType;
		public String mainUrl;
		public int getActivityType() {
			return activityType;
		}
		public void setActivityType(int activityType) {
			this.activityType = activityType;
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
		public long getActId() {
			return actId;
		}
		public void setActId(long actId) {
			this.actId = actId;
		}
		
		public int getActVersion() {
			return actVersion;
		}
		public void setActVersion(int actVersion) {
			this.actVersion = actVersion;
		}
		public int getIsEnd() {
			return isEnd;
		}
		public void setIsEnd(int isEnd) {
			this.isEnd = isEnd;
		}
	
	}
}
