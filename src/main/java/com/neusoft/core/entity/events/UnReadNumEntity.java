/*
 * Unread-count response holding a status string and the count as an int result.
 */
package com.neusoft.core.entity.events;

public class UnReadNumEntity {
	private String status;
	private int result;

	public String getStatus() {
		return status;
	}

	public int getResult() {
		return result;
	}
}
