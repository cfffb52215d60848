/*
 * Reply that adds a medal's achieve time and description to CommonResp's fields.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

public class MedalInfoResp extends CommonResp {
	private long achieveTime;
	private String describe;

	public long getAchieveTime() {
		return achieveTime;
	}

	public String getDescribe() {
		return describe;
	}
}
