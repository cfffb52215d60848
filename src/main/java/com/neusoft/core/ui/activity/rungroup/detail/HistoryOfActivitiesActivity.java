/*
 * Lists a club's past activities, or its photo wall, depending on the type extra, with pages of 20
 * loaded from getClubHis. Pull and load-more both go through requestData, which sends the
 * adapter's start index as the offset and resets it to 0 on refresh. After a good response,
 * showIsNoData switches between the list and the base class's no-data view. Tapping a row opens
 * PhotoWallDetailActivity for a result, and only a delete-success result code reloads the first
 * page.
 */
package com.neusoft.core.ui.activity.rungroup.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ClubHistoryEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.HistoryActivitiesAdapter;
import com.neusoft.core.ui.view.holder.rungroup.HistoryActivitiesHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class HistoryOfActivitiesActivity extends BaseActivity implements AdapterView.OnItemClickListener  {

    private PtrFrameLayout ptrMain;

    private PullToLoadMoreListView plvHistoryActivities;

    private HistoryActivitiesAdapter myAdapter;

    private long clubId;
    // 1-历史活动 其他-照片墙
    private int type;

    /**
     * Result code a detail screen returns after a delete; on request code 0 it is the only code
     * that triggers a reload.
     */
    public static final int ACTIVITY_RESULT_DELETE_SUCCESS = 20;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_history_of_events);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvHistoryActivities = (PullToLoadMoreListView) findViewById(R.id.plv_history_events);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        plvHistoryActivities.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvHistoryActivities.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        plvHistoryActivities.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        clubId = getIntent().getLongExtra("intent_rungroup_id", 0);
        // Defaults to 1, the history mode, when the caller sets no type.
        type= getIntent().getIntExtra("type", 1);
        // Type 1 picks the history title and every other value picks the photo wall title.
        initTitle(type==1?"历史活动":"照片墙");
        myAdapter = new HistoryActivitiesAdapter(mContext, HistoryActivitiesHolder.class);
        plvHistoryActivities.setAdapter(myAdapter);
        autoRefresh();
    }

    private void autoRefresh(){
        this.showLoadingDialog();
        requestData(true);
    }

    private void requestData(final boolean isRefresh){
        if (isRefresh) {
            myAdapter.setStartIndex(0);
        }
        // Page size 20 and the type are sent with the offset; the listener has only a data
        // callback, so this code handles no separate transport failure.
        new HttpRunGroupApi(mContext).getClubHis(clubId, myAdapter.getStartIndex(), 20,type, new HttpResponeListener<ClubHistoryEntity>() {
            @Override
            public void responeData(ClubHistoryEntity response) {
                // The spinner and the loading dialog are stopped before the status check, so a
                // failed response does not leave the screen blocked.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvHistoryActivities.loadMoreComplete();
                }
                // dismissDialog ends in the base dismissLoadingDialog, so the dialog is closed
                // even when the status check below fails.
                dismissDialog();
                if (response != null && response.getStatus() == 0){
                    dismissLoadingDialog();
                    dismissDialog();
                    // In type 3 the title is replaced with one that includes the album count from
                    // the response.
                    if(type==3){
                        initTitle("照片墙("+ response.getClubAlbumCount() +")张");
                    }
                    // Runs before the clear, while a refresh has already set the start index to 0,
                    // so an empty first page shows the no-data view.
                    showIsNoData(response.getList().size());
                    if (isRefresh) {
                        myAdapter.clearData(true);
                    }
                    // On refresh this follows clearData, so the list holds just the new page; on
                    // load-more the page is appended.
                    myAdapter.addDataIncrement(response.getList());
                    // A page of 20 keeps load-more on; a page of 8 turns it off.
                    if (response.getList().size() < 20) {
                        plvHistoryActivities.setHasMore(false);
                    }else {
                        plvHistoryActivities.setHasMore(true);
                    }
                }
            }
        });
    }
    /**
     * Only calls the base dismissLoadingDialog.
     */
    private void dismissDialog(){
        super.dismissLoadingDialog();

    }

    /**
     * 是否显示无数据
     * @param size
     */
    private void showIsNoData(int size){
        // Example: a refresh returning 0 rows has start index 0 and size 0, so the list is hidden
        // and the no-data text shown. A page with rows, or a non-empty start index, shows the list
        // and hides that view.
        if(myAdapter.getStartIndex() == 0 && size == 0){
            ptrMain.setVisibility(View.GONE);
            showNoDataView("暂无活动");
        }else{
            ptrMain.setVisibility(View.VISIBLE);
            hideNoDataAndNetworkView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClubHistoryEntity.ClubHistoryList data = (ClubHistoryEntity.ClubHistoryList) parent.getItemAtPosition(position);
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", data.getId());
            bundle.putString("name",data.getName());
            // Carries the start time only for rows of type 2, and 0 for any other row type.
            bundle.putLong("startDate",(data.getType() == 2)?data.getStartTime():0);
            // Request code 0 is what onActivityResult matches to reload after a delete.
            startActivityForResult(this, PhotoWallDetailActivity.class, 0,bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                // Other result codes, including a plain back press, leave the list as it is.
                switch (resultCode){
                    case HistoryOfActivitiesActivity.ACTIVITY_RESULT_DELETE_SUCCESS:
                        autoRefresh();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
