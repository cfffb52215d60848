/*
 * Shows a paged list of live studios with pull-to-refresh and load-more, and both paths feed one
 * request method that asks for 20 items at a time. The adapter's start index is the paging cursor:
 * loadFirstPage resets it to 0 and turns load-more back on before it requests, while load-more
 * requests from the adapter's current start index. A null or non-zero-status response hides the
 * list and shows a network image, and clicking that image reloads the first page. Returning from
 * the create screen with RESULT_OK, or from any launched screen with result code
 * LIVE_STUDIO_FROM_ROOM, also reloads the first page; tapping a row opens the live room for that
 * row.
 */
package com.neusoft.core.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.constant.IntentConst;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.live.MyLiveListResp;
import com.neusoft.core.entity.live.ShareLiveIntentEntity;
import com.neusoft.core.http.ex.HttpLiveApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.live.room.LiveRoomActivity;
import com.neusoft.core.ui.adapter.live.MyClubLiveAdapter;
import com.neusoft.core.ui.view.holder.live.MyClubLiveHolder;
import com.neusoft.core.ui.view.holder.live.MyClubLiveIntroActivity;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

public class LiveListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for LiveCreateActivity; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    private final int ACTIVITY_REQUEST_CREATE = 1;
    /**
     * Checked in onActivityResult without regard to the request code, so any screen started for a
     * result that returns 16 triggers a reload.
     */
    public static final int LIVE_STUDIO_FROM_ROOM = 16;

    private PullToLoadMoreListView plvLiveList;
    private MyClubLiveAdapter myAdapter;
    private PtrFrameLayout ptrLayout;
    private NeuImageView networkImg;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_live_live);
    }

    @Override
    protected void initView() {
        initTitle("实时位置共享", R.drawable.ic_reminder_intro);

        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        plvLiveList = (PullToLoadMoreListView) findViewById(R.id.plv_live);
        networkImg = (NeuImageView) findViewById(R.id.network_img);

        plvLiveList.setOnItemClickListener(this);
        // Clicks on the network image and on the create button both go to this activity's onClick,
        // which tells them apart by view id.
        networkImg.setOnClickListener(this);
        findViewById(R.id.img_create).setOnClickListener(this);

        // style of loading header
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        // Load-more starts on; it is switched off only when a page comes back empty, and
        // loadFirstPage switches it back on.
        plvLiveList.setHasMore(true);
        // Pull-to-refresh goes through loadFirstPage so the cursor is reset to 0 before the
        // request.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }
        });

        plvLiveList.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // false marks this as a load-more, so the response completes the footer instead of
                // the header and keeps the existing rows.
                loadMyLiveData(false);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The adapter must be set before the first request, because loadMyLiveData reads its start
        // index.
        myAdapter = new MyClubLiveAdapter(this, MyClubLiveHolder.class);
        plvLiveList.setAdapter(myAdapter);

        // Both branches of the response handler dismiss this dialog.
        showLoadingDialog();
        loadMyLiveData(true);
    }

    /**
     * 获取直播列表数据
     */
    private void loadMyLiveData(final boolean refresh) {
        // Requests 20 items from the adapter's start index. The refresh flag decides which
        // indicator is completed and whether the old rows are replaced.
        new HttpLiveApi(this).getLiveStudioList(myAdapter.getStartIndex(), 20, false,
                new HttpResponeListener<MyLiveListResp>() {
                    @Override
                    public void responeData(MyLiveListResp t) {
                        // The indicator is completed before the status check, so a failed response
                        // still stops the spinner.
                        if (refresh) {
                            ptrLayout.refreshComplete();
                        } else {
                            plvLiveList.loadMoreComplete();
                        }
                        // A null response or any non-zero status is treated as a network failure.
                        if (t != null && t.getStatus() == 0) {
                            dismissDialog();
                            ptrLayout.setVisibility(View.VISIBLE);
                            networkImg.setVisibility(View.GONE);
                            // An empty page turns off load-more; on a refresh that returns nothing
                            // the old rows are cleared as well.
                            if (t.getLiveStudioList().size() > 0) {
                                // Existing rows are cleared only once a successful first page has
                                // arrived, so a failed refresh leaves the current list in place.
                                if (refresh) {
                                    myAdapter.clearData(true);
                                }

                                myAdapter.addDataIncrement(t.getLiveStudioList());
                            } else {
                                if (refresh) {
                                    myAdapter.clearData(true);
                                }
                                plvLiveList.setHasMore(false);
                            }
                        } else {
                            dismissDialog();
                            // The list layout is hidden on failure, so the network image becomes
                            // the visible way to retry.
                            ptrLayout.setVisibility(View.GONE);
                            networkImg.setVisibility(View.VISIBLE);
                            showToast("联网失败,请稍后重试!");
                        }
                    }
                });
    }

    private void dismissDialog() {
        super.dismissLoadingDialog();
    }

    /**
     * 右侧Action
     */
    @Override
    protected void onRightActionPressed() {
        super.onRightActionPressed();

        startActivity(LiveListActivity.this, MyClubLiveIntroActivity.class);
    }

    /**
     * 进入“创建直播页”
     */
    private void onCreateLiveRoomAction() {
        startActivityForResult(this, LiveCreateActivity.class, ACTIVITY_REQUEST_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from LiveCreateActivity (request 1) with RESULT_OK reloads the list. Returning
        // from LiveRoomActivity (request 0) reloads it only when the result code is 16.
        if ((requestCode == ACTIVITY_REQUEST_CREATE && resultCode == RESULT_OK)
                || resultCode == LIVE_STUDIO_FROM_ROOM) {
            // 刷新数据
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        // Both resets happen before the request, so the request asks for items from index 0 with
        // load-more enabled.
        plvLiveList.setHasMore(true);
        myAdapter.setStartIndex(0);
        loadMyLiveData(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.network_img) {
            loadFirstPage();
        } else if (view.getId() == R.id.img_create) {
            onCreateLiveRoomAction();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 友盟统计
        MobclickAgent.onEvent(mContext, MobclickAgentConst.Discover_Tracking_RunClubLive);

        Intent intent = new Intent(LiveListActivity.this, LiveRoomActivity.class);
        // 第一项标记为1，其余为0
        int flag = (position == 0 ? 1 : 0);
        ShareLiveIntentEntity entity = IntentConst.initLiveEntity(
                myAdapter.getData().get(position).getName(),
                myAdapter.getData().get(position).getSize(),
                myAdapter.getData().get(position).getLiveCount(),
                myAdapter.getData().get(position).getLiveStudioId(), flag, myAdapter.getData()
                        .get(position).getThemeImageVersion());
        Bundle bundle = new Bundle();
        // putSerializable requires the entity to be Serializable; it is stored under the key
        // "live_entity".
        bundle.putSerializable("live_entity", entity);
        intent.putExtras(bundle);
        // Started with request code 0, so its result reloads the list only through the
        // LIVE_STUDIO_FROM_ROOM check.
        startActivityForResult(intent, 0);
    }
}
