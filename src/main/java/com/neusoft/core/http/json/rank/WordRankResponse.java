package com.neusoft.core.http.json.rank;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 跑步排行榜
 */
public class WordRankResponse extends CommonResp {
	private int size;
	private List<RankPerson> list;

	public int getSize() {
		return size;
	}

	public List<RankPerson> getList() {
		return list;
	}

	public static class RankPerson {
		private long userId;
		private String nickName;
		private int avatarVersion;
		private String sex;
		private int rank;
		private String school;
		private String competition;
		private double totalMiles;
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

		public String getSex() {
			return sex;
		}

		public int getRank() {
			return rank;
		}

		public String getSchool() {
			return school;
		}

		public String getCompetition() {
			return competition;
		}

		public double getTotalMiles() {
			return totalMiles;
		}

		public long getTotalTime() {
			return totalTime;
		}
	}
}
