/*
 * Adds a single pushSetting value to the common fields of CommonResp.
 */
package com.neusoft.core.entity.settings;

import com.neusoft.core.entity.CommonResp;

public class PushSettingEntity extends CommonResp {
	private int pushSetting;

	public int getPushSetting() {
		return pushSetting;
	}
}
