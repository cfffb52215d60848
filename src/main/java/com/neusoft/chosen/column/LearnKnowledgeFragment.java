/*
 * Shows a pull-to-refresh, load-more list of columns fetched with HttpColumnApi.columnListDisplay
 * in pages of 20. Pulling either of two refresh layouts reloads from the first page. Scrolling to
 * the end asks for the next page, at the offset the adapter derives from its page count. The main
 * layout holds the list and the second holds the empty-list tip. After a refresh only one of them
 * is visible, chosen by whether the first page came back empty.
 */
package com.neusoft.chosen.column;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpColumnApi;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class LearnKnowledgeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /*------------- views of layout -----------*/
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvRecomActivities;
    private LearnKnowledgeAdapter myAdapter;

    /*------------- for empty tip -------------*/
    private PtrFrameLayout ptrTxt;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_column_learn_knowledge);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvRecomActivities = (PullToLoadMoreListView) findViewById(R.id.plv_recom_activities);
        ptrTxt = (PtrFrameLayout) findViewById(R.id.ptr_txt);

        // 内容ptr设置
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Load-more starts enabled and is then reset from each page's size.
        plvRecomActivities.setHasMore(true);    //允许加载更多

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvRecomActivities.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        plvRecomActivities.setOnItemClickListener(this);

        // 空列表提示的ptr设置
        PtrClassicDefaultHeader headerTxt = new PtrClassicDefaultHeader(getActivity());
        ptrTxt.setHeaderView(headerTxt);
        ptrTxt.addPtrUIHandler(headerTxt);
        // Pulling on the empty tip refreshes too, so the user can retry after an empty first page.
        ptrTxt.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        myAdapter = new LearnKnowledgeAdapter(getActivity(), LearnKnowledgeHolder.class);
        plvRecomActivities.setAdapter(myAdapter);
        requestData(true);
    }

    private void requestData(final boolean isRefresh) {

        // A refresh resets the page count first, so getStartIndex gives offset 0; load-more keeps
        // the count and asks from count × 20.
        if (isRefresh) {
            myAdapter.setStartIndex(0);
        }
        HttpColumnApi.columnListDisplay(2, myAdapter.getStartIndex(), 20, new HttpRequestListener<ColumnListResp>() {
            @Override
            public void onResponse(ColumnListResp response) {
                // The indicator that started this request is stopped before the response is
                // checked, so it ends even on a null response or a failing status.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                    ptrTxt.refreshComplete();
                } else {
                    plvRecomActivities.loadMoreComplete();
                }

                if (response != null) {
                    if (response.getStatus() == 0) {
                        if (isRefresh) {
                            // Only a refresh clears the list and picks which layout shows; a
                            // load-more page is simply appended.
                            myAdapter.clearData(true);
                            ptrMain.setVisibility(response.list.size() == 0 ? View.GONE : View.VISIBLE);
                            ptrTxt.setVisibility(response.list.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                        myAdapter.addDataIncrement(response.list);
                        // A page shorter than 20 is the last one: 13 items turn load-more off,
                        // while a full 20 keep it on.
                        if (response.list.size() < 20) {
                            plvRecomActivities.setHasMore(false);
                        } else {
                            plvRecomActivities.setHasMore(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
