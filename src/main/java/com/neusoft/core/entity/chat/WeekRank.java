/*
 * Read-only row of a weekly ranking with name, len, duration, gender, uId and resVersion, exposed
 * only through getters.
 */
package com.neusoft.core.entity.chat;

public class WeekRank {
	private String name;
	private double len;
	private int duration;
	private int gender;
	private long uId;
	private int resVersion;

	public String getName() {
		return name;
	}

	public double getLen() {
		return len;
	}

	public int getDuration() {
		return duration;
	}

	public int getGender() {
		return gender;
	}

	/**
	 * Getter is named getuId to follow the field's lower-case first letter.
	 */
	public long getuId() {
		return uId;
	}

	public int getResVersion() {
		return resVersion;
	}
}
