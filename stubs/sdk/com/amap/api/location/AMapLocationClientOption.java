/* Stand-in for the AMap location SDK (com.amap.api.location): how often, and whether once, the client locates. */
package com.amap.api.location;

public class AMapLocationClientOption {

	/** How the SDK locates; this stand-in always locates by GPS, whatever the mode. */
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private long interval = 2000;
	private boolean onceLocation;

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}
}
