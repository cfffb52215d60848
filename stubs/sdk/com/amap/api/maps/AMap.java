/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map behind a MapView. Nothing is drawn;
 * it keeps the markers, lines and overlays added to it, the camera, map type, location layer and
 * listeners, and reports load, camera moves and screenshots to the listeners on the main thread.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
	private final UiSettings uiSettings = new UiSettings();

	private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
	private int mapType = MAP_TYPE_NORMAL;
	private int mapTextZIndex;
	private boolean loaded;

	private boolean myLocationEnabled;
	private MyLocationStyle myLocationStyle;
	private LocationSource locationSource;
	private Location myLocation;
	private final LocationSource.OnLocationChangedListener myLocationListener =
			new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			};

	/**
	 * The info window adapter and the click, marker-click and drag listeners below are only
	 * stored: this stub has no touch handling and draws no info windows, so none of them is ever
	 * called, unlike the AMap SDK, which calls them on user input.
	 */
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener onCameraChangeListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMapLoadedListener onMapLoadedListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		synchronized (markers) {
			markers.add(marker);
		}
		return marker;
	}

	/** Null options draw nothing: no line is kept and null is handed back. */
	public Polyline addPolyline(PolylineOptions options) {
		if (options == null) {
			return null;
		}
		Polyline polyline = new Polyline(options, polylines);
		synchronized (polylines) {
			polylines.add(polyline);
		}
		return polyline;
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		GroundOverlay overlay = new GroundOverlay(options, groundOverlays);
		synchronized (groundOverlays) {
			groundOverlays.add(overlay);
		}
		return overlay;
	}

	/** Removes every marker, line and overlay. */
	public void clear() {
		synchronized (markers) {
			markers.clear();
		}
		synchronized (polylines) {
			polylines.clear();
		}
		synchronized (groundOverlays) {
			groundOverlays.clear();
		}
	}

	/** The visible markers whose position lies inside the map view. */
	public List<Marker> getMapScreenMarkers() {
		Projection projection = getProjection();
		List<Marker> onScreen = new ArrayList<Marker>();
		synchronized (markers) {
			for (Marker m : markers) {
				if (!m.isVisible() || m.getPosition() == null) {
					continue;
				}
				Point p = projection.toScreenLocation(m.getPosition());
				if (p.x >= 0 && p.y >= 0 && p.x <= mapView.getWidth() && p.y <= mapView.getHeight()) {
					onScreen.add(m);
				}
			}
		}
		return onScreen;
	}

	/** Moves the camera at once; the camera listener hears of it on the main thread. */
	public void moveCamera(CameraUpdate update) {
		final CameraPosition moved = update.apply(camera, mapView.getWidth(), mapView.getHeight());
		camera = moved;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener = onCameraChangeListener;
				if (listener != null) {
					listener.onCameraChange(moved);
					listener.onCameraChangeFinish(moved);
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(camera, mapView.getWidth(), mapView.getHeight());
	}

	public int getMapType() {
		return mapType;
	}

	/**
	 * The type is only stored and nothing is redrawn, whereas the AMap SDK switches between road
	 * and satellite tiles.
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	/**
	 * Stored and never read here; the AMap SDK uses it to order the map's labels against overlays.
	 */
	public void setMapTextZIndex(int zIndex) {
		this.mapTextZIndex = zIndex;
	}

	/** Hands the listener, on the main thread, a picture of the map view at its size. */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// With no map rendered, the picture holds only the view's own children on a blank
				// bitmap. The two-argument callback, which carries a status, is never called.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
						Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888);
				mapView.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	/** Turning the layer on activates the location source, which then feeds the own-location dot. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
	}

	/**
	 * The style is kept and never applied, since no own-location dot is drawn, unlike the AMap
	 * SDK.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		this.myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		if (locationSource != null && myLocationEnabled) {
			locationSource.deactivate();
		}
		this.locationSource = source;
		if (source != null && myLocationEnabled) {
			source.activate(myLocationListener);
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	/** The map counts as loaded once its view has been laid out; the listener is told then. */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.onMapLoadedListener = listener;
		if (mapView.isLaidOut()) {
			onViewLaidOut();
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		this.onMarkerDragListener = listener;
	}

	CameraPosition getCameraPosition() {
		return camera;
	}

	void setCameraPosition(CameraPosition position) {
		this.camera = position;
	}

	/** Called by the MapView after layout: reports the load once, on the main thread. */
	void onViewLaidOut() {
		if (loaded || onMapLoadedListener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapLoadedListener listener = onMapLoadedListener;
				if (!loaded && listener != null) {
					loaded = true;
					listener.onMapLoaded();
				}
			}
		});
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}
}
