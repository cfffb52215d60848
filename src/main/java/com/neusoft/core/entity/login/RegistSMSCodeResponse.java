/*
 * SMS code response adding a token and a message string to CommonResp's fields.
 */
package com.neusoft.core.entity.login;

import com.neusoft.core.entity.CommonResp;

public class RegistSMSCodeResponse extends CommonResp {
	private String token;
	private String message;

	public String getToken() {
		return token;
	}

	public String getMessage() {
		return message;
	}
}
