/*
 * Stand-in for the AMap search SDK (com.amap.api.services): geocoding is an AMap web service that
 * can't be reached here, so a point-to-address search answers, on the main thread, with the nearest
 * of the cities below (no district or street) when the point lies within 100 km of its centre, else
 * with no result and the SDK's network-error code.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	/** The SDK's code for a search whose service could not be reached. */
	private static final int CODE_NETWORK_ERROR = 27;

	/** City name as the SDK writes it, centre latitude and longitude, province; also the places POI search finds. */
	public static final Object[][] CITIES = {
			{"北京市", 39.904, 116.407, "北京市"}, {"上海市", 31.230, 121.474, "上海市"},
			{"天津市", 39.084, 117.201, "天津市"}, {"重庆市", 29.563, 106.551, "重庆市"},
			{"沈阳市", 41.806, 123.432, "辽宁省"}, {"大连市", 38.914, 121.615, "辽宁省"},
			{"西安市", 34.341, 108.940, "陕西省"}, {"南京市", 32.060, 118.797, "江苏省"},
			{"武汉市", 30.593, 114.305, "湖北省"}, {"杭州市", 30.274, 120.155, "浙江省"},
			{"成都市", 30.573, 104.066, "四川省"}, {"广州市", 23.129, 113.264, "广东省"},
			{"深圳市", 22.543, 114.058, "广东省"}};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		if (target == null) {
			return;
		}
		// The query's radius and coordinate type are not looked at: a GPS point is measured as
		// given, where the SDK first converts it to AMap coordinates.
		Object[] nearest = nearestCity(query.getPoint().getLatitude(), query.getPoint().getLongitude());
		RegeocodeResult found = null;
		if (nearest != null) {
			RegeocodeAddress address = new RegeocodeAddress();
			address.setCity((String) nearest[0]);
			address.setProvince((String) nearest[3]);
			address.setFormatAddress(nearest[3].equals(nearest[0]) ? (String) nearest[0] : nearest[3] + "" + nearest[0]);
			address.setDistrict("");
			StreetNumber street = new StreetNumber();
			street.setStreet("");
			address.setStreetNumber(street);
			found = new RegeocodeResult(query, address);
		}
		final RegeocodeResult result = found;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onRegeocodeSearched(result, result == null ? CODE_NETWORK_ERROR : 0);
			}
		});
	}

	/** The row of CITIES nearest to the point, if its centre lies within 100 km of it, else null. */
	public static Object[] nearestCity(double lat, double lon) {
		Object[] nearest = null;
		double best = 100000;
		for (Object[] city : CITIES) {
			float[] metres = new float[1];
			Location.distanceBetween(lat, lon, (Double) city[1], (Double) city[2], metres);
			if (metres[0] < best) {
				best = metres[0];
				nearest = city;
			}
		}
		return nearest;
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
