/* Stand-in for the AMap search SDK (com.amap.api.services): one place found by a POI search. */
package com.amap.api.services.core;

public class PoiItem {

	/**
	 * The id is kept but never returned here, unlike AMap's PoiItem, which gives it by getPoiId().
	 */
	private final String id;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private String cityName;

	public PoiItem(String id, LatLonPoint latLonPoint, String title, String snippet) {
		this.id = id;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
