/* Stand-in for the AMap map SDK (com.amap.api.maps): an image overlay kept in its map's overlay list. */
package com.amap.api.maps.model;

import java.util.List;

public final class GroundOverlay {

	private final List<GroundOverlay> owner;
	private final LatLngBounds bounds;
	private boolean visible = true;

	/** Made by AMap.addGroundOverlay; owner is the map's overlay list, which remove() leaves. */
	public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
		this.owner = owner;
		this.bounds = options.bounds;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		synchronized (owner) {
			owner.remove(this);
		}
	}
}
