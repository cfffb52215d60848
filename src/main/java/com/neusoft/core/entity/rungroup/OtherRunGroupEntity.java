/*
 * Carries a status code, a size count and a list of club entries, where each entry holds a club's
 * name, id, city, avatar version, summed mileage, a count, privacy and join flags, and male and
 * female counts. The accessors only store and return these fields, with nothing derived or
 * checked.
 */
package com.neusoft.core.entity.rungroup;

import java.util.List;

/**
 * 其他跑团 轉換json--> 列表 傳輸GSON
 */
public class OtherRunGroupEntity {

	private int status;
	/**
	 * Kept apart from runClubList and not updated by setRunClubList, so it can differ from
	 * runClubList.size(); a null list with size 5 is allowed.
	 */
	private int size;
	private List<RunClubList> runClubList;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<RunClubList> getRunClubList() {
		return runClubList;
	}

	public void setRunClubList(List<RunClubList> runClubList) {
		this.runClubList = runClubList;
	}

	/**
	 * A non-static inner class, so building one in code needs an enclosing instance, as in
	 * other.new RunClubList().
	 */
	public class RunClubList {

		private String runClubName;
		private long runClubId;
		private String city;
		private int avatarVersion;
		private double sumMileage;
		private int count;
		/**
		 * These flags are plain ints rather than booleans, and the setters accept any value.
		 */
		private int isPrivacy;
		private int isJoin;
		/**
		 * Nothing here checks that maleCount plus femaleCount matches count.
		 */
		private int maleCount;
		private int femaleCount;

		public String getRunClubName() {
			return runClubName;
		}

		public void setRunClubName(String runClubName) {
			this.runClubName = runClubName;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public int getAvatarVersion() {
			return avatarVersion;
		}

		public void setAvatarVersion(int avatarVersion) {
			this.avatarVersion = avatarVersion;
		}

		public double getSumMileage() {
			return sumMileage;
		}

		public void setSumMileage(double sumMileage) {
			this.sumMileage = sumMileage;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public long getRunClubId() {
			return runClubId;
		}

		public void setRunClubId(long runClubId) {
			this.runClubId = runClubId;
		}

		public int getIsPrivacy() {
			return isPrivacy;
		}

		public void setIsPrivacy(int isPrivacy) {
			this.isPrivacy = isPrivacy;
		}

		public int getIsJoin() {
			return isJoin;
		}

		public void setIsJoin(int isJoin) {
			this.isJoin = isJoin;
		}

		public int getMaleCount() {
			return maleCount;
		}

		public void setMaleCount(int maleCount) {
			this.maleCount = maleCount;
		}

		public int getFemaleCount() {
			return femaleCount;
		}

		public void setFemaleCount(int femaleCount) {
			this.femaleCount = femaleCount;
		}

	}

}
