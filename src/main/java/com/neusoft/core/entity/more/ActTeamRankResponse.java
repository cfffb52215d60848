/*
 * Pairs a size count with teamActList, a list of ActTeamRank rows; the count is stored separately
 * from the list.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActTeamRankResponse {
	private int size;
	private List<ActTeamRank> teamActList;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<ActTeamRank> getTeamActList() {
		return teamActList;
	}

	public void setTeamActList(List<ActTeamRank> teamActList) {
		this.teamActList = teamActList;
	}
}
