/* Stand-in for the AMap map SDK (com.amap.api.maps): the image and area an overlay is added with. */
package com.amap.api.maps.model;

public final class GroundOverlayOptions {

	BitmapDescriptor image;
	float anchorU = 0.5f;
	float anchorV = 0.5f;
	LatLngBounds bounds;
	float transparency;
	float zIndex;

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	public GroundOverlayOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		return this;
	}

	public GroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}

	public GroundOverlayOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}
}
