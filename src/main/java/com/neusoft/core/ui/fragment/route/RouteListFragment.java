/*
 * Base for route list screens. It sets up the shared layout, the pull-to-refresh frame and the
 * load-more list view. Subclasses supply the adapter and the fetching through loadData and
 * refreshData. PAGE_SIZE, 10, is the page length subclasses request and compare against.
 */
package com.neusoft.core.ui.fragment.route;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public abstract class RouteListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected final int PAGE_SIZE = 10;
    protected CommonAdapter mRouteListAdapter;
    protected PullToLoadMoreListView plvRoute;
    protected PtrFrameLayout ptr;
    protected LinearLayout linInvis;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_route_list);
    }

    @Override
    protected void initView() {
        plvRoute = (PullToLoadMoreListView) findViewById(R.id.plv_route);
        linInvis = (LinearLayout)findViewById(R.id.lin_invis);
        // init pull down to refresh
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Re-enable load-more before refreshing, so paging works again after an earlier
                // short page turned it off.
                plvRoute.setHasMore(true);
                refreshData();
            }
        });
        plvRoute.setOnItemClickListener(this);
        plvRoute.setHasMore(true);
        plvRoute.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more appends a page (isFirst false) without a loading dialog.
                loadData(false, false);
            }
        });
    }

    protected abstract void loadData(boolean isFirst, boolean loading);

    protected abstract void refreshData();

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
