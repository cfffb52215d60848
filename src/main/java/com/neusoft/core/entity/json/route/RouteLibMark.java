/*
 * Mutable marker on a route holding a name, lat and lon, a markType code and a coordinatesType
 * code; only id lacks a setter.
 */
package com.neusoft.core.entity.json.route;

/**
 * 线路上的标注点
 */
public class RouteLibMark {
	/**
	 * Without a setter, only reflection or code in this class can set it.
	 */
	private int id;
	private String markName;
	/**
	 * lat and lon are plain doubles accepted without any range check.
	 */
	private double lat;
	private double lon;
	private int markType;
	private int coordinatesType;

	public int getId() {
		return id;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getMarkType() {
		return markType;
	}

	public void setMarkType(int markType) {
		this.markType = markType;
	}

	public int getCoordinatesType() {
		return coordinatesType;
	}

	public void setCoordinatesType(int coordinatesType) {
		this.coordinatesType = coordinatesType;
	}
}
