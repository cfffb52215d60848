/*
 * One month option with a selection flag that callers flip through setSelect.
 */
package com.neusoft.core.entity.events;

public class EventsApplySelectMonthEntity {
	private int month;
	private boolean select;

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * This boolean getter uses the get prefix rather than is.
	 */
	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
