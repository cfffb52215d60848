/*
 * Lists a club's online events in a pull-to-refresh list that loads pages from
 * HttpRunGroupApi.getOnEvent_W, using the club id and role read from the intent. Pull and
 * load-more both go through requestData, which sends the adapter's start index as the page offset
 * and resets it to 0 on refresh. A nonzero role adds a create button that opens the event
 * create-select screen. Tapping a row opens the event detail screen with a plain startActivity, so
 * nothing reloads on return.
 */
package com.neusoft.core.ui.activity.rungroup.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.rungroup.detail.AllOnlineEventEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventCreateSelectActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventDetailActivity;
import com.neusoft.core.ui.adapter.rungroup.detail.AllOnlineEventAdapter;
import com.neusoft.core.ui.view.holder.rungroup.detail.AllOnlineEventHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import cz.msebera.android.httpclient.Header;

public class AllOnlineEventActivity  extends BaseActivity implements  AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain;

    private TextView txtNoData;

    private PullToLoadMoreListView plvAllOnEvent;

    private AllOnlineEventAdapter myAdapter;

    private long clubId;

    private int role;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_all_online_event);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvAllOnEvent = (PullToLoadMoreListView) findViewById(R.id.plv_all_on_event);
        txtNoData = (TextView) findViewById(R.id.txt_no_data);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        plvAllOnEvent.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvAllOnEvent.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        plvAllOnEvent.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Defaults to 0 when the extra is missing and is sent as is to every page request and to
        // the create screen.
        clubId = getIntent().getLongExtra("intent_rungroup_id", 0);
        // Only decides the title bar here: 0 gives a plain title, any other value adds the create
        // button.
        role = getIntent().getIntExtra("intent_user_role",0);
        if(role == 0){
            initTitle("线上赛事");
        }else{
            initTitle("线上赛事",R.drawable.img_btn_create);

        }
        myAdapter = new AllOnlineEventAdapter(mContext, AllOnlineEventHolder.class);
        plvAllOnEvent.setAdapter(myAdapter);
        // Shows the blocking dialog and loads the first page; both callbacks dismiss the dialog.
        autoRefresh();
    }

    private void autoRefresh(){
        this.showLoadingDialog();
        requestData(true);
    }

    private void requestData(final boolean isRefresh){
        if (isRefresh) {
            // Refresh starts from offset 0; load-more keeps the adapter's current start index.
            myAdapter.setStartIndex(0);
        }
        HttpRunGroupApi.getOnEvent_W(myAdapter.getStartIndex(), clubId, new HttpRequestListener<AllOnlineEventEntity>(AllOnlineEventEntity.class) {
            @Override
            public void onResponse(AllOnlineEventEntity response) {
                // The spinner that matches the request kind is stopped before the status is
                // checked.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvAllOnEvent.loadMoreComplete();
                }
                dismissLoadingDialog();
                // A null response or nonzero status keeps the current rows and shows a toast.
                if (response != null && response.getStatus() == 0){
                    if (isRefresh) {
                        // Rows are cleared only after a good refresh response, so a failed refresh
                        // keeps the old list.
                        myAdapter.clearData(true);
                    }
                    // An empty page from a refresh hides the whole list area in favour of the
                    // empty text.
                    if(isRefresh && response.getOnLineEventListBean().size() == 0){
                        txtNoData.setVisibility(View.VISIBLE);
                        ptrMain.setVisibility(View.GONE);
                    }else{
                        // This branch only appends rows and leaves the visibility of the empty
                        // text and the list as they are.
                        myAdapter.addDataIncrement(response.getOnLineEventListBean());
                    }

                    // With pages of 20: a full page of 20 keeps load-more on, while 5 rows turn it
                    // off.
                    if (response.getOnLineEventListBean().size() < 20) {
                        plvAllOnEvent.setHasMore(false);
                    }else {
                        plvAllOnEvent.setHasMore(true);
                    }
                } else {
                    AppContext.showToast("服务器异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                // On failure the dialog and the spinner are stopped and a toast is shown; rows are
                // not touched.
                dismissLoadingDialog();
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvAllOnEvent.loadMoreComplete();
                }
                AppContext.showToast("服务器异常，请稍后重试");
            }
        });
    }

    @Override
    protected void onRightActionPressed() {
        super.onRightActionPressed();
        Bundle bundle = new Bundle();
        bundle.putLong("intent_rungroup_id", clubId);
        // The create flow is given the club id so the new event belongs to this club.
        startActivity(this, RunGroupEventCreateSelectActivity.class, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AllOnlineEventEntity.OnLineEventListBean data = (AllOnlineEventEntity.OnLineEventListBean) parent.getItemAtPosition(position);
        if (data != null) {
            Bundle bundle = new Bundle();
            // Only the event id is passed; the detail screen is opened without a result.
            bundle.putLong("intent_rungroup_event_id", data.getId());
            startActivity(this, RunGroupEventDetailActivity.class, bundle);
        }
    }
}
