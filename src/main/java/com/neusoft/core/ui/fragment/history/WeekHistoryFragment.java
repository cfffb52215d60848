/*
 * Shows a paged list of weekly run history, with pull-to-refresh at the top and load-more at the
 * bottom. Rows come from HttpUserApi.getUserRunhistory with type 1 and pages of 20, for the user
 * id of the host HistoryRunActivity, so this fragment must be attached to that activity. With no
 * "sp" argument it pages forward from index 0. With an "sp" argument it first loads the page at
 * that offset. After that, refresh fetches earlier pages and prepends them, and load-more fetches
 * later ones, with decrementSp and incrementSp tracking the two ends. Tapping a row asks the
 * activity for that week's index.
 */
package com.neusoft.core.ui.fragment.history;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.user.PersonHistoryResponse;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.history.HistoryRunActivity;
import com.neusoft.core.ui.adapter.history.HistoryAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.history.HistoryHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述： 个人中心 历史记录(周)
 */
public class WeekHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain;

    private PullToLoadMoreListView plvHistory;

    private HistoryAdapter myAdapter;

    private TextView txtNoData;

    /**
     * Start offset read from the "sp" argument. A value of -1 means none, and requestData then
     * uses plain forward paging.
     */
    private int sp = -1;

    /**
     * Offset of the earliest page loaded so far in offset mode; each refresh moves it down by 20.
     */
    private int decrementSp = 0;

    /**
     * Offset of the latest page loaded so far in offset mode. Each load-more moves it up by 20,
     * and a failed load-more moves it back.
     */
    private int incrementSp = 0;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_history);

    }

    @Override
    protected void initView() {

        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvHistory = (PullToLoadMoreListView) findViewById(R.id.plv_history);
        txtNoData = (TextView) findViewById(R.id.txt_no_data);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Load-more starts out enabled; each response then sets it by whether a full page of 20
        // came back.
        plvHistory.setHasMore(true);


        ptrMain.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);

            }
        });

        plvHistory.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(false);
            }

        });

        plvHistory.setOnItemClickListener(this);

        //添加ListView底部空数据显示出最后数据
        View viewFooter = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // This height is set in pixels, not dp.
        layoutParams.height = 50;
        viewFooter.setLayoutParams(layoutParams);

        plvHistory.addFooterView(viewFooter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The fragment must be created with an arguments bundle. A missing "sp" key gives -1.
        sp = getArguments().getInt("sp", -1);
        decrementSp = sp;
        incrementSp = sp;
        // The adapter is built before any request, because requestData reads its start index and
        // sp.
        myAdapter = new HistoryAdapter(getActivity(), HistoryHolder.class);
        plvHistory.setAdapter(myAdapter);
        myAdapter.setHistoryType(1);

        showLoadingDialog();

        // Without an offset, loading is a normal refresh from index 0. With an offset, it loads
        // the single page at that position.
        if (sp == -1)
            requestData(true);
        else
            requestDataByIndex(sp);

    }

    private void requestData(final boolean isRefresh) {

        // 分页加载
        if (sp == -1) { // 未指定起始位置
            // A refresh restarts at index 0. Load-more sends whatever start index the adapter
            // holds at that moment.
            if (isRefresh)
                myAdapter.setStartIndex(0);

            new HttpUserApi(getActivity()).getUserRunhistory(((HistoryRunActivity) getActivity()).getUserId_2(), 1, myAdapter.getStartIndex(), 20, false,
                    new HttpResponeListener<PersonHistoryResponse>() {

                        @Override
                        public void responeData(PersonHistoryResponse t) {

                            // Whichever gesture started the request is ended even when the
                            // response fails, so the header spinner or footer stops.
                            if (isRefresh)
                                ptrMain.refreshComplete();
                            else
                                plvHistory.loadMoreComplete();

                            dismissDialog();
                            if (t != null && t.getStatus() == 0) {
                                dismissLoadingDialog();
                                // A refresh drops the old rows before the new page is added.
                                if (isRefresh)
                                    myAdapter.clearData(true);

                                myAdapter.addDataIncrement(t.getRunList());
                                // A page shorter than 20 is treated as the end, so load-more is
                                // turned off. On refresh, an empty result swaps the list for the
                                // no-data text. For example, 20 rows keeps load-more on, while 7
                                // rows turns it off.
                                if (t.getRunList().size() < 20) {
                                    if (isRefresh) {
                                        txtNoData.setVisibility(t.getRunList().size() == 0 ? View.VISIBLE : View.GONE);
                                        ptrMain.setVisibility(t.getRunList().size() == 0 ? View.GONE : View.VISIBLE);
                                    }

                                    plvHistory.setHasMore(false);

                                } else {
                                    plvHistory.setHasMore(true);
                                }

                            }
                        }
                    });

        } else { // 指定了起始位置

            int pageSize = 20;

            // A refresh fetches the page just before decrementSp. For example, with sp 45 the
            // first refresh sets decrementSp to 25 and fetches 20 rows from 25. The second sets it
            // to 5 and fetches 20 from 5. The third fetches the last 5 rows from 0 and leaves -15.
            // The fourth shows the toast.
            if (isRefresh) { //下拉刷新
                if (decrementSp <= 20) {
                    // There is nothing before offset 0, so the refresh ends with the first-page
                    // toast and no request.
                    if (decrementSp <= 0) { // 没有更多了
                        ptrMain.refreshComplete();
                        showToast("已经到了第一页了");
                        return;
                    }
                    // This is the last partial page: only the decrementSp rows left, starting at
                    // 0, are requested.
                    pageSize = decrementSp;
                    decrementSp -= 20;
                    myAdapter.setSp(0);


                } else {
                    decrementSp -= 20;
                    myAdapter.setSp(decrementSp);
                }

            } else { //上拉加载
                // Load-more advances by one page before the request; the callback undoes this on
                // failure.
                incrementSp += 20;
                myAdapter.setSp(incrementSp);
            }

            // The offset sent is the one just stored on the adapter by setSp.
            new HttpUserApi(getActivity()).getUserRunhistory(((HistoryRunActivity) getActivity()).getUserId_2(), 1, myAdapter.getSp(), pageSize, false,
                    new HttpResponeListener<PersonHistoryResponse>() {

                        @Override
                        public void responeData(PersonHistoryResponse t) {

                            if (isRefresh)
                                ptrMain.refreshComplete();
                            else
                                plvHistory.loadMoreComplete();

                            if (t != null && t.getStatus() == 0) {
                                dismissLoadingDialog();
                                dismissDialog();
                                // A refresh prepends: the new page goes first and the rows already
                                // shown are added back after it, which keeps earlier pages above
                                // later ones.
                                if (isRefresh) {
                                    List<PersonHistoryResponse.RunList> localData = new ArrayList<PersonHistoryResponse.RunList>();
                                    localData.addAll(myAdapter.getData());
                                    myAdapter.clearData(false);
                                    myAdapter.addData(t.getRunList());
                                    myAdapter.addData(localData);
                                } else {

                                    myAdapter.addData(t.getRunList());
                                    if (t.getRunList().size() < 20) {
                                        plvHistory.setHasMore(false);

                                    } else {
                                        plvHistory.setHasMore(true);
                                    }
                                }

                            } else if (!isRefresh) {
                                incrementSp -= 20;
                            }
                        }
                    });

        }
    }

    /**
     * 用于请求指定位置数据
     *
     * @param sp
     */
    private void requestDataByIndex(int sp) {

        myAdapter.setSp(sp);

        // Loads one page of 20 starting at sp. Later paging moves decrementSp and incrementSp away
        // from this same value.
        new HttpUserApi(getActivity()).getUserRunhistory(((HistoryRunActivity) getActivity()).getUserId_2(), 1, sp, 20, true,
                new HttpResponeListener<PersonHistoryResponse>() {
                    @Override
                    public void responeData(PersonHistoryResponse personHistoryResponse) {
                        dismissDialog();
                        if (personHistoryResponse != null && personHistoryResponse.getStatus() == 0) {
                            dismissLoadingDialog();
                            myAdapter.addData(personHistoryResponse.getRunList());
                        }
                    }
                });
    }

    /**
     * This class does not override dismissLoadingDialog, so this is the same call the callbacks
     * also make directly.
     */
    private void dismissDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The spacer footer has no data item, so tapping it yields null and is ignored.
        PersonHistoryResponse.RunList listItemData = (PersonHistoryResponse.RunList) parent.getItemAtPosition(position);
        if (listItemData != null) {
            ((HistoryRunActivity) getActivity()).requestIndex(1, listItemData.getDate());

        }
    }
}
