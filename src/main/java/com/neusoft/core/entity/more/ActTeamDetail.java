/*
 * Team within an activity, holding actId, teamId, teamIndex, teamName, teamSize, an isCaptain code
 * and members, plus isSelected and showMember flags that callers set.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActTeamDetail {
	private long actId;
	private long teamId;
	private int teamIndex;
	private String teamName;
	/**
	 * Kept apart from memberList and not computed from its size.
	 */
	private int teamSize;
	private int isCaptain;
	private List<MemberEntity> memberList;
	private boolean isSelected;
	private boolean showMember;

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Named setIsSelected, while the getter is isSelected, because the field itself is called
	 * isSelected.
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setActId(long actId) {
		this.actId = actId;
	}

	public long getTeamId() {
		return teamId;
	}

	public int getTeamIndex() {
		return teamIndex;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getTeamSize() {
		return teamSize;
	}

	public int getIsCaptain() {
		return isCaptain;
	}

	public List<MemberEntity> getMemberList() {
		return memberList;
	}

	public boolean isShowMember() {
		return showMember;
	}

	public void setShowMember(boolean showMember) {
		this.showMember = showMember;
	}
}
