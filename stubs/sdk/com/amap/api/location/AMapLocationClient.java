/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the location client. Its fixes come
 * from Android's LocationManager (GPS provider), turned into the map's GCJ-02 frame as AMap's are,
 * and reach the listeners on the main thread. A fix names the city GeocodeSearch finds for it (none
 * beyond 100 km of the cities it knows); no street address is looked up.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {

	private final Context context;
	private final LocationManager locationManager;
	private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<AMapLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocation lastLocation;
	private boolean started;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			AMapLocation fix = toAMapLocation(location);
			lastLocation = fix;
			if (option.isOnceLocation()) {
				stopLocation();
			}
			dispatch(fix);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option != null ? option : new AMapLocationClientOption();
		if (started) {
			stopLocation();
			startLocation();
		}
	}

	public void setLocationListener(AMapLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	/** Starts GPS updates at the option's interval; without location permission the listeners get an error fix. */
	public void startLocation() {
		if (started) {
			return;
		}
		try {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
					gpsListener, Looper.getMainLooper());
			started = true;
		} catch (SecurityException e) {
			final AMapLocation error = new AMapLocation(LocationManager.GPS_PROVIDER);
			error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(error);
				}
			});
		}
	}

	public void stopLocation() {
		if (started) {
			locationManager.removeUpdates(gpsListener);
			started = false;
		}
	}

	public boolean isStarted() {
		return started;
	}

	/** The last fix this client delivered, else the GPS provider's last known one. */
	public AMapLocation getLastKnownLocation() {
		if (lastLocation != null) {
			return lastLocation;
		}
		try {
			Location known = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return known != null ? toAMapLocation(known) : null;
		} catch (SecurityException e) {
			return null;
		}
	}

	public void onDestroy() {
		stopLocation();
		listeners.clear();
	}

	private AMapLocation toAMapLocation(Location location) {
		AMapLocation fix = new AMapLocation(location);
		LatLng converted = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
		fix.setLatitude(converted.latitude);
		fix.setLongitude(converted.longitude);
		Object[] city = GeocodeSearch.nearestCity(converted.latitude, converted.longitude);
		if (city != null) {
			fix.setCity((String) city[0]);
		}
		return fix;
	}

	private void dispatch(AMapLocation fix) {
		for (AMapLocationListener listener : listeners) {
			listener.onLocationChanged(fix);
		}
	}
}
