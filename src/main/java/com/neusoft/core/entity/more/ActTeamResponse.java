/*
 * Carries teamList, a list of ActTeamDetail entries, and a size count exposed through getSize.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActTeamResponse {
	private int size;
	private List<ActTeamDetail> teamList;

	public int getSize() {
		return size;
	}

	public List<ActTeamDetail> getTeamList() {
		return teamList;
	}

	public void setTeamList(List<ActTeamDetail> teamList) {
		this.teamList = teamList;
	}

}
