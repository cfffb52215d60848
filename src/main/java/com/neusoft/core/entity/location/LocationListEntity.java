/*
 * Serializable place record with name, address, city, lat and lng coordinates and an int selected
 * flag, built either empty or from a name alone.
 */
package com.neusoft.core.entity.location;

import java.io.Serializable;

/**
 * 地点, selected 为 1 时表示已选中
 */
public class LocationListEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String city;
	private double lat;
	private double lng;
	private int selected;

	/**
	 * Leaves every field at its default: null strings, 0.0 coordinates and selected 0.
	 */
	public LocationListEntity() {
	}

	/**
	 * Sets only name; the other fields keep their defaults, so lat and lng read 0.0 until they are
	 * set and cannot be told apart from a real 0,0 point.
	 */
	public LocationListEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
