/*
 * Adds sunrise and sunset times, a temperature range string, a refresh time and a drawable icon id
 * to WeatherEntity, with accessors that only store and return them.
 */
package com.neusoft.core.entity.home;

import com.neusoft.R;
import com.neusoft.core.entity.WeatherEntity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape and changes when fields
 * change.
 */
public class HomeWeatherEntity extends WeatherEntity implements Serializable {
	private long sunRiseTime;
	private long sunSetTime;
	/**
	 * Defaults to the sunny drawable until a setter replaces it.
	 */
	private int mWeatherIcon = R.drawable.icon_sunny;
	private String tempRange;
	private long refresTime;

	public long getRefresTime() {
		return refresTime;
	}

	public void setRefresTime(long refresTime) {
		this.refresTime = refresTime;
	}

	public long getSunRiseTime() {
		return sunRiseTime;
	}

	public void setSunRiseTime(long sunRiseTime) {
		this.sunRiseTime = sunRiseTime;
	}

	public long getSunSetTime() {
		return sunSetTime;
	}

	public void setSunSetTime(long sunSetTime) {
		this.sunSetTime = sunSetTime;
	}

	public int getmWeatherIcon() {
		return mWeatherIcon;
	}

	public void setmWeatherIcon(int weatherIcon) {
		this.mWeatherIcon = weatherIcon;
	}

	public String getTempRange() {
		return tempRange;
	}

	public void setTempRange(String tempRange) {
		this.tempRange = tempRange;
	}

	/**
	 * getWeatherIcon and setWeatherIcon read and write the same mWeatherIcon field as
	 * getmWeatherIcon and setmWeatherIcon, so either pair sees the other's changes.
	 */
	public int getWeatherIcon() {
		return mWeatherIcon;
	}

	public void setWeatherIcon(int weatherIcon) {
		this.mWeatherIcon = weatherIcon;
	}
}
