/*
 * City holding a read-only cityCode and a cityName that setCityName can replace.
 */
package com.neusoft.core.entity.location;

public class ActCityDetail {
	private String cityCode;
	private String cityName;

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
