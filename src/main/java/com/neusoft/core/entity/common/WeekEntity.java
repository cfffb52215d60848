/*
 * One entry in a repeat-day choice, pairing a weekDay number with a selected flag that callers
 * toggle.
 */
package com.neusoft.core.entity.common;

/**
 * 重复日期中的一天
 */
public class WeekEntity {
	/**
	 * Any int is accepted; no range check is made here.
	 */
	private int weekDay;
	private boolean selected;

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
