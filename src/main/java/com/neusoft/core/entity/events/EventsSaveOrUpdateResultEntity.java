/*
 * Save-or-update result carrying only a status string, with no setter.
 */
package com.neusoft.core.entity.events;

public class EventsSaveOrUpdateResultEntity {
	private String status;

	public String getStatus() {
		return status;
	}
}
