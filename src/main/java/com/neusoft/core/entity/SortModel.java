/*
 * Mutable city entry holding a display name, its sortLetters and a city code, all set by callers
 * through setters.
 */
package com.neusoft.core.entity;

/**
 * 按拼音首字母排序的城市
 */
public class SortModel {
	private String name;
	/**
	 * Stored as given; this class neither computes nor checks it against name.
	 */
	private String sortLetters;
	private String cityCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
