/*
 * Response wrapping the user's home page information, a UserHomeInfo, as its body.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

/** 个人首页信息响应对象 */
public class PersonalSpaceResp extends CommonResp {

	private UserHomeInfo body;

	public UserHomeInfo getBody() {
		return body;
	}

	public void setBody(UserHomeInfo body) {
		this.body = body;
	}
	
}
