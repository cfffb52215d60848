/*
 * Serializable weather snapshot for one city whose desc, temp, wet, wind and pm2_5 values are all
 * kept as strings, so any units or formatting travel inside the text itself.
 */
package com.neusoft.core.entity;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after rebuilds, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String city;
	private String desc;
	/**
	 * No numeric parsing happens here; getters return exactly the text that was set, or null if
	 * nothing was.
	 */
	private String temp;
	private String wet;
	private String wind;
	private String pm2_5;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWet() {
		return wet;
	}

	public void setWet(String wet) {
		this.wet = wet;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getPm2_5() {
		return pm2_5;
	}

	public void setPm2_5(String pm2_5) {
		this.pm2_5 = pm2_5;
	}
}
