/*
 * Request for creating a live club, holding creatorId, name and all member ids as one string.
 */
package com.neusoft.core.entity.request.live;

/**
 * 创建直播跑团, memberIds 为逗号分隔的成员ID
 */
public class ClubCreateRequest {
	private long creatorId;
	private String name;
	/**
	 * Stored exactly as given with no splitting or checking here, and it is the only field with a
	 * getter.
	 */
	private String memberIds;

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemberIds() {
		return memberIds;
	}

	public void setMemberIds(String memberIds) {
		this.memberIds = memberIds;
	}
}
