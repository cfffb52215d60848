package com.neusoft.core.entity;

/**
 * Common part of every server reply: status 0 means success, msg carries the server's message.
 */
public class CommonResp {

	/**
	 * Any value other than 0 is a failure. msg stays null when it is not set.
	 */
	public int status;

	public String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
