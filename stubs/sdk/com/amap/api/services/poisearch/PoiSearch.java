/*
 * Stand-in for the AMap search SDK (com.amap.api.services): POI search is an AMap web service that
 * can't be reached here, so every search answers, on the main thread, with success and a result
 * holding no places (the SDK's "nothing found"); the app then shows its own nothing-found state.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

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
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onPoiSearched(new PoiResult(query, null), CODE_SUCCESS);
			}
		});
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
