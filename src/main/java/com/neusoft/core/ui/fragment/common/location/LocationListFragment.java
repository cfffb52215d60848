/*
 * Lists nearby and keyword-matched points of interest from AMap POI search so the user can pick a
 * location. On start and on pull-to-refresh it asks LocationService for a location, stores it in
 * the host activity's mLocation, and runs a nearby search within 5000 m. The keyboard search
 * action or the search icon runs a keyword search within the current city code. Results come back
 * in onPoiSearched and are appended, after a fixed first entry, both to listData and to the
 * adapter. Load-more requests further pages until a page under 20 results sets isShowAll. Typing
 * filters listData locally, and tapping a row hands the entity, or null for the first entry, to
 * LocationListActivity.setResult.
 */
package com.neusoft.core.ui.fragment.common.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.neusoft.R;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.ui.activity.common.location.LocationListActivity;
import com.neusoft.core.ui.adapter.common.location.LocationListAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：位置搜索列表页面
 */
public class LocationListFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener,AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView lvLocation;
    private AutoCompleteTextView atxtName;//搜索框
    private ImageView imgSearch;
    /**
     * Kept after each search so nextPage can request the next page of the same query.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private LocationListAdapter locaAdapter;//适配器
    private LocationListActivity mContext;//上下文
    private PoiResult poiResult; // poi返回的结果
    /**
     * Both doSearchQuery variants reset this to 0 before the first page.
     */
    private int currentPage = 0;//下拉刷新初始化
    /**
     * Full unfiltered result set; the text filter rebuilds the adapter from it.
     */
    private List<LocationListEntity> listData = new ArrayList<>();//数据源
    /**
     * Set when a page returns fewer than 20 results; blocks further load-more requests.
     */
    private boolean isShowAll = false;
    /**
     * Last trimmed text of the search box, passed to the adapter as the filter keyword.
     */
    private String mSearchStr = "";

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_location_list);
        mContext = (LocationListActivity) getActivity();
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        lvLocation = (PullToLoadMoreListView) findViewById(R.id.lv_location);
        atxtName = (AutoCompleteTextView) findViewById(R.id.atotxt_location_name);
        imgSearch = (ImageView) findViewById(R.id.img_search);

        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Set only once; the end of the data is tracked by isShowAll instead.
        lvLocation.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refreshing asks for a location again, and the nearby search restarts once one
                // arrives.
                initLocation();
            }
        });

        lvLocation.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once a page comes back with fewer than 20 results, no further pages are
                // requested until a new search clears the flag.
                if(!isShowAll){
                    nextPage();
                }
            }
        });
        imgSearch.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        lvLocation.setOnItemClickListener(this);
        //初始化适配器
        locaAdapter = new LocationListAdapter(mContext);
        lvLocation.setAdapter(locaAdapter);
        atxtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击键盘上的搜索
                    // The flag is cleared even when the blank-input check below then returns false
                    // without searching.
                    isShowAll=false;
                    // Returning false for blank input leaves the action unhandled and starts no
                    // search.
                    if (atxtName.getText() == null || "".equals(atxtName.getText().toString().trim())) {
                        return false;
                    }
                    mContext.showLoadingDialog();
                    // A search needs a known location, because doSearchQuery reads its city code.
                    if(mContext.mLocation!=null) {
                        doSearchQuery(atxtName.getText().toString().trim());
                    }
                    handled = true;
                }
                return handled;
            }
        });
        atxtName.addTextChangedListener(textWatcher);
        showLoadingDialog();
        initLocation();
    }

    public void initLocation() {
        //初始化定位
        LocationService.getInstance(getActivity()).requestLocation(new LocationService.ILocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Null locations are ignored, so the dialog and the refresh indicator stay until a
                // non-null one arrives; every non-null callback clears the list and starts a new
                // nearby search.
                if (location != null) {
                    dismissLoadingDialog();
                    ptrMain.refreshComplete();
                    mContext.mLocation = location;
                    doSearchQuery();
                }
            }
        });
    }

    /**
     * 下一页
     */
    public void nextPage() {

        // Does nothing before the first search; otherwise it changes the page number on the stored
        // query and asks poiSearch to search again, and the results are appended in onPoiSearched.
        if (query != null && poiSearch != null) {
            currentPage = currentPage + 1;
            query.setPageNum(currentPage);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.img_search:
                // The keyword search needs the city code from the stored location.
                if (mContext.mLocation == null) {
                    return;
                }
                doSearchQuery(atxtName.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //返回列表中的某一条数据
        LocationListEntity listEntity = locaAdapter.getItem(position);
        // The fixed first entry is matched by name, so choosing it returns null; any POI with the
        // same title would also return null.
        if (listEntity.getName().equals("不显示位置")) {
            mContext.setResult(null);
        } else {
            mContext.setResult(listEntity);
        }

    }


    /**
     * Nearby search: empty keyword in the current city code, limited by a 5000 m bound around the
     * stored location, 20 results a page.
     */
    protected void doSearchQuery() {

        listData.clear();
        locaAdapter.clearData(false);
        currentPage = 0;
        isShowAll = false;
        // The fixed first entry is added as two separate instances, one to listData and one to the
        // adapter.
        listData.add(new LocationListEntity("不显示位置"));
        locaAdapter.addData(new LocationListEntity("不显示位置"));
        query = new PoiSearch.Query("", "", mContext.mLocation.getCityCode());
        query.setPageSize(20);
        query.setPageNum(currentPage);
        PoiSearch.SearchBound sb = new PoiSearch.SearchBound(new LatLonPoint(mContext.mLocation.getLatitude(), mContext.mLocation.getLongitude()), 5000, true);

        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setBound(sb);
        poiSearch.setOnPoiSearchListener(LocationListFragment.this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Keyword search: same reset as the nearby search, but it has no bound, so only the key and
     * the city code limit the results.
     */
    protected void doSearchQuery(String key) {

        listData.clear();
        locaAdapter.clearData(false);
        currentPage = 0;
        isShowAll = false;
        listData.add(new LocationListEntity("不显示位置"));
        locaAdapter.addData(new LocationListEntity("不显示位置"));
        query = new PoiSearch.Query(key, "", mContext.mLocation.getCityCode());
        query.setPageSize(20);
        query.setPageNum(currentPage);

        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(LocationListFragment.this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        // The dialog is dismissed for every callback; rCode is not checked, so a null result
        // simply adds nothing.
        mContext.dismissLoadingDialog();
        if (result != null) {
            lvLocation.loadMoreComplete();
            poiResult = result;
            List<PoiItem> pois = result.getPois();
            if(pois!=null){
                // With a page size of 20, a page of 13 sets isShowAll and load-more stops; a full
                // page of 20 keeps paging, and a following empty page then sets the flag.
                if(pois.size()<20){//总数小于20的时候，就不去请求更多数据
                    isShowAll=true;
                }
                for (PoiItem poiItem : pois) {
                    LocationListEntity le = new LocationListEntity();
                    le.setName(poiItem.getTitle());
                    // Address falls back to the title when there is no snippet, otherwise it is
                    // the city name followed by the snippet.
                    if (poiItem.getSnippet() == null || "".equals(poiItem.getSnippet())) {
                        le.setAddress(poiItem.getTitle());
                    } else {
                        le.setAddress(poiItem.getCityName() + poiItem.getSnippet());
                    }
                    le.setLat(poiItem.getLatLonPoint().getLatitude());
                    le.setLng(poiItem.getLatLonPoint().getLongitude());
                    le.setSelected(0);
                    if (poiItem.getCityName() != null) {
                        // Drops the 市 character from the city name, e.g. "北京市" becomes "北京".
                        le.setCity(poiItem.getCityName().replace("市", ""));
                    }
                    listData.add(le);
                    locaAdapter.addData(le);
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Filters the shown rows locally against listData without a new search.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mSearchStr = s.toString().trim();
            if (s.toString().trim().equals("")) {
                // With empty text the full listData is handed back to the adapter.
                locaAdapter.addData(listData);
            } else {
                //如果不是空字符的情况则进行匹配查询
                locaAdapter.clearData(true);
                // Case-insensitive substring match on name or address, e.g. key "park" matches
                // "Central Park".
                String key = s.toString().trim().toLowerCase();
                for (int i = 0; i < listData.size(); i++) {
                    LocationListEntity entity = listData.get(i);
                    if (entity.getName().trim().toLowerCase().contains(key) ||
                            entity.getAddress().trim().toLowerCase().contains(key)) {
                        locaAdapter.setFilterKeyWords(mSearchStr);
                        locaAdapter.addData(entity);
                    }
                }
            }

        }
    };

    /**
     * Setting the text first runs the TextWatcher filter; then a non-empty key starts a keyword
     * search if a location is known.
     */
    public void onShowListFromMap(String key) {
        atxtName.setText(key);
        if (!"".equals(key)) {
            mContext.showLoadingDialog();
            if(mContext.mLocation!=null) {
                doSearchQuery(atxtName.getText().toString().trim());
            }
        }
    }

}
