/*
 * Praise result carrying only a status string, with no setter.
 */
package com.neusoft.core.entity.events;

public class PraiseTopicEntity {
	private String status;

	public String getStatus() {
		return status;
	}
}
