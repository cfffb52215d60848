/* Stand-in for the AMap map SDK (com.amap.api.maps): the points and look a line is added with. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private List<Integer> colorValues = new ArrayList<Integer>();
	/**
	 * Only same-package code reads these here, as Polyline does with zIndex; AMap's
	 * PolylineOptions offers getWidth() and getColor() for them.
	 */
	float width = 10f;
	int color = 0xff000000;
	boolean geodesic;
	float zIndex;
	boolean useGradient;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	public PolylineOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public PolylineOptions useGradient(boolean useGradient) {
		this.useGradient = useGradient;
		return this;
	}

	public PolylineOptions colorValues(List<Integer> colorValues) {
		this.colorValues = colorValues;
		return this;
	}

	public List<Integer> getColorValues() {
		return colorValues;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
