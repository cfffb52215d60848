/*
 * Shows the user's route history in a pull-to-refresh list with load-more paging, fetched through
 * HttpUserApi for the user id read from the host RouteAddActivity. initData creates the adapter
 * and loads 20 rows starting at sp. requestData handles both gestures. When sp is -1 or -2 it
 * pages by the adapter's startIndex and replaces the list on refresh. Otherwise it slides a window
 * of offsets: refresh moves decrementSp back and puts the lower-offset rows first, while load more
 * moves incrementSp forward and appends.
 */
package com.neusoft.route;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class RouteHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Starting row offset; the values -1 and -2 switch requestData to startIndex paging. initData
     * sets it to 0.
     */
    private int sp = 0;
    /**
     * Lowest offset already loaded; refresh walks it down one page at a time.
     */
    private int decrementSp = 0;
    /**
     * Start offset of the last page requested by load more.
     */
    private int incrementSp = 0;

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvHistoryOfDay;
    // =================历史适配器=================
    private RouteHistoryAdapter myAdapter;
    private TextView txtRouteId;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_history);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvHistoryOfDay = (PullToLoadMoreListView) findViewById(R.id.plv_history);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Assumes more rows exist until a page returns fewer than 20.
        plvHistoryOfDay.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline refresh only ends the spinner, without sending a request.
                if (NetworkUtil.hasNetwork(getActivity())) {
                    requestData(true);
                } else {
                    ptrMain.refreshComplete();
                }
            }
        });
        plvHistoryOfDay.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        plvHistoryOfDay.setOnItemClickListener(this);
        // 列表底部留白
        View viewFooter = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Fixed 50-pixel blank footer; the height is set in raw pixels.
        params.height = 50;
        viewFooter.setLayoutParams(params);
        plvHistoryOfDay.addFooterView(viewFooter);
        txtRouteId = (TextView) findViewById(R.id.route_id);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sp = 0;
        decrementSp = sp;
        incrementSp = sp;
        myAdapter = new RouteHistoryAdapter(getActivity(), RouteHistoryHolder.class);
        plvHistoryOfDay.setAdapter(myAdapter);
        // The cast requires this fragment to be hosted by RouteAddActivity.
        myAdapter.setUserId(((RouteAddActivity) getActivity()).getUserId_2());
        if (NetworkUtil.hasNetwork(getActivity())) {
            if (sp == -1 || sp == -2) {
                requestData(true);
                return;
            }
            // Initial load: 20 rows from offset sp, passing true where the paging calls pass
            // false.
            requestDataByIndex(sp);
        } else {
            ptrMain.refreshComplete();
        }
    }

    private void requestData(final boolean isRefresh) {
        if (sp == -1 || sp == -2) {
            if (isRefresh) {
                // Refresh restarts at page 0; addDataIncrement then advances startIndex, so the
                // next load more asks for offset 20.
                myAdapter.setStartIndex(0);
            }
            new HttpUserApi(getActivity()).getUserRoutehistory(((RouteAddActivity) getActivity()).getUserId_2(), myAdapter.getStartIndex(), 20, false, new HttpResponeListener<UserRouteHistoryResponse>() {
                @Override
                public void responeData(UserRouteHistoryResponse response) {
                    if (isRefresh) {
                        ptrMain.refreshComplete();
                    } else {
                        plvHistoryOfDay.loadMoreComplete();
                    }
                    if (response != null && response.getStatus() == 0) {
                        dismissLoadingDialog();
                        dismissDialog();
                        if (isRefresh) {
                            // Refresh replaces the rows instead of adding to them.
                            myAdapter.clearData(true);
                        }
                        myAdapter.addDataIncrement(response.getRouteList());
                        // A short page means the server has no more rows, so load more is turned
                        // off.
                        if (response.getRouteList().size() < 20) {
                            plvHistoryOfDay.setHasMore(false);
                        } else {
                            plvHistoryOfDay.setHasMore(true);
                        }
                    } else {
                        dismissLoadingDialog();
                    }
                }
            });
            return;
        }
        int limit = 20;
        if (isRefresh) {
            // Refresh steps back one page from decrementSp. At 30 it fetches offset 10 with limit
            // 20 and leaves decrementSp at 10. The next refresh fetches offset 0 with limit 10, so
            // no rows repeat, and leaves decrementSp at -10. Any later refresh reports the first
            // page.
            if (decrementSp <= 20) {
                if (decrementSp <= 0) {
                    ptrMain.refreshComplete();
                    showToast("已经到了第一页了");
                    return;
                } else {
                    limit = decrementSp;
                    decrementSp -= 20;
                    myAdapter.setSp(0);
                }
            } else {
                decrementSp -= 20;
                myAdapter.setSp(decrementSp);
            }
        } else {
            // Load more advances one page past the last start, for example from 0 to 20.
            incrementSp += 20;
            myAdapter.setSp(incrementSp);
        }
        new HttpUserApi(getActivity()).getUserRoutehistory(((RouteAddActivity) getActivity()).getUserId_2(), myAdapter.getSp(), limit, false, new HttpResponeListener<UserRouteHistoryResponse>() {
            @Override
            public void responeData(UserRouteHistoryResponse response) {
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvHistoryOfDay.loadMoreComplete();
                }
                if (response != null && response.getStatus() == 0) {
                    dismissLoadingDialog();
                    dismissDialog();
                    if (isRefresh) {
                        // Refreshed rows come from lower offsets, so they go in front of the rows
                        // already shown to keep the list in offset order.
                        List<UserRouteHistoryResponse.RouteList> list = new ArrayList<>();
                        list.addAll(myAdapter.getData());
                        myAdapter.clearData(false);
                        myAdapter.addData(response.getRouteList());
                        myAdapter.addData(list);
                    } else {
                        myAdapter.addData(response.getRouteList());
                        if (response.getRouteList().size() < 20) {
                            plvHistoryOfDay.setHasMore(false);
                        } else {
                            plvHistoryOfDay.setHasMore(true);
                        }
                    }
                } else {
                    dismissLoadingDialog();
                    dismissDialog();
                    if (!isRefresh) {
                        // A failed load more moves incrementSp back, so the same page is requested
                        // next time.
                        incrementSp -= 20;
                    }
                }
            }
        });
    }

    private void dismissDialog() {
        dismissLoadingDialog();
    }

    // ================按起始位置请求数据============
    private void requestDataByIndex(final int startIndex) {
        // Stored on the adapter as the current offset, which the offset-window paging in
        // requestData reads through getSp.
        myAdapter.setSp(startIndex);
        new HttpUserApi(getActivity()).getUserRoutehistory(((RouteAddActivity) getActivity()).getUserId_2(), startIndex, 20, true, new HttpResponeListener<UserRouteHistoryResponse>() {
            @Override
            public void responeData(UserRouteHistoryResponse response) {
                if (response != null && response.getStatus() == 0) {
                    dismissLoadingDialog();
                    dismissDialog();
                    myAdapter.addData(response.getRouteList());

                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final UserRouteHistoryResponse.RouteList routeList = (UserRouteHistoryResponse.RouteList) adapterView.getItemAtPosition(position);

    }
}
