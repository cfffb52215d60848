/*
 * Holds a WeChat user-info result with only the nickname.
 */
package com.neusoft.core.entity.wechat;

/**
 * 微信用户信息
 */
public class UserInfoResponse {
	private String nickname;

	public String getNickname() {
		return nickname;
	}
}
