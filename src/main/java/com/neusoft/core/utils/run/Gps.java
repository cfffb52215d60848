package com.neusoft.core.utils.run;

/**
 * A coordinate pair (latitude, longitude) in degrees.
 */
public class Gps {

	/**
	 * GpsUtil stores results of either datum here; values are not range checked.
	 */
	private double wgLat;
	private double wgLon;

	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
