package com.neusoft.core.http.json.live;

import android.graphics.Bitmap;

/**
 * 直播跑团成员及其最新位置, role 0 表示正在共享位置
 */
public class ClubMember implements Comparable<ClubMember> {
	private long userId;
	private String nickName;
	private int avatarVersion;
	private int role;
	private double latitude;
	private double longitude;
	private long updateTime;
	private transient Bitmap head;

	/**
	 * Most recently updated member first.
	 */
	@Override
	public int compareTo(ClubMember another) {
		return updateTime < another.updateTime ? 1 : (updateTime == another.updateTime ? 0 : -1);
	}

	public long getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getAvatarVersion() {
		return avatarVersion;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public Bitmap getHead() {
		return head;
	}

	public void setHead(Bitmap head) {
		this.head = head;
	}
}
