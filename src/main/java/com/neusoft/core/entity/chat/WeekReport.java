/*
 * Weekly report holding a title, a time string and its WeekRank rows, all read-only through
 * getters.
 */
package com.neusoft.core.entity.chat;

import java.util.List;

public class WeekReport {
	private String title;
	private String time;
	private List<WeekRank> list;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public List<WeekRank> getList() {
		return list;
	}
}
