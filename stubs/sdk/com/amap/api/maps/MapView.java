/* Stand-in for the AMap map SDK (com.amap.api.maps): the map view, a plain FrameLayout holding its AMap. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

	private static final String KEY_LAT = "com.amap.api.maps.camera_lat";
	private static final String KEY_LNG = "com.amap.api.maps.camera_lng";
	private static final String KEY_ZOOM = "com.amap.api.maps.camera_zoom";

	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AMap getMap() {
		return map;
	}

	/** Brings back the camera kept by onSaveInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
			map.setCameraPosition(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LAT),
					savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM)));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDouble(KEY_LAT, camera.target.latitude);
		outState.putDouble(KEY_LNG, camera.target.longitude);
		outState.putFloat(KEY_ZOOM, camera.zoom);
	}

	public void onResume() {
		// nothing is rendered, so there is nothing to restart
	}

	public void onPause() {
		// nothing is rendered, so there is nothing to stop
	}

	/** Drops everything the map holds. */
	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.onViewLaidOut();
	}
}
