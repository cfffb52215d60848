package com.neusoft.core.http.json.rank;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 最近的跑步记录
 */
public class LastRunInfoResponse extends CommonResp {
	private int myRank;
	private List<RunHistory> list;

	public int getMyRank() {
		return myRank;
	}

	public List<RunHistory> getList() {
		return list;
	}

	public static class RunHistory {
		private double length;
		private long stopTime;

		public double getLength() {
			return length;
		}

		public long getStopTime() {
			return stopTime;
		}
	}
}
