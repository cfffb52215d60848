/*
 * Holds a user's competition score: an id plus total times and mileage.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

public class UserCmptScoreResp extends CommonResp {
	private long guserId;
	/**
	 * These are text, not numbers, so callers must parse them before doing any arithmetic.
	 */
	private String sumTimes;
	private String sumMileage;

	public long getGuserId() {
		return guserId;
	}

	public String getSumTimes() {
		return sumTimes;
	}

	public String getSumMileage() {
		return sumMileage;
	}
}
