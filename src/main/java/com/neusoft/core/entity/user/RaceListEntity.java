/*
 * Holds a list of races, each with a name and an int isCheck value.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 赛事列表
 */
public class RaceListEntity extends CommonResp {
	private List<RaceListBean> raceList;

	public List<RaceListBean> getRaceList() {
		return raceList;
	}

	public static class RaceListBean {
		private String name;
		private int isCheck;

		public String getName() {
			return name;
		}

		public int getIsCheck() {
			return isCheck;
		}

		/**
		 * This is the only setter, so isCheck is the one race value that code can change.
		 */
		public void setIsCheck(int isCheck) {
			this.isCheck = isCheck;
		}
	}
}
