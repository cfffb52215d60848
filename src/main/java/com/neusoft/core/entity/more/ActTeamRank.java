/*
 * Holds one team's ranking row with team identity, member count, mileage, captain flag and
 * activity id, plus teamPerList for the team's member rows as ActPerRank entries.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActTeamRank {
	private int nowRank;

	public int getNowRank() {
		return nowRank;
	}

	public void setNowRank(int nowRank) {
		this.nowRank = nowRank;
	}

	private long teamId;
	private String teamName;
	private int teamIndex;
	private int perCount;
	private double mileage;
	private String showInfor;
	private int isCaptain;
	private long actId;
	/**
	 * isShowMember is public and is also reachable through isShowMember and setShowMember; it
	 * starts false and changes only through that setter or a direct field write.
	 */
	public boolean isShowMember;
	/**
	 * Null until setTeamPerList is called; the getter returns the stored reference.
	 */
	private List<ActPerRank> teamPerList;

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getTeamIndex() {
		return teamIndex;
	}

	public void setTeamIndex(int teamIndex) {
		this.teamIndex = teamIndex;
	}

	public int getPerCount() {
		return perCount;
	}

	public void setPerCount(int perCount) {
		this.perCount = perCount;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public String getShowInfor() {
		return showInfor;
	}

	public void setShowInfor(String showInfor) {
		this.showInfor = showInfor;
	}

	public int getIsCaptain() {
		return isCaptain;
	}

	public void setIsCaptain(int isCaptain) {
		this.isCaptain = isCaptain;
	}

	public long getActId() {
		return actId;
	}

	public void setActId(long actId) {
		this.actId = actId;
	}

	public boolean isShowMember() {
		return isShowMember;
	}

	public void setShowMember(boolean isShowMember) {
		this.isShowMember = isShowMember;
	}

	public List<ActPerRank> getTeamPerList() {
		return teamPerList;
	}

	public void setTeamPerList(List<ActPerRank> teamPerList) {
		this.teamPerList = teamPerList;
	}
}
