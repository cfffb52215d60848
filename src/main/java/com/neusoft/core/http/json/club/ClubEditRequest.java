package com.neusoft.core.http.json.club;

/**
 * 修改跑团信息
 */
public class ClubEditRequest {
	private long clubId;
	private String name;
	private String declaration;
	private String clusterPoint;

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public void setClusterPoint(String clusterPoint) {
		this.clusterPoint = clusterPoint;
	}
}
