/* Stand-in for the AMap map SDK (com.amap.api.maps): a camera move, worked out against the map view's size. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;

	private final LatLng target;
	private final Float zoom;
	private final LatLngBounds bounds;
	/** Size of the area the bounds are fitted into; 0 means the map view's own size. */
	private final int width;
	private final int height;
	private final int paddingLeft;
	private final int paddingRight;
	private final int paddingTop;
	private final int paddingBottom;

	CameraUpdate(LatLng target, Float zoom) {
		this(target, zoom, null, 0, 0, 0, 0, 0, 0);
	}

	CameraUpdate(LatLngBounds bounds, int width, int height, int left, int right, int top, int bottom) {
		this(null, null, bounds, width, height, left, right, top, bottom);
	}

	private CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height,
			int left, int right, int top, int bottom) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		this.paddingLeft = left;
		this.paddingRight = right;
		this.paddingTop = top;
		this.paddingBottom = bottom;
	}

	/** The camera after this move, from the current one and the map view's size. */
	CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight) {
		if (bounds == null) {
			LatLng newTarget = target != null ? target : current.target;
			float newZoom = zoom != null ? clamp(zoom) : current.zoom;
			return new CameraPosition(newTarget, newZoom);
		}
		if (bounds.southwest == null) {
			return current;
		}
		int w = width > 0 ? width : viewWidth;
		int h = height > 0 ? height : viewHeight;
		double left = Projection.mercatorX(bounds.southwest.longitude);
		double right = Projection.mercatorX(bounds.northeast.longitude);
		double top = Projection.mercatorY(bounds.northeast.latitude);
		double bottom = Projection.mercatorY(bounds.southwest.latitude);
		int areaW = w - paddingLeft - paddingRight;
		int areaH = h - paddingTop - paddingBottom;
		float newZoom = current.zoom;
		if (areaW > 0 && areaH > 0) {
			double fit = Math.min(areaW / Math.max(right - left, 1e-12), areaH / Math.max(bottom - top, 1e-12));
			newZoom = clamp((float) (Math.log(fit / 256.0) / Math.log(2)));
		}
		// The bounds' centre goes to the centre of the padded area, so uneven padding shifts the camera.
		double scale = Projection.scale(newZoom);
		double centerX = (left + right) / 2 + (paddingRight - paddingLeft) / 2.0 / scale;
		double centerY = (top + bottom) / 2 + (paddingBottom - paddingTop) / 2.0 / scale;
		return new CameraPosition(new LatLng(Projection.latitude(centerY), Projection.longitude(centerX)), newZoom);
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
