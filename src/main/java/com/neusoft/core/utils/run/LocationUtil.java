/*
 * Filters a stream of AMap location fixes for a track, rejecting fixes that are inaccurate, out of
 * time order, too close to the last one, too fast too often, or turning too sharply, and
 * reverse-geocodes points into a city and place. The filters share static state: tempLocation
 * holds the first fix given to initFirstVoliad, the list location keeps recent fixes for the
 * three-point angle test, and count and angleCount cap how many fixes in a row may be dropped.
 * Nothing here resets this state, so every caller in the process shares one filter.
 */
package com.neusoft.core.utils.run;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.neusoft.core.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位工具类
 * 
 */
public class LocationUtil {

	/** 上次的位置 */
	static AMapLocation tempLocation;

	/**
	 * Once it holds two fixes, checkLocationIsVolid(AMapLocation) adds the newest, tests the first
	 * three, and drops the oldest, leaving two again.
	 */
	static List<AMapLocation> location = new ArrayList<AMapLocation>(4);

	// 记录跳过的次数
	static int count = 0;
	/**
	 * Counts consecutive fixes dropped by the angle test.
	 */
	static int angleCount = 0;

	/**
	 * Fixes with accuracy at or below 0 or above this value are rejected by every check.
	 */
	static int accuracy = 120;

	OnRequestAddressListener listener;

	public LocationUtil() {
	}

	/**
	 * getTime is in milliseconds, so a ratio above 130 means under about 7.7 m per second. A
	 * faster fix is dropped while count is 0 to 3, so four in a row are dropped and the fifth
	 * passes and resets count. Example: 20 m in 1000 ms gives 50 and is dropped.
	 */
	public static AMapLocation checkLocationIsVolid(AMapLocation lastLocation, AMapLocation aMapLocation) {
		// 信号太低的滤过
		if (aMapLocation.getAccuracy() <= 0 || aMapLocation.getAccuracy() > accuracy) {
			aMapLocation = null;
		} else {
			// 计算速度
			if (aMapLocation.getTime() >= lastLocation.getTime()) {
				if (aMapLocation.distanceTo(lastLocation) < 10) {
					aMapLocation = null;
				} else if (!((aMapLocation.getTime() - lastLocation.getTime()) / aMapLocation.distanceTo(lastLocation) > 130) && count <= 3) {
					count++;
					aMapLocation = null;
				} else {
					count = 0;
				}
			} else {
				aMapLocation = null;
			}
		}
		return aMapLocation;
	}

	/**
	 * 初始化第一个位置点，第一个点本身返回null
	 */
	public static AMapLocation initFirstVoliad(AMapLocation aMapLocation) {
		// tempLocation is set only here, so every later fix is compared with the first fix, which
		// itself returns null.
		AMapLocation location = null;
		if (tempLocation == null) {
			tempLocation = aMapLocation;
			LocationUtil.location.add(aMapLocation);
		} else {
			location = checkLocationIsVolid(tempLocation, aMapLocation);
		}

		return location;
	}

	/**
	 * Accepts a first GPS fix only within the accuracy limit and seeds the angle window with it.
	 */
	public static AMapLocation initFirstGPSVoliad(AMapLocation aMapLocation) {
		AMapLocation location = null;

		if (aMapLocation.getAccuracy() <= 0 || aMapLocation.getAccuracy() > accuracy) {
			location = null;
		} else {
			location = aMapLocation;
			LocationUtil.location.add(aMapLocation);
		}
		return location;
	}

	/**
	 * temp stays null for fixes rejected on accuracy, time or distance; survivors go on to the
	 * three-point angle test.
	 */
	public static AMapLocation checkLocationGPSIsVolid(AMapLocation lastLocation, AMapLocation aMapLocation) {

		AMapLocation temp = null;
		// 信号太低的滤过
		if (aMapLocation.getAccuracy() <= 0 || aMapLocation.getAccuracy() > accuracy) {
			aMapLocation = null;
		} else {
			// 计算速度
			if (aMapLocation.getTime() >= lastLocation.getTime()) {
				if (aMapLocation.distanceTo(lastLocation) < 10) {
					aMapLocation = null;
				} else {
					// 判断角度
					temp = checkLocationIsVolid(aMapLocation);
				}
			} else {
				aMapLocation = null;
			}
		}

		return temp;
	}

