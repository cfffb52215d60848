/*
 * Serializable friend option for a picker, with id, name and avatarVersion plus two separate
 * boolean flags, check and selected, all settable.
 */
package com.neusoft.core.entity.live;

import java.io.Serializable;

/**
 * 可选的好友
 */
public class FriendPickEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private int avatarVersion;
	/**
	 * check and selected are separate fields; setting one never changes the other, and both start
	 * false.
	 */
	private boolean check;
	private boolean selected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAvatarVersion() {
		return avatarVersion;
	}

	public void setAvatarVersion(int avatarVersion) {
		this.avatarVersion = avatarVersion;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
