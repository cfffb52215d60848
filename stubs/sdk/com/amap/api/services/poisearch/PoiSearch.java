/*
 * Stand-in for the AMap search SDK (com.amap.api.services): POI search is an AMap web service that
 * can't be reached here, so a search looks among the cities the geocoder stand-in holds: it answers,
 * on the main thread, with success and the asked page of those whose name contains the keyword (and,
 * with a bound, whose centre lies within its radius), each with its centre; with none, a result
 * holding no places (the SDK's "nothing found"). Category and city of the query are not looked at.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;

public class PoiSearch {

	private static final int CODE_SUCCESS = 0;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener target = listener;
		if (target == null) {
			return;
		}
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (Object[] city : GeocodeSearch.CITIES) {
			String name = (String) city[0];
			LatLonPoint centre = new LatLonPoint((Double) city[1], (Double) city[2]);
			// The bound's distanceSort is ignored: places stay in table order, where the SDK, when
			// asked to, sorts them by distance.
			if (!name.contains(query.keyword) || bound != null && metres(bound.center, centre) > bound.radiusInMeters) {
				continue;
			}
			PoiItem item = new PoiItem(name, centre, name, "");
			item.setCityName(name);
			found.add(item);
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		final ArrayList<PoiItem> page = from < to ? new ArrayList<PoiItem>(found.subList(from, to)) : null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onPoiSearched(new PoiResult(query, page), CODE_SUCCESS);
			}
		});
	}

	private static float metres(LatLonPoint a, LatLonPoint b) {
		float[] result = new float[1];
		Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
		return result[0];
	}

	public static class Query {

		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {

		private final LatLonPoint center;
		private final int radiusInMeters;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
			this.center = center;
			this.radiusInMeters = radiusInMeters;
			this.distanceSort = distanceSort;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}
}
