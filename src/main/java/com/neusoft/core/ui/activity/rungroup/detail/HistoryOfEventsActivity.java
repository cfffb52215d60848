/*
 * Lists a club's past events in a pull-to-refresh list that loads pages of 20 from
 * getHistoryEvents, keyed by the club id from the intent. Pull and load-more both go through
 * requestData, which sends the adapter's start index as the offset and resets it to 0 on refresh.
 * A good response feeds showIsNoData and the adapter, while a null or non-OK response hides the
 * list behind the base class's network error view. Pressing that view reloads the first page, and
 * tapping a row opens the event detail screen.
 */
package com.neusoft.core.ui.activity.rungroup.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.HistoryEventsEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventDetailActivity;
import com.neusoft.core.ui.adapter.rungroup.HistoryEventsAdapter;
import com.neusoft.core.ui.view.holder.rungroup.HistoryEventsHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class HistoryOfEventsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain;

    private PullToLoadMoreListView plvHistoryEvents;

    private HistoryEventsAdapter myAdapter;

    private long clubId;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_history_of_events);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvHistoryEvents = (PullToLoadMoreListView) findViewById(R.id.plv_history_events);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        plvHistoryEvents.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvHistoryEvents.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        plvHistoryEvents.setOnItemClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Defaults to 0 when the extra is missing and is sent as is with every page request.
        clubId = getIntent().getLongExtra("intent_rungroup_id", 0);
        initTitle("历史赛事");
        myAdapter = new HistoryEventsAdapter(mContext, HistoryEventsHolder.class);
        plvHistoryEvents.setAdapter(myAdapter);
        // Shows the blocking dialog and loads the first page; both branches of the response
        // dismiss it.
        autoRefresh();
    }

    private void autoRefresh(){
        this.showLoadingDialog();
        requestData(true);
    }

    private void requestData(final boolean isRefresh){
        if (isRefresh) {
            // Only a refresh goes back to offset 0; load-more keeps the adapter's current start
            // index.
            myAdapter.setStartIndex(0);
        }
        // The listener has only a data callback, so every outcome is handled in responeData below.
        new HttpRunGroupApi(mContext).getHistoryEvents(clubId, myAdapter.getStartIndex(), 20, new HttpResponeListener<HistoryEventsEntity>() {
            @Override
            public void responeData(HistoryEventsEntity response) {
                // The spinner that matches the request kind is stopped before the status check.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvHistoryEvents.loadMoreComplete();
                }
                if (response != null && response.getStatus() == 0){
                    HistoryOfEventsActivity.this.dismissLoadingDialog();
                    // Checked before the clear, while a refresh has just set the start index to 0,
                    // so an empty first page shows the no-data view.
                    showIsNoData(response.getList().size());
                    if (isRefresh) {
                        myAdapter.clearData(true);
                    }
                    myAdapter.addDataIncrement(response.getList());
                    // A page of 20 keeps load-more on; anything shorter, such as 3 rows, turns it
                    // off.
                    if (response.getList().size() < 20) {
                        plvHistoryEvents.setHasMore(false);
                    }else {
                        plvHistoryEvents.setHasMore(true);
                    }

                }else{
                    // A null or non-zero status hides the list in favour of the error view. The
                    // loading dialog is dismissed on this path too.
                    HistoryOfEventsActivity.this.dismissLoadingDialog();
                    ptrMain.setVisibility(View.GONE);
                    showNetworkError();
                }
            }
        });
    }

    @Override
    protected void onNetworkErrorPressed() {
        super.onNetworkErrorPressed();
        autoRefresh();
    }

    /**
     * 是否显示无数据
     * @param size
     */
    private void showIsNoData(int size){
        // Example: a refresh returning 0 rows has start index 0 and size 0, so the list is hidden
        // and the no-data text shown; any other case shows the list and hides both the no-data and
        // network views.
        if(myAdapter.getStartIndex() == 0 && size == 0){
            ptrMain.setVisibility(View.GONE);
            showNoDataView("暂无赛事");
        }else{
            ptrMain.setVisibility(View.VISIBLE);
            hideNoDataAndNetworkView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryEventsEntity.HistoryEventsList data = (HistoryEventsEntity.HistoryEventsList) parent.getItemAtPosition(position);
        if (data != null) {
            Bundle bundle = new Bundle();
            // Only the event id is passed; the detail screen is opened without a result, so the
            // list does not reload on return.
            bundle.putLong("intent_rungroup_event_id", data.getId());
            startActivity(this, RunGroupEventDetailActivity.class, bundle);
        }
    }
}
