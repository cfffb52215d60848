/* Stand-in for the AMap map SDK (com.amap.api.maps): screen <-> map conversion (web Mercator, 256 px tiles). */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {

	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		double scale = scale(camera.zoom);
		double x = (mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * scale + width / 2.0;
		double y = (mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * scale + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = scale(camera.zoom);
		double mx = mercatorX(camera.target.longitude) + (point.x - width / 2.0) / scale;
		double my = mercatorY(camera.target.latitude) + (point.y - height / 2.0) / scale;
		return new LatLng(latitude(my), longitude(mx));
	}

	public VisibleRegion getVisibleRegion() {
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(fromScreenLocation(new Point(0, height)))
				.include(fromScreenLocation(new Point(width, 0)))
				.build();
		return new VisibleRegion(bounds);
	}

	/** Pixels per world width at a zoom level. */
	static double scale(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	/** Longitude as a fraction of the world width, 0 at 180W. */
	static double mercatorX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** Latitude as a fraction of the world height, 0 at the top. */
	static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double longitude(double mercatorX) {
		return mercatorX * 360.0 - 180.0;
	}

	static double latitude(double mercatorY) {
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
	}
}
