/*
 * Lets the user pick a place and returns it as a LocationListEntity: either the current location
 * or a result of a keyword place search with the AMap SDK. The keyboard search action calls
 * doSearchQuery, which resets the list and starts an asynchronous query for page 0. onPoiSearched
 * appends each page, and load-more calls nextPage to fetch the next page with the same query; a
 * page shorter than 20 items marks the end. Both kinds of pick go through finishWithResult, which
 * sets RESULT_OK with the entity under INTENT_DEST_LOCATION.
 */
package com.neusoft.core.ui.activity.rungroup.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.neusoft.R;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.RunGroupDestAdapter;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.List;

public class RunGroupDestActivity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

	public static final String INTENT_DEST_LOCATION = "intent_dest_location";

	private EditText edtSearch;
	private PullToLoadMoreListView plvDest;
	private ImageView imgClear;
	private LinearLayout linCurrLocation;

	/**
	 * Query of the latest search; nextPage changes only its page number and runs it again.
	 */
	private PoiSearch.Query mQuery;

	private RunGroupDestAdapter mRunGroupDestAdapter;

	private PoiSearch mPoiSearch;

	/** 当前页 */
	private int mCurrPage = 0;
	/**
	 * Set when the last page has arrived; it stops load-more from requesting further pages until a
	 * new search clears it.
	 */
	private boolean mShowAll;

	private String mSearchKey;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_group_dest);
	}

	@Override
	protected void initView() {

		initTitle("地图位置搜索");

		plvDest = (PullToLoadMoreListView) findViewById(R.id.lv_destination);
		mRunGroupDestAdapter = new RunGroupDestAdapter(this);
		plvDest.setAdapter(mRunGroupDestAdapter);
		plvDest.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (!mShowAll) {
					nextPage();
				}
			}
		});
		plvDest.setOnItemClickListener(this);

		linCurrLocation = (LinearLayout) findViewById(R.id.lin_curr_locaton);
		linCurrLocation.setOnClickListener(this);
		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		edtSearch = (EditText) findViewById(R.id.edt_search);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// A new search clears the end-of-results flag.
					mShowAll = false;
					mSearchKey = edtSearch.getText().toString().trim();
					if (!TextUtils.isEmpty(mSearchKey)) {
						showLoadingDialog();
						doSearchQuery(mSearchKey);
						return true;
					}
				}
				// Other actions and blank keys return false, so the editor handles them normally.
				return false;
			}
		});
		edtSearch.addTextChangedListener(textWatcher);
	}

	public void nextPage() {
		// Does nothing before the first search, when no query exists yet.
		if (mQuery != null && mPoiSearch != null) {
			mCurrPage++;
			mQuery.setPageNum(mCurrPage);
			mPoiSearch.searchPOIAsyn();
		}
	}

	@Override
	protected void initData(Bundle savedInstance) {
		plvDest.setHasMore(true);
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String searchKey) {

		// Clearing first makes the new results replace the old list rather than extend it.
		mRunGroupDestAdapter.clearData(true);
		mCurrPage = 0;
		mQuery = new PoiSearch.Query(searchKey, "省级地名|直辖市级地名|地市级地名|区县级地名",
				"");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		mQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
		mQuery.setPageNum(mCurrPage);// 设置查第一页

		mPoiSearch = new PoiSearch(mContext, mQuery);
		mPoiSearch.setOnPoiSearchListener(this);
		mPoiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int id = view.getId();

		if (id == R.id.lin_curr_locaton) {
			LocationListEntity location = new LocationListEntity();
			// The current position comes from LocationUtil as it stands at click time; no search
			// is involved.
			location.setName(LocationUtil.getAddressName());
			location.setLat(LocationUtil.getLat());
			location.setLng(LocationUtil.getLon());
			location.setAddress(LocationUtil.getAddress());
			finishWithResult(location);
		} else if (id == R.id.img_clear) {
			edtSearch.setText("");
		}
	}

	private void finishWithResult(LocationListEntity location) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_DEST_LOCATION, location);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LocationListEntity location = mRunGroupDestAdapter.getItem(position);
		finishWithResult(location);
	}

	/**
	 * Typing starts no search; this only toggles the clear button and, when the text is blank,
	 * brings back the current-location row and empties and hides the results.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			mSearchKey = s.toString().trim();
			if (TextUtils.isEmpty(mSearchKey)) {
				linCurrLocation.setVisibility(View.VISIBLE);
				mRunGroupDestAdapter.clearData(true);
				imgClear.setVisibility(View.GONE);
				plvDest.setVisibility(View.GONE);
			} else {
				imgClear.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// rCode is not checked; only a null result counts as failure.
		dismissLoadingDialog();
		if (result != null) {
			linCurrLocation.setVisibility(View.GONE);
			plvDest.setVisibility(View.VISIBLE);
			plvDest.loadMoreComplete();
			List<PoiItem> list = result.getPois();
			if (list == null) {
				// A null item list leaves the adapter and the paging flags unchanged.
				return;
			}
			// A short page means the end: with 20 per page, 7 items set mShowAll; exactly 20 keeps
			// load-more on, and a following empty page then ends it.
			if (list.size() < 20) {
				// 最后一页
				mShowAll = true;
				plvDest.setHasMore(false);
			} else {
				mShowAll = false;
				plvDest.setHasMore(true);
			}
			for (PoiItem poi : list) {
				LocationListEntity location = new LocationListEntity();
				location.setName(poi.getTitle());
				if (poi.getSnippet() != null && !"".equals(poi.getSnippet())) {
					// The address is the city name joined to the snippet, or the title when the
					// snippet is null or empty.
					location.setAddress(poi.getCityName() + poi.getSnippet());
				} else {
					location.setAddress(poi.getTitle());
				}
				location.setLat(poi.getLatLonPoint().getLatitude());
				location.setLng(poi.getLatLonPoint().getLongitude());
				location.setSelected(0);
				if (poi.getCityName() != null) {
					// Every 市 character is removed, so 北京市 becomes 北京.
					location.setCity(poi.getCityName().replace("市", ""));
				}
				mRunGroupDestAdapter.addData(location);
			}
		} else {
			showToast("搜索失败");
		}
		mRunGroupDestAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

}
