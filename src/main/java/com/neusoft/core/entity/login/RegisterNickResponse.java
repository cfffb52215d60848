/*
 * Registration response adding the new userId to CommonResp's fields.
 */
package com.neusoft.core.entity.login;

import com.neusoft.core.entity.CommonResp;

public class RegisterNickResponse extends CommonResp {
	private long userId;

	public long getUserId() {
		return userId;
	}
}
