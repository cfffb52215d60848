/* Stand-in for the AMap map SDK (com.amap.api.maps): a line kept in its map's line list. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> owner;
	private List<LatLng> points;
	private float zIndex;

	/** Made by AMap.addPolyline; owner is the map's line list, which remove() leaves. */
	public Polyline(PolylineOptions options, List<Polyline> owner) {
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.zIndex = options.zIndex;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}

	/** The point of the line closest to the given one (by ground distance), or null for an empty line. */
	public LatLng getNearestLatLng(LatLng latLng) {
		LatLng nearest = null;
		double best = Double.MAX_VALUE;
		for (LatLng p : points) {
			double d = com.amap.api.maps.AMapUtils.calculateLineDistance(p, latLng);
			if (d < best) {
				best = d;
				nearest = p;
			}
		}
		return nearest;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public void remove() {
		synchronized (owner) {
			owner.remove(this);
		}
	}
}
