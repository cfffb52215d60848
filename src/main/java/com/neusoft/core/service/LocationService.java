package com.neusoft.core.service;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.neusoft.core.utils.common.LocationUtil;

/**
 * 定位服务: one-off fixes, continuous fixes for a map screen, and point-to-address lookups. Every
 * successful fix is saved as the user's current location (LocationUtil).
 */
public class LocationService {

	/** The search SDK's code of a successful lookup. */
	private static final int SEARCH_SUCCESS = 0;

	private static LocationService instance;

	private Context mContext;
	/** The client of requestAMapLocation, kept until unRegistLocationListener */
	private AMapLocationClient mAMapClient;

	public interface ILocationListener extends AMapLocationListener {
	}

	public interface LocationAddressListener {
		void onSuccess(RegeocodeAddress address);

		void onFailure(int errorCode);
	}

	private LocationService(Context context) {
		mContext = context.getApplicationContext();
	}

	public static LocationService getInstance(Context context) {
		if (instance == null) {
			instance = new LocationService(context);
		}
		return instance;
	}

	/** One fix; the listener hears only a successful one. */
	public void requestLocation(ILocationListener listener) {
		locateOnce(listener);
	}

	/** One satellite fix (altitude, accuracy); the listener hears only a successful one. */
	public void requestGpsLocation(ILocationListener listener) {
		locateOnce(listener, new AMapLocationClientOption()
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors));
	}

	private void locateOnce(final ILocationListener listener) {
		locateOnce(listener, new AMapLocationClientOption());
	}

	private void locateOnce(final ILocationListener listener, AMapLocationClientOption option) {
		final AMapLocationClient client = new AMapLocationClient(mContext);
		client.setLocationOption(option.setOnceLocation(true));
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				client.onDestroy();
				if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					LocationUtil.saveLocation(location);
					listener.onLocationChanged(location);
				}
			}
		});
		client.startLocation();
	}

	/**
	 * Fixes every interval milliseconds, errors included, to the listener until
	 * unRegistLocationListener; a later call replaces the listener.
	 */
	public void requestAMapLocation(final AMapLocationListener listener, int interval) {
		unRegistLocationListener();
		mAMapClient = new AMapLocationClient(mContext);
		mAMapClient.setLocationOption(new AMapLocationClientOption().setInterval(interval));
		mAMapClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					LocationUtil.saveLocation(location);
				}
				listener.onLocationChanged(location);
			}
		});
		mAMapClient.startLocation();
	}

	public void unRegistLocationListener() {
		if (mAMapClient != null) {
			mAMapClient.onDestroy();
			mAMapClient = null;
		}
	}

	/** The latest known fix, or null. */
	public AMapLocation getLastKnowLocation() {
		if (mAMapClient != null) {
			return mAMapClient.getLastKnownLocation();
		}
		AMapLocationClient client = new AMapLocationClient(mContext);
		AMapLocation location = client.getLastKnownLocation();
		client.onDestroy();
		return location;
	}

	/** Looks up the address of a map point (within 200 m). */
	public static void requestLoactionAddress(Context context, LatLng latLng,
			final LocationAddressListener listener) {
		GeocodeSearch search = new GeocodeSearch(context);
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				if (rCode == SEARCH_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
					listener.onSuccess(result.getRegeocodeAddress());
				} else {
					listener.onFailure(rCode);
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude),
				200, GeocodeSearch.AMAP));
	}
}
