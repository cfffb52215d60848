/*
 * Holds a WeChat authorisation result: the access token, openid and unionid, each read through a
 * getter.
 */
package com.neusoft.core.entity.wechat;

/**
 * 微信授权结果
 */
public class AccessTokenResponse {
	private String access_token;
	private String openid;
	private String unionid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getUnionid() {
		return unionid;
	}
}
