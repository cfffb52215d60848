package com.neusoft.core.http.json;

import com.neusoft.core.entity.CommonResp;

public class UserInfoResp extends CommonResp {
	private String nickName;
	private int resVersion;

	public String getNickName() {
		return nickName;
	}

	public int getResVersion() {
		return resVersion;
	}
}
