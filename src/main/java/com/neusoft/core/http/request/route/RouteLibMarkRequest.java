package com.neusoft.core.http.request.route;

import java.io.Serializable;

/**
 * 新增线路标注点
 */
public class RouteLibMarkRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String markName;
	private double lat;
	private double lon;
	private int markType;
	private int coordinatesType;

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

	public void setMarkType(int markType) {
		this.markType = markType;
	}

	public void setCoordinatesType(int coordinatesType) {
		this.coordinatesType = coordinatesType;
	}
}
