/*
 * Pairs a size count with teamPerList, a list of ActPerRank rows; the count is set separately, not
 * computed from the list.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActTeamPerRankResponse {
	private int size;
	private List<ActPerRank> teamPerList;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<ActPerRank> getTeamPerList() {
		return teamPerList;
	}

	public void setTeamPerList(List<ActPerRank> teamPerList) {
		this.teamPerList = teamPerList;
	}
}
