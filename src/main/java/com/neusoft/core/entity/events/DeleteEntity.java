/*
 * Delete result carrying only a status string, with no setter.
 */
package com.neusoft.core.entity.events;

public class DeleteEntity {
	private String status;

	public String getStatus() {
		return status;
	}
}
