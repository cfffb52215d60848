/*
 * Login result adding userId, nickName, resVersion and a message string to CommonResp's fields.
 */
package com.neusoft.core.entity.login;

import com.neusoft.core.entity.CommonResp;

public class LoginResponse extends CommonResp {
	private long userId;
	private String nickName;
	private int resVersion;
	/**
	 * All four fields are read-only; nothing in this class sets them.
	 */
	private String message;

	public long getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getResVersion() {
		return resVersion;
	}

	public String getMessage() {
		return message;
	}
}
