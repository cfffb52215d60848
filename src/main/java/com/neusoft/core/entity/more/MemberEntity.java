/*
 * Serializable member record holding userId, nickName, avatarVersion, a hideRank flag and a
 * selected flag, all settable.
 */
package com.neusoft.core.entity.more;

import java.io.Serializable;

/**
 * 活动/跑团成员
 */
public class MemberEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long userId;
	private String nickName;
	private int avatarVersion;
	private boolean hideRank;
	/**
	 * Defaults to false and changes only through setSelected, so a new member starts unselected.
	 */
	private boolean selected;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getAvatarVersion() {
		return avatarVersion;
	}

	public void setAvatarVersion(int avatarVersion) {
		this.avatarVersion = avatarVersion;
	}

	public boolean isHideRank() {
		return hideRank;
	}

	public void setHideRank(boolean hideRank) {
		this.hideRank = hideRank;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
