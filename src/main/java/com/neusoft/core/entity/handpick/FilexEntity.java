/*
 * Response pairing a status string with a single string result.
 */
package com.neusoft.core.entity.handpick;

public class FilexEntity {
	private String status;
	private String result;

	public String getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}
}
