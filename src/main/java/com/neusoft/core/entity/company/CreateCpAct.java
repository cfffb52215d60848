/*
 * Response adding the new activityId to CommonResp's fields.
 */
package com.neusoft.core.entity.company;

import com.neusoft.core.entity.CommonResp;

public class CreateCpAct extends CommonResp {
	private long activityId;

	public long getActivityId() {
		return activityId;
	}
}
