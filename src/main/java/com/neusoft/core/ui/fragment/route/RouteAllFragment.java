/*
 * Shows the route library in a paged pull-to-load list, and its rows open the route detail screen.
 * Pages come from HttpRouteApi either by type, using mFilter and mOrder, or by destination
 * keyword; which of the two depends on loadByDest. Each response is stored in the static
 * mAllRouteList, so onStart can show it again without a network call. The filter and order buttons
 * exist twice, once in the fixed bar and once in a list header, and onActivityResult updates both
 * copies. Choosing a destination in the search screen switches to destination mode and resets
 * filter and order to their defaults.
 */
package com.neusoft.core.ui.fragment.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.json.route.RouteFilterEntity;
import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.entity.json.route.RouteList;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.route.RouteDetailActivity;
import com.neusoft.core.ui.activity.route.RouteFilterActivity;
import com.neusoft.core.ui.activity.route.RouteSearchActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.route.RouteAllListHolder;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.run.LatlngUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteAllFragment extends RouteListFragment  implements AbsListView.OnScrollListener {

    /**
     * FILTER and ORDER serve both as request codes for RouteFilterActivity and as the
     * "intent_show_type" value that is sent out and read back in onActivityResult.
     */
    private final int FILTER  = 0;
    private final int ORDER   = 1;
    private String mCity = "全部";
    /**
     * Defaults of 7 for filter and 1 for order; onActivityResult restores these same values when a
     * destination is picked.
     */
    private int mFilter = 7;
    private int mOrder  = 1;
    /**
     * Set to true only after a destination pick, and nothing here sets it back, so later refreshes
     * and load-more calls keep using the destination query.
     */
    private boolean loadByDest = false;
    /**
     * Read from LatlngUtil when the fragment is constructed. It is the destination search text and
     * is also shown in both keyword labels.
     */
    private String mKeyWord  = LatlngUtil.getCityName();
    private final int ACTIVITY_REQUEST_FOR_SEARCH = 1;
    private TextView txtFilter;
    private TextView txtOrder;
    private TextView txtKeyWord;

    private TextView txtFilterHeader;
    private TextView txtOrderHeader;
    private TextView txtKeyWordHeader;
    /**
     * Static, so it outlives this fragment and is shared by every instance; responses replace it
     * or append to it, and clearRoute empties it.
     */
    public static List<RouteItem> mAllRouteList = new ArrayList<RouteItem>();

    @Override
    public void onStart() {
        super.onStart();
        // An empty cache fetches the first page with a loading dialog; otherwise the cached rows
        // are rebound without any request.
        if(mAllRouteList.size() == 0){
            loadData(true, true);
        }else{
            mRouteListAdapter.setData(mAllRouteList);
            mRouteListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mRouteListAdapter = new CommonAdapter<RouteItem>(getActivity(), RouteAllListHolder.class);
        plvRoute.setAdapter(mRouteListAdapter);
        initOrderFilter();
        plvRoute.setOnScrollListener(this);
    }

    private void initOrderFilter(){
        txtFilter = (TextView)findViewById(R.id.rbtn_filter);
        txtOrder = (TextView)findViewById(R.id.rbtn_order);
        txtKeyWord = (TextView)findViewById(R.id.txt_keyword);

        findViewById(R.id.lin_search).setOnClickListener(this);
        txtFilter.setOnClickListener(this);
        txtOrder.setOnClickListener(this);

        // A second copy of the filter bar is inflated with the same view ids, so onClick handles
        // its buttons exactly like those in the fixed bar.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_route_filter, null);
        txtFilterHeader = (TextView) view.findViewById(R.id.rbtn_filter);
        txtOrderHeader  = (TextView) view.findViewById(R.id.rbtn_order);
        txtKeyWordHeader  = (TextView) view.findViewById(R.id.txt_keyword);
        view.findViewById(R.id.lin_search).setOnClickListener(this);
        txtFilterHeader.setOnClickListener(this);
        txtOrderHeader.setOnClickListener(this);
        // Added as a non-selectable header, it takes list position 0; that is why onItemClick
        // subtracts 1.
        plvRoute.addHeaderView(view, null, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        txtKeyWord.setText(mKeyWord);
        txtKeyWordHeader.setText(mKeyWord);
    }

    @Override
    protected void loadData(boolean isFirst, boolean loading) {
        if(!loadByDest){
            loadRouteByType(isFirst, loading);
        }else{
            loadRouteByDest(isFirst, loading);
        }
    }

    private void loadRouteByDest(boolean isFirst, boolean loading){
        // The start offset is the number of rows already loaded; for example, with 20 rows shown
        // the next page starts at 20, and a first load starts at 0.
        int start = isFirst ? 0 : mRouteListAdapter.getCount();
        new HttpRouteApi(getActivity()).searchRouteLibByDestination(mFilter, mOrder, mKeyWord, start, PAGE_SIZE, loading, new ResponeListener(isFirst));
    }

    private void loadRouteByType(boolean isFirst, boolean loading){
        int start = isFirst ? 0 : mRouteListAdapter.getCount();
        new HttpRouteApi(getActivity()).getRouteLibListByType(mFilter, mOrder, start, PAGE_SIZE, loading,new ResponeListener(isFirst));
    }

    @Override
    protected void refreshData() {
        // Pull-to-refresh reloads from offset 0 without a dialog, because the pull header already
        // shows progress.
        loadData(true, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rbtn_filter) {
            startActivityForResult(getActivity(), RouteFilterActivity.class, FILTER, getBundle(FILTER));
        } else if (id == R.id.rbtn_order) {
            startActivityForResult(getActivity(), RouteFilterActivity.class, ORDER, getBundle(ORDER));
        } else if (id == R.id.lin_search) {
            onSearchAction();
        }
    }

    private void onSearchAction(){
        Bundle bundle = new Bundle();
        List<RouteItem> routeItems = new ArrayList<>();
        routeItems.addAll(RouteUtil.mUserRouteList);
        routeItems.addAll(mAllRouteList);
        bundle.putSerializable("arg_local_route", (Serializable) routeItems);
        startActivityForResult(getActivity(), RouteSearchActivity.class, ACTIVITY_REQUEST_FOR_SEARCH, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Subtract 1 because position 0 is the filter header view.
        RouteItem routeItem = (RouteItem)mRouteListAdapter.getItem(i - 1);
        Bundle bundle = new Bundle();
        bundle.putInt("route_lib_version", routeItem.getVersion());
        bundle.putLong("route_lib_id", routeItem.getRouteLibId());
        bundle.putString("route_id", String.valueOf(routeItem.getRouteId()));
        startActivityForResult(getActivity(), RouteDetailActivity.class, 4097, bundle);
    }

    /**
     * Carries isFirst so that the response either replaces the cached list (first page) or appends
     * to it (load more).
     */
    class ResponeListener extends HttpResponeListener<RouteList>{
        private boolean isFirst;

        public ResponeListener(boolean first) { isFirst = first; }

        @Override
        public void responeData(RouteList routeList) {
            // Both progress indicators are stopped before the null checks, so they also end when
            // the response is empty or unusable.
            plvRoute.loadMoreComplete();
            ptr.refreshComplete();
            // getActivity() is null once the fragment is detached, and a late response is then
            // dropped.
            if(routeList != null && getActivity() != null && routeList.getList() != null){
                if (isFirst) {
                    mAllRouteList = routeList.getList();
                } else {
                    mAllRouteList.addAll(routeList.getList());
                }
                mRouteListAdapter.setData(mAllRouteList);

                // A page shorter than PAGE_SIZE (10) is the last one; for example, 7 items turn
                // load-more off.
                plvRoute.setHasMore(routeList.getList().size() >= PAGE_SIZE);

                findViewById(R.id.txt_no_data).setVisibility(mRouteListAdapter.isEmpty()?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Passes the current filter and order ids, plus their labels read from the fixed bar, so the
     * filter screen can show what is selected now.
     */
    private Bundle getBundle(int show_type){
        Bundle bundle = new Bundle();
        bundle.putInt("intent_show_type", show_type);
        bundle.putString("filter",String.valueOf(mFilter));
        bundle.putString("order",String.valueOf(mOrder));
        bundle.putString("filter_name",((TextView)findViewById(R.id.rbtn_filter)).getText().toString());
        bundle.putString("order_name", ((TextView) findViewById(R.id.rbtn_order)).getText().toString());
        bundle.putString("key_word", mKeyWord);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 with data is read as a filter-screen result; its "intent_show_type" says
        // whether the filter, the order or a search was chosen.
        if (resultCode == 0 && data != null) {
            int type = data.getIntExtra("intent_show_type", 0);
            RouteFilterEntity entity = (RouteFilterEntity)data.getSerializableExtra("intent_filter_result");
            if(type == FILTER){
                txtFilter.setText(entity.getName());
                txtFilterHeader.setText(entity.getName());
                // The entity id must be a numeric string, or parseInt throws.
                mFilter = Integer.parseInt(entity.getId());
                loadData(true, true);
            }else if(type == ORDER){
                txtOrder.setText(entity.getName());
                // The header copy shows only the first four characters, so an order name needs at
                // least four characters or substring throws.
                txtOrderHeader.setText(entity.getName().substring(0, 4));
                mOrder = Integer.parseInt(entity.getId());
                loadData(true, true);
            }else { // search
                onSearchAction();
            }
        }else if(requestCode == ACTIVITY_REQUEST_FOR_SEARCH && resultCode == 1 && data != null){
            LocationListEntity key = (LocationListEntity)data.getSerializableExtra(RouteDestSearchFragment.INTENT_ROUTE_SEARCH_KEY);
            if (key != null) {
                // The query keyword becomes the place's city, while both labels show the place
                // name.
                mKeyWord = StringUtil.getText(key.getCity());
                txtKeyWord.setText(StringUtil.getText(key.getName()));
                txtKeyWordHeader.setText(StringUtil.getText(key.getName()));

                // reset filter and order to their defaults
                mFilter = 7;
                mOrder  = 1;
                txtFilter.setText("官方");
                txtOrder.setText("离我最近");
                txtFilterHeader.setText("官方");
                txtOrderHeader.setText("离我最近");
                // Switch to destination mode so that later refresh and load-more calls also query
                // by destination.
                loadByDest = true;
                loadRouteByDest(true, true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        plvRoute.onScrollStateChanged(absListView, i);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        plvRoute.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        // Index 0 is the header filter bar; once the list scrolls to index 2 or beyond, linInvis
        // is shown in its place.
        if(firstVisibleItem >= 2){
            linInvis.setVisibility(View.VISIBLE);
        }else{
            linInvis.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the shared cache so that the next onStart fetches the first page again.
     */
    public void clearRoute(){
        mAllRouteList.clear();
    }
}
