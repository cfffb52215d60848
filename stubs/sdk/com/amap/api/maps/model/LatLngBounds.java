/* Stand-in for the AMap map SDK (com.amap.api.maps): the smallest box holding the included points. */
package com.amap.api.maps.model;

public final class LatLngBounds {

	/** Null when the builder was given no point. */
	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {

		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			if (point != null) {
				south = Math.min(south, point.latitude);
				north = Math.max(north, point.latitude);
				west = Math.min(west, point.longitude);
				east = Math.max(east, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (south > north) {
				return new LatLngBounds(null, null);
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
