/*
 * Read-only team entry holding a teamId, a teamIndex and a teamName.
 */
package com.neusoft.core.entity.more;

public class ActVerifyTeam {
	private long teamId;
	private int teamIndex;
	private String teamName;

	public long getTeamId() {
		return teamId;
	}

	public int getTeamIndex() {
		return teamIndex;
	}

	public String getTeamName() {
		return teamName;
	}
}
