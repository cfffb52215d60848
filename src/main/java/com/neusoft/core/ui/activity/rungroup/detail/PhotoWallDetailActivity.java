/*
 * Shows a paged photo wall for one run group or event, with pull-to-refresh and load-more.
 * initView wires both gestures to requestData. initData reads the intent extras, builds the
 * adapter and triggers the first refresh. Every later refresh or page goes through requestData,
 * which uses the adapter's start index as the paging cursor: a refresh resets it to 0 and replaces
 * the list, while a load-more appends to it. Returning from the upload screen forces a refresh.
 */
package com.neusoft.core.ui.activity.rungroup.detail;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.rungroup.AlbumListVEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.act.ActAlbumUploadActivity;
import com.neusoft.core.ui.adapter.rungroup.PhotoWallDetailAdapter;
import com.neusoft.core.ui.view.holder.rungroup.PhotoWallDetailHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能描述：跑团，赛事赛事照片墙
 */
public class PhotoWallDetailActivity extends BaseActivity {
    /** 上传照片的请求码 */
    private final static int ADD_PHOTO_SUCCESS = 12;

    private PullToLoadMoreListView plvPhotos;

    private PtrFrameLayout ptrMain;

    private PhotoWallDetailAdapter myAdapter;

    /**
     * id, name, startDate and endDate are read from the intent in initData. A startDate of 0 means
     * no date filter is sent.
     */
    private long id = 0; //跑团或者赛事的id
    private String name; //跑团或者赛事的名称
    private long startDate; //赛事开始时间
    private long endDate; //赛事结束时间
    //为0时标题栏不显示上传按钮
    private int actType = 0;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_photowall_detail);
    }

    @Override
    protected void initView() {

        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvPhotos = (PullToLoadMoreListView) findViewById(R.id.plv_photo);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Starts as true so load-more can fire before the first response; each good response then
        // sets it from the page size.
        plvPhotos.setHasMore(true);

        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        plvPhotos.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {

        // getExtras() must be non-null, so callers have to pass a Bundle; missing keys fall back
        // to 0 or null.
        id = getIntent().getExtras().getLong("id", 0);
        name = getIntent().getExtras().getString("name");
        startDate = getIntent().getExtras().getLong("startDate", 0);
        endDate = getIntent().getExtras().getLong("endDate", 0);

        actType = getIntent().getExtras().getInt("actType", 0);
        // A nonzero actType adds a right-hand title button, whose press opens the upload screen
        // through onRightActionPressed.
        if (actType == 0) {
            initTitle(name);
        } else {
            initTitle(name, R.drawable.img_btn_create);
        }
        myAdapter = new PhotoWallDetailAdapter(mContext, PhotoWallDetailHolder.class);
        plvPhotos.setAdapter(myAdapter);
        // Relies on plvPhotos having been found in initView before initData runs.
        myAdapter.setClubId(id);

        showLoadingDialog();
        requestData(true);
    }

    /**
     * Requests one page of 20 photos starting at the adapter's start index. With no startDate,
     * both date bounds are empty strings. With a startDate but no endDate, the end bound is
     * startDate plus 6*24*60*60 = 518400 (for example 1000000 becomes 1518400), and both bounds
     * are formatted as yyyyMMdd.
     */
    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            myAdapter.setStartIndex(0);
        }

        HttpRunGroupApi httpRunGroupApi = new HttpRunGroupApi(mContext);
        httpRunGroupApi.getAlbumListV2(3, 0, id, "1", myAdapter.getStartIndex(), 20,
                startDate == 0 ? "" : DateUtil.formatDate(startDate, "yyyyMMdd"),
                startDate == 0 ? "" : endDate == 0 ? DateUtil.formatDate(startDate + 6 * 24 * 60 * 60, "yyyyMMdd")
                        : DateUtil.formatDate(endDate, "yyyyMMdd"),
                new HttpResponeListener<AlbumListVEntity>() {

                    @Override
                    public void responeData(AlbumListVEntity t) {
                        // The refresh or load-more spinner and the loading dialog are stopped
                        // before the status check, so a failed or null response still ends them.
                        if (isRefresh) {
                            ptrMain.refreshComplete();
                        } else {
                            plvPhotos.loadMoreComplete();
                        }
                        dismissDialog();

                        if (t != null && t.getStatus() == 0) {
                            dismissLoadingDialog();
                            myAdapter.setRole(t.getRole());
                            if (isRefresh) {

                                // The list is cleared only after a good response, so a failed
                                // refresh keeps the old photos on screen.
                                myAdapter.clearData(true);
                            }

                            myAdapter.addDataIncrement(t.getEventImgList());
                            // A short page marks the end: 15 items stops further load-more, while
                            // exactly 20 allows another request.
                            if (t.getEventImgList().size() < 20) {
                                plvPhotos.setHasMore(false);
                            } else {
                                plvPhotos.setHasMore(true);
                            }
                        }
                    }
                });
    }

    private void dismissDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    protected void onRightActionPressed() {
        super.onRightActionPressed();

        Bundle bundle = new Bundle();
        bundle.putLong("intent_rungroup_act_id", id);
        // The request code ties the upload screen's result to the refresh in onActivityResult.
        startActivityForResult(this, ActAlbumUploadActivity.class, ADD_PHOTO_SUCCESS, bundle);
        MobclickAgent.onEvent(this, MobclickAgentConst.DiscoverEvent_EventDetail_Photo_UploadPicture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a refresh, including a cancelled upload.
        if (requestCode == ADD_PHOTO_SUCCESS) {
            requestData(true);
        }
    }
}
