/*
 * Holds a run group's training ranking: a status, an error message and one row per member with
 * user id, nickname, avatar version, rank, total miles and total time.
 */
package com.neusoft.core.entity.rungroup;

import java.util.List;

/**
 * 跑团训练排行
 */
public class RunClubTrainingRankEntity {
	private int status;
	private String errorMsg;
	private List<TrainCountList> list;

	public int getStatus() {
		return status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public List<TrainCountList> getList() {
		return list;
	}

	public static class TrainCountList {
		private long userId;
		private String nickName;
		private int avatarVersion;
		private int rank;
		private double totalMiles;
		/**
		 * totalMiles is a double but totalTime is a long, so time is a whole number while distance
		 * can carry a fraction.
		 */
		private long totalTime;

		public long getUserId() {
			return userId;
		}

		public String getNickName() {
			return nickName;
		}

		public int getAvatarVersion() {
			return avatarVersion;
		}

		public int getRank() {
			return rank;
		}

		public double getTotalMiles() {
			return totalMiles;
		}

		public long getTotalTime() {
			return totalTime;
		}
	}
}
