package com.neusoft.core.http.json.rank;

import com.neusoft.core.entity.CommonResp;

/**
 * 本次跑步在本地的排名
 */
public class RunRanksResp extends CommonResp {
	private int type;
	private int rank;
	private int runCount;
	private double mileage;
	private long time;

	public int getType() {
		return type;
	}

	public int getRank() {
		return rank;
	}

	public int getRunCount() {
		return runCount;
	}

	public double getMileage() {
		return mileage;
	}

	public long getTime() {
		return time;
	}
}
