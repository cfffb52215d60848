/* Stand-in for the AMap map SDK (com.amap.api.maps): a marker kept in its map's marker list. */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> owner;
	private LatLng position;
	private BitmapDescriptor icon;
	private float anchorU;
	private float anchorV;
	private boolean draggable;
	private boolean visible = true;
	private boolean infoWindowShown;
	private final int period;
	private final String snippet;
	private final String title;

	/** Made by AMap.addMarker; owner is the map's marker list, which remove() leaves. */
	public Marker(MarkerOptions options, List<Marker> owner) {
		this.owner = owner;
		this.position = options.position;
		this.icon = options.icon;
		this.anchorU = options.anchorU;
		this.anchorV = options.anchorV;
		this.draggable = options.draggable;
		this.period = options.period;
		this.snippet = options.snippet;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public int getPeriod() {
		return period;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setAnchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			infoWindowShown = false;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/** One info window at a time: showing this one closes the others on the map. */
	public void showInfoWindow() {
		synchronized (owner) {
			for (Marker m : owner) {
				m.infoWindowShown = false;
			}
		}
		infoWindowShown = visible;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		synchronized (owner) {
			owner.remove(this);
		}
	}
}
