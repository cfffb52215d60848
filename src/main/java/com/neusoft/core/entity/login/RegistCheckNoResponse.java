/*
 * Registration check response adding an int phoneStatus and a token string to CommonResp's fields.
 */
package com.neusoft.core.entity.login;

import com.neusoft.core.entity.CommonResp;

public class RegistCheckNoResponse extends CommonResp {
	private int phoneStatus;
	private String token;

	public int getPhoneStatus() {
		return phoneStatus;
	}

	public String getToken() {
		return token;
	}
}
