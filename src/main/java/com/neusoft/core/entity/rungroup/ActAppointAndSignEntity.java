/*
 * Holds a run-group activity's appointment and sign-in statistics: a status, the sign rate and one
 * row per user. Each row reuses the user bean of RunGroupDetailWEntity's weekly training, so a
 * change to that bean changes these rows too.
 */
package com.neusoft.core.entity.rungroup;

import com.neusoft.core.entity.rungroup.detail.RunGroupDetailWEntity;

import java.util.List;

/**
 * 活动预约和签到统计
 */
public class ActAppointAndSignEntity {
	private int status;
	private double signRate;
	private List<AppointAndSignList> list;

	public int getStatus() {
		return status;
	}

	public double getSignRate() {
		return signRate;
	}

	public List<AppointAndSignList> getList() {
		return list;
	}

	public static class AppointAndSignList {
		private int appointment;
		private int enroll;
		private int sign;
		private RunGroupDetailWEntity.WeekTrainingBean.UserBean user;

		public int getAppointment() {
			return appointment;
		}

		public int getEnroll() {
			return enroll;
		}

		public int getSign() {
			return sign;
		}

		/**
		 * This is the only setter, so sign is the one row value that code can change after a row
		 * is filled.
		 */
		public void setSign(int sign) {
			this.sign = sign;
		}

		public RunGroupDetailWEntity.WeekTrainingBean.UserBean getUser() {
			return user;
		}
	}
}
