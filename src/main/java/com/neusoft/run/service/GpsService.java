/*
 * Wraps one AMapLocationClient, set to locate every second, as a process-wide singleton that
 * forwards only successful fixes to a single GpsLocationUpdateListener. getInstance builds the
 * client; setGpsLocationUpdateListener stores the receiver and starts locating; release stops the
 * client and clears both the listener and the singleton. Failed fixes and fixes that arrive while
 * no listener is set are dropped, not queued. An AMapLocation goes straight to the listener's
 * Location parameter, so a fix keeps all of its location data.
 */
package com.neusoft.run.service;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Singleton source of the run's positions: the location client's successful fixes go to the
 * listener while one is set.
 */
public class GpsService {

    /** 定位间隔（毫秒） */
    private static final long LOCATION_INTERVAL = 1000;

    /**
     * The one live instance; release sets it back to null, so the next getInstance builds a new
     * client.
     */
    private static GpsService mGpsService;

    private AMapLocationClient mLocationClient;
    /**
     * Null before the first set and after release; the callback checks it on each fix.
     */
    private GpsLocationUpdateListener mGpsLocationUpdateListener;

    public static interface GpsLocationUpdateListener {
        public void onGpsLocationUpdate(Location location);
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A fix with any error code other than success is dropped silently, so the listener
            // never sees a failed or empty position.
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS
                    && mGpsLocationUpdateListener != null) {
                mGpsLocationUpdateListener.onGpsLocationUpdate(location);
            }
        }
    };

    private GpsService(Context context) {
        mLocationClient = new AMapLocationClient(context);
        // The interval is 1000 ms, so a running client delivers at most about one fix per second.
        mLocationClient.setLocationOption(new AMapLocationClientOption().setInterval(LOCATION_INTERVAL));
        mLocationClient.setLocationListener(mLocationListener);
    }

    public static GpsService getInstance(Context context) {
        if (mGpsService == null) {
            // The context is used only on this first call; later calls return the existing
            // instance whatever context they pass.
            mGpsService = new GpsService(context);
        }
        return mGpsService;
    }

    /** Sets the receiver of the fixes and starts locating. */
    public void setGpsLocationUpdateListener(GpsLocationUpdateListener listener) {
        mGpsLocationUpdateListener = listener;
        // Each call starts locating, so setting a second listener replaces the first and does not
        // add another receiver.
        mLocationClient.startLocation();
    }

    /** Stops locating and drops the singleton; the next getInstance starts afresh. */
    public void release() {
        mGpsLocationUpdateListener = null;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // The singleton is cleared only when it is this instance, so releasing an older instance
        // does not drop a newer one built after it.
        if (mGpsService == this) {
            mGpsService = null;
        }
    }
}
