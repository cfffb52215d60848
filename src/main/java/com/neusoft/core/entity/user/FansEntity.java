/*
 * Holds a follower list. Each follower has an id, phone number, nickname, resource version,
 * gender, total mileage and rank, plus a public applyStatus.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 粉丝列表
 */
public class FansEntity extends CommonResp {
	private List<FollowerList> followerList;

	public List<FollowerList> getFollowerList() {
		return followerList;
	}

	/**
	 * This is an inner class, so a FollowerList made in code needs an enclosing FansEntity, as in
	 * fans.new FollowerList().
	 */
	public class FollowerList {
		/**
		 * This field is public with no accessor, so code reads and writes it directly.
		 */
		public int applyStatus;
		private long followerId;
		private String mobileNum;
		private String nickName;
		private int resVersion;
		/**
		 * Unlike the other fields, userGender has a getter but no setter.
		 */
		private String userGender;
		private double totalMileage;
		private int rank;

		public long getFollowerId() {
			return followerId;
		}

		public void setFollowerId(long followerId) {
			this.followerId = followerId;
		}

		public String getMobileNum() {
			return mobileNum;
		}

		public void setMobileNum(String mobileNum) {
			this.mobileNum = mobileNum;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public int getResVersion() {
			return resVersion;
		}

		public void setResVersion(int resVersion) {
			this.resVersion = resVersion;
		}

		public String getUserGender() {
			return userGender;
		}

		public double getTotalMileage() {
			return totalMileage;
		}

		public void setTotalMileage(double totalMileage) {
			this.totalMileage = totalMileage;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}
	}
}
