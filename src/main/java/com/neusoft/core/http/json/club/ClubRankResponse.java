/*
 * Returns a club ranking as a size value plus a list of per-entry rank records. Each record holds
 * a rank, a user id, an avatar version, names, mileage, a timespan, a competition name, a last app
 * id and a gender. The size field is set independently of clubList, so nothing here keeps it equal
 * to the list length. ClubPerRank is an inner, non-static class, which ties each instance to an
 * enclosing ClubRankResponse.
 */
package com.neusoft.core.http.json.club;

import java.util.List;

public class ClubRankResponse {

	private int size;
	private List<ClubPerRank> clubList;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<ClubPerRank> getClubList() {
		return clubList;
	}

	public void setClubList(List<ClubPerRank> clubList) {
		this.clubList = clubList;
	}

	public class ClubPerRank {
		private long uId;
		/**
		 * This field is public, unlike the other fields, so it can be read or written directly as
		 * well as through getNowRank and setNowRank.
		 */
		public int nowRank;
		private int headImgVer;
		private String nickName;
		private String schoolName;
		private double mileage;
		/**
		 * A long with no stated unit, stored and returned unchanged.
		 */
		private long timespan;
		private String cmptName;
		private String lastLoginAppId;
		private String userGender;

		public int getNowRank() {
			return nowRank;
		}

		public void setNowRank(int nowRank) {
			this.nowRank = nowRank;
		}

		/**
		 * The accessor names keep the field's lowercase u, giving getuId and setuId rather than
		 * getUId and setUId.
		 */
		public long getuId() {
			return uId;
		}

		public void setuId(long uId) {
			this.uId = uId;
		}

		public int getHeadImgVer() {
			return headImgVer;
		}

		public void setHeadImgVer(int headImgVer) {
			this.headImgVer = headImgVer;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public void setSchoolName(String schoolName) {
			this.schoolName = schoolName;
		}

		public double getMileage() {
			return mileage;
		}

		public void setMileage(double mileage) {
			this.mileage = mileage;
		}

		public long getTimespan() {
			return timespan;
		}

		public void setTimespan(long timespan) {
			this.timespan = timespan;
		}

		public String getCmptName() {
			return cmptName;
		}

		public void setCmptName(String cmptName) {
			this.cmptName = cmptName;
		}

		public String getUserGender() {
			return userGender;
		}

		public void setUserGender(String userGender) {
			this.userGender = userGender;
		}

		public String getLastLoginAppId() {
			return lastLoginAppId;
		}

		public void setLastLoginAppId(String lastLoginAppId) {
			this.lastLoginAppId = lastLoginAppId;
		}

	}

}
