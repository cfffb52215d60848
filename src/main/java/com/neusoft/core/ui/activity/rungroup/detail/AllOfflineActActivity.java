/*
 * Lists a club's offline activities in a pull-to-refresh list that loads pages from
 * HttpRunGroupApi.getOffActivity_W, using the club id and role read from the intent. The pull
 * header starts a refresh and the list footer starts a load-more; both go through requestData,
 * which uses the adapter's start index as the page offset and resets it to 0 on refresh. A nonzero
 * role adds a create button to the title bar, and the history button opens
 * HistoryOfActivitiesActivity in type 1 mode. Tapping a row opens the detail screen for a result,
 * and any return from it reloads the first page behind the loading dialog.
 */
package com.neusoft.core.ui.activity.rungroup.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.rungroup.detail.AllOfflineActEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActCreateSelectActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.adapter.rungroup.detail.AllOfflineActAdapter;
import com.neusoft.core.ui.view.holder.rungroup.detail.AllOfflineActHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import cz.msebera.android.httpclient.Header;

public class AllOfflineActActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for the detail screen; onActivityResult reloads on it whatever result code
     * comes back.
     */
    private final int REQUEST_DETAIL = 10;

    private PtrFrameLayout ptrMain;

    private PullToLoadMoreListView plvAllOffAct;

    private AllOfflineActAdapter myAdapter;

    /**
     * Read from the intent with 0 as the default and passed unchanged to every request and to each
     * screen opened from here.
     */
    private long clubId;

    /**
     * 0 gives a plain title; any other value adds the create button and is also handed to the
     * adapter.
     */
    private int role;

    private TextView txtNoData;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_all_offline_act);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvAllOffAct = (PullToLoadMoreListView) findViewById(R.id.plv_all_off_act);
        txtNoData = (TextView) findViewById(R.id.txt_no_data);
        // The click goes to onClick through this activity, which the base class is expected to
        // route as a View.OnClickListener.
        findViewById(R.id.btn_history_act).setOnClickListener(this);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // The footer may ask for more until a response shows a page shorter than 20 rows.
        plvAllOffAct.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvAllOffAct.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        plvAllOffAct.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The same extra key is used again when opening the create, history and detail screens.
        clubId = getIntent().getLongExtra("intent_rungroup_id", 0);
        role = getIntent().getIntExtra("intent_user_role",0);
        if(role == 0){
            initTitle("线下活动");
        }else{
            initTitle("线下活动",R.drawable.img_btn_create);

        }
        myAdapter = new AllOfflineActAdapter(mContext, AllOfflineActHolder.class);
        plvAllOffAct.setAdapter(myAdapter);
        myAdapter.setRole(role);
        // Called only after the adapter exists, because requestData reads and resets its start
        // index.
        autoRefresh();
    }

    /**
     * Used for the first load and after returning from detail. It shows the blocking dialog, which
     * any response or failure dismisses.
     */
    private void autoRefresh(){
        this.showLoadingDialog();
        requestData(true);
    }

    private void requestData(final boolean isRefresh){
        if (isRefresh) {
            // Only a refresh resets the offset; a load-more sends whatever start index the adapter
            // currently holds.
            myAdapter.setStartIndex(0);
        }
        HttpRunGroupApi.getOffActivity_W(myAdapter.getStartIndex(), clubId, new HttpRequestListener<AllOfflineActEntity>(AllOfflineActEntity.class) {
            @Override
            public void onResponse(AllOfflineActEntity response) {
                // The indicator that matches the kind of request is stopped first, so neither
                // spinner keeps running whatever the status turns out to be.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvAllOffAct.loadMoreComplete();
                }
                dismissLoadingDialog();
                // A null response or a nonzero status stops the indicators but leaves the rows and
                // visibility as they were, with no message.
                if (response != null && response.getStatus() == 0){
                    if (isRefresh) {
                        // The old rows are cleared only once a good response has arrived, so a
                        // failed refresh keeps them on screen.
                        myAdapter.clearData(true);
                    }
                    // An empty first page hides the whole list and shows the empty text. A later
                    // page with rows shows the list again.
                    if(isRefresh && response.getOffLineActivityList().size() == 0){
                        txtNoData.setVisibility(View.VISIBLE);
                        ptrMain.setVisibility(View.GONE);
                    }else{
                        txtNoData.setVisibility(View.GONE);
                        ptrMain.setVisibility(View.VISIBLE);
                        myAdapter.addDataIncrement(response.getOffLineActivityList());
                    }

                    // Rows per page are taken as 20: a page of 20 leaves load-more on, while a
                    // page of 13 turns it off. If the last page has exactly 20 rows, one further
                    // request returns an empty page and then turns it off.
                    if (response.getOffLineActivityList().size() < 20) {
                        plvAllOffAct.setHasMore(false);
                    }else {
                        plvAllOffAct.setHasMore(true);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                // A transport failure stops the same indicator as a response does, then shows a
                // toast; the list is left as it was.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvAllOffAct.loadMoreComplete();
                }
                dismissLoadingDialog();
                AppContext.showToast("服务器异常，请稍后重试");
            }
        });
    }

    @Override
    protected void onRightActionPressed() {
        // The button this handles is only added when role is nonzero; the create flow gets the
        // club id.
        super.onRightActionPressed();
        Bundle bundle = new Bundle();
        bundle.putLong("intent_rungroup_id", clubId);
        startActivity(this, RunGroupActCreateSelectActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_history_act:
                Intent intent = new Intent(mContext,HistoryOfActivitiesActivity.class);
                intent.putExtra("intent_rungroup_id", clubId);
                // Type 1 makes HistoryOfActivitiesActivity use its history mode rather than the
                // photo wall.
                intent.putExtra("type", 1);
                (mContext).startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AllOfflineActEntity.OffLineActivityListBean data = (AllOfflineActEntity.OffLineActivityListBean) parent.getItemAtPosition(position);
        // A null item opens nothing.
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("intent_rungroup_act_id", data.getId());
            startActivityForResult(this, RunGroupActDetailActivity.class,REQUEST_DETAIL, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Any return from the detail screen, cancelled or not, reloads from the first page.
            case REQUEST_DETAIL:
                autoRefresh();
                break;
        }
    }
}
