/*
 * Reply that adds one pushSetting value to CommonResp's fields, the same shape as
 * PushSettingEntity.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

public class RaceShareResp extends CommonResp {
	private int pushSetting;

	public int getPushSetting() {
		return pushSetting;
	}
}
