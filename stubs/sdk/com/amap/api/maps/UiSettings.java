/* Stand-in for the AMap map SDK (com.amap.api.maps): the map's control and gesture switches. */
package com.amap.api.maps;

/**
 * The setters only store their flags, and nothing reads them, so no control or gesture changes,
 * unlike the AMap SDK.
 */
public final class UiSettings {

	private int logoPosition;
	private boolean myLocationButtonEnabled;
	private boolean rotateGesturesEnabled = true;
	private boolean scaleControlsEnabled;
	private boolean tiltGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setLogoPosition(int position) {
		this.logoPosition = position;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		this.rotateGesturesEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		this.scaleControlsEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		this.tiltGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
	}
}
