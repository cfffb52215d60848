/*
 * Holds a run group's weekly training: status and error message, the club's creation time, summed
 * mileage, club aim and punch rate, and one row per member. Each row has the member's id,
 * nickname, avatar version, rank, weekly mileage, personal aim and summed time.
 */
package com.neusoft.core.entity.rungroup;

import java.util.List;

/**
 * 跑团周训练
 */
public class WeekTrainEntity {
	private int status;
	private String errorMsg;
	private long clubCreateTime;
	private double sumMileage;
	private double clubAim;
	/**
	 * The rate is stored as given; nothing here derives it from the other fields.
	 */
	private double punchRate;
	private List<WeekTrainList> list;

	public int getStatus() {
		return status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public long getClubCreateTime() {
		return clubCreateTime;
	}

	public double getSumMileage() {
		return sumMileage;
	}

	public double getClubAim() {
		return clubAim;
	}

	public double getPunchRate() {
		return punchRate;
	}

	public List<WeekTrainList> getList() {
		return list;
	}

	/**
	 * Like the outer class, rows have only getters, so their values cannot be changed through this
	 * API.
	 */
	public static class WeekTrainList {
		private long userId;
		private String nickName;
		private int avatarVersion;
		private int rank;
		private double weekMileage;
		private double userAim;
		private long sumTime;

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

		public double getWeekMileage() {
			return weekMileage;
		}

		public double getUserAim() {
			return userAim;
		}

		public long getSumTime() {
			return sumTime;
		}
	}
}
