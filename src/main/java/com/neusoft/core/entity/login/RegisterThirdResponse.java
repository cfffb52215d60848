package com.neusoft.core.entity.login;

import com.neusoft.core.entity.CommonResp;

/**
 * Result of a sign-in with a WeChat, QQ or Weibo account (the account is created on first use).
 */
public class RegisterThirdResponse extends CommonResp {
	/**
	 * Has the same three fields as LoginResponse but no message; the two are separate types.
	 */
	private long userId;
	private String nickName;
	private int resVersion;

	public long getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getResVersion() {
		return resVersion;
	}
}