	/**
	 * 判断三个坐标点是否有效
	 */
	public static AMapLocation checkLocationIsVolid(AMapLocation aMapLocation) {
		// The first two fixes pass without an angle test because a vertex needs a point on each
		// side.
		if (location.size() < 2) {
			location.add(aMapLocation);
		} else {
			// 判断是否有效，如果有效，移除第一个点
			location.add(aMapLocation);
			// The oldest entry is removed whether or not the fix passes, so the window always
			// slides by one.
			if (isLastLocationIsValid(location)) {
				location.remove(0);
			} else {
				aMapLocation = null;
				location.remove(0);
			}

		}
		return aMapLocation;
	}

	/**
	 * 得到三个点的角度
	 * 
	 * @param apoint 三个位置点，以第二个点为顶点
	 */
	public static int getAngleOfThreadPoint(AMapLocation... apoint) {
		// Takes headings from the middle point to each neighbor and folds their difference into
		// 0..180. Example: 10 and 200 differ by 190, giving 170; a straight path is near 180.
		int temp =
		    LatlngUtil.getDirectionJiaodu(apoint[1].getLatitude(), apoint[1].getLongitude(), apoint[0].getLatitude(), apoint[0].getLongitude());

		int db =
		    LatlngUtil.getDirectionJiaodu(apoint[1].getLatitude(), apoint[1].getLongitude(), apoint[2].getLatitude(), apoint[2].getLongitude());

		if (Math.abs(db - temp) > 180) {
			return 360 - Math.abs(db - temp);
		} else {
			return Math.abs(db - temp);
		}
	}

	/**
	 * 判断最新的坐标数据是否有效
	 */
	public static boolean isLastLocationIsValid(List<AMapLocation> locations) {
		// An angle of 130 or less is a turn of at least 50 degrees from straight; such fixes are
		// rejected at most three times in a row, then one is accepted and the counter resets.
		int angle = getAngleOfThreadPoint(locations.get(0), locations.get(1), locations.get(2));
		// 如果角度不大于130度则判断是无效点，最多连续滤过三次
		if (angle <= 130 && angleCount < 3) {
			angleCount++;
			return false;
		} else {
			angleCount = 0;
			return true;
		}
	}

	public static void requestAddrLoactionGPS(Context context, LatLng p, final OnRequestAddressListener listener) {
		// Converts WGS-84 coordinates to GCJ-02 before the lookup, which receives them unchanged.
		Gps gps = GpsUtil.gps84_To_Gcj02(p.latitude, p.longitude);
		requestAddrLoactionGCJ(context, new LatLng(gps.getWgLat(), gps.getWgLon()), listener);
	}

	public static void requestAddrLoactionGCJ(Context context, LatLng p, final OnRequestAddressListener listener) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		LatLonPoint point = new LatLonPoint(p.latitude, p.longitude);
		// Searches within a radius of 10 around the point, given in AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(point, 10, "autonavi");
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				String city = null;
				String place = null;
				// Only rCode 0 counts as success; any other code, or a result without a formatted
				// address, reports null city and place.
				if (rCode == 0) {
					if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
						RegeocodeAddress ra = result.getRegeocodeAddress();
						// When the city is empty, the province stands in as the city.
						if (ObjectUtil.isNullOrEmpty(ra.getCity())) {
							city = ra.getProvince();
						} else {
							city = ra.getCity();
						}
						String str = ra.getFormatAddress();
						// getCity may be null when the province was used as city.
						if (ra.getCity() != null) {
							str = str.replace(ra.getCity(), "");
						}
						// Strips the city and province text so place keeps the rest; e.g.
						// "ProvinceCityStreet1" becomes "Street1".
						place = str.replace(ra.getProvince(), "");
					}
				}
				// The listener is called once per query, whether or not the lookup succeeded.
				listener.setAddress(city, place);
			}

			@Override
			public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
			}
		});
		// The search runs asynchronously; the result arrives later through the callback above.
		geocoderSearch.getFromLocationAsyn(query);
	}

	public interface OnRequestAddressListener {
		public void setAddress(String city, String place);
	}
}
