/* Stand-in for the AMap search SDK (com.amap.api.services): an address found for a point. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	/**
	 * Only these five parts are held; AMap's RegeocodeAddress also gives others, such as
	 * getTownship() and getPois().
	 */
	private String province;
	private String city;
	private String district;
	private String formatAddress;
	private StreetNumber streetNumber;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public void setFormatAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(StreetNumber streetNumber) {
		this.streetNumber = streetNumber;
	}
}
