package com.neusoft.core.utils.common;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.neusoft.core.app.AppContext;

/**
 * 
* @ClassName: LocationUtil 
* @Description: location util
*
 */
public class LocationUtil {
	/**
	 * 
	 @Title: saveLat
	 @Description: save lat
	 @param lat
	 @return void
	 */
	public static final void saveLat(double lat){
		// Stored under the same key that getLat reads back.
		AppContext.getPreUtils().put("pre_location_lat", lat);
	}
	
	/**
	 * 
	 @Title: saveLon
	 @Description: save lon
	 @param lon
	 @return void
	 */
	public static final void saveLon(double lon){
		AppContext.getPreUtils().put("pre_location_lon", lon);
	}
	
	/**
	 * 
	 @Title: saveAddress
	 @Description: save address
	 @param addr 
	 @return void
	 */
	public static final void saveAddress(String addr){
		AppContext.getPreUtils().put("pre_location_address", addr);
	}
	
	/**
	 * 
	 @Title: saveAddressName
	 @Description: save address name
	 @param addr
	 @return void
	 */
	public static final void saveAddressName(String addr){
		AppContext.getPreUtils().put("pre_location_address_name", addr);
	}
	
	/**
	 * 
	 @Title: saveCity
	 @Description: save city
	 @param city
	 @return void
	 */
	public static final void saveCity(String city){
		// A null city is stored unchanged; otherwise every "市" is removed, so a name ending in it
		// is saved without that suffix.
		if (city != null) {
			city = city.replace("市", "");
		}
		AppContext.getPreUtils().put("pre_location_city", city);
	}
	
	/**
	 * 
	 @Title: getCity
	 @Description: get city
	 @return String
	 */
	public static final String getCity(){
		// Returns "未知" until a city has been saved.
		return AppContext.getPreUtils().getString("pre_location_city", "未知");
		
	}
	
	/**
	 * Keeps the city exactly as received, unlike saveCity, which strips "市".
	 */
	private static void saveCityName(String city){
		AppContext.getPreUtils().put("pre_location_city_name", city);
	}
	
	public static final String getCityName(){
		return AppContext.getPreUtils().getString("pre_location_city_name", "未知");	
	}
	
	/**
	 * 
	 @Title: getLat
	 @Description: get lat
	 @return double
	 */
	public static final double getLat(){
		// Falls back to a fixed default coordinate when no latitude has been saved yet.
		return AppContext.getPreUtils().getFloat("pre_location_lat", 31.232546f);
	}
	
	/**
	 * 
	 @Title: getLon
	 @Description: get lon
	 @return double
	 */
	public static final double getLon(){
		return AppContext.getPreUtils().getFloat("pre_location_lon", 121.484406f);
	}
	
	/**
	 * 
	 * @Title: getLatTest 
	 * @Description: 测试获取纬度
	 * @return double
	 */
	public static final double getLatTest(){
		// Test values use their own keys, so they never overwrite the real saved location.
		return AppContext.getPreUtils().getFloat("LAT_TEST", 31.232546f);
	}
	
	/**
	 * 
	 * @Title: getLonTest 
	 * @Description: 测试获取经度
	 * @return double
	 */
	public static final double getLonTest(){
		return AppContext.getPreUtils().getFloat("LON_TEST", 121.484406f);
	}
	
	/**
	 * 
	 * @Title: saveLatTest 
	 * @Description: 测试保存纬度
	 * @param lat
	 * @return void
	 */
	public static final void saveLatTest(double lat){
		AppContext.getPreUtils().put("LAT_TEST", lat);
	}
	
	/**
	 * 
	 * @Title: saveLonTest 
	 * @Description: 测试保存经度
	 * @param lon
	 * @return void
	 */
	public static final void saveLonTest(double lon){
		AppContext.getPreUtils().put("LON_TEST", lon);
	}
	
	/**
	 * 
	 @Title: getAddress
	 @Description: get address
	 @return String
	 */
	public static final String getAddress(){
		return AppContext.getPreUtils().getString("pre_location_address", "未知");
	}
	
	/**
	 * 
	 @Title: getAddressName
	 @Description: get address name
	 @return String
	 */
	public static final String getAddressName(){
		return AppContext.getPreUtils().getString("pre_location_address_name", "未知");
	}
	
	
	/**
	 * The city is written only when non-empty, so a fix without a city keeps the last saved one.
	 * Both keys get the city. The address is also written under both address keys.
	 */
	public static void saveLocation(AMapLocation location){
		saveLat(location.getLatitude());
		saveLon(location.getLongitude());
		saveAddress(location.getAddress());
		if (!TextUtils.isEmpty(location.getCity())) {
			saveCity(location.getCity());
			saveCityName(location.getCity());
		}
		saveAddressName(location.getAddress());
	}
	
	public static LatLng getLatlng(double lat,double lon) {
		return new LatLng(lat, lon);
	}
	
	/**
	 * Treats the input as raw GPS coordinates and returns them converted by the map SDK. A new
	 * converter is built on every call.
	 */
	public static LatLng convertLatlng(double lat,double lon){
		LatLng latlng=new LatLng(lat, lon);
		CoordinateConverter converter  = new CoordinateConverter(AppContext.getInstance());

		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(latlng);
		return converter.convert();
	}
	

}
