/*
 * Live location point with settable latitude and longitude and a read-only updateTime.
 */
package com.neusoft.core.entity.live;

public class LivePositionEntity {
	private double latitude;
	private double longitude;
	/**
	 * Has no setter, so changing coordinates through the setters leaves updateTime unchanged.
	 */
	private long updateTime;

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
}
