/*
 * Response pairing an int status with a URL string.
 */
package com.neusoft.core.entity.more;

public class IntroEntity {
	private int status;
	private String url;

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
