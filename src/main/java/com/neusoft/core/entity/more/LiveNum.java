/*
 * Response pairing an int status with a liveNum count.
 */
package com.neusoft.core.entity.more;

public class LiveNum {
	private int status;
	private int liveNum;

	public int getStatus() {
		return status;
	}

	public int getLiveNum() {
		return liveNum;
	}
}
