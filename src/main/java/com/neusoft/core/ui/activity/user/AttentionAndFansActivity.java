/*
 * Shows one of two user lists, chosen by the intent's RELATION_STYLE extra: 0 gives the
 * followed-users list with AttentionAdapter, and any other value gives the followers list with
 * FansAdapter. Pull-to-refresh and scroll-to-bottom both go through requestData, which picks the
 * request that matches the mode. A refresh restarts the adapter at page start 0, while a load-more
 * asks from the adapter's current page start. Each response ends the refresh or load-more
 * indicator, then on status 0 replaces or extends the list and sets whether more pages exist.
 * Tapping a row opens GzoneActivity for that person.
 */
package com.neusoft.core.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.entity.user.AttentionEntity;
import com.neusoft.core.entity.user.FansEntity;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.user.AttentionAdapter;
import com.neusoft.core.ui.adapter.user.FansAdapter;
import com.neusoft.core.ui.view.holder.user.AttentionHolder;
import com.neusoft.core.ui.view.holder.user.FansHolder;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class AttentionAndFansActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key read in initData; its value fixes the mode for the whole life of the
     * screen.
     */
    public static final String RELATION_STYLE = "relation_style";

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvRelation;
    private AttentionAdapter attentionAdapter;
    private FansAdapter fansAdapter;

    /**
     * Mode flag: 0 for followed users, anything else for followers. Only the adapter for the
     * current mode is created, so every branch on this field must match the one in initData.
     */
    private int relation = 0;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_attention_fans);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvRelation = (PullToLoadMoreListView) findViewById(R.id.plv_relation);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Load-more starts enabled; each response then sets it from the size of the page that came
        // back.
        plvRelation.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        plvRelation.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        plvRelation.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // A missing extra defaults to 0, so the followed-users list is the default mode.
        relation = getIntent().getIntExtra(RELATION_STYLE, 0);

        if (relation == 0) {
            initTitle("关注");
            attentionAdapter = new AttentionAdapter(this, AttentionHolder.class);
            plvRelation.setAdapter(attentionAdapter);
        } else {
            initTitle("粉丝");
            fansAdapter = new FansAdapter(this, FansHolder.class);
            plvRelation.setAdapter(fansAdapter);
        }

        // The first load is treated as a refresh, so it starts from page start 0.
        showLoadingDialog();
        requestData(true);
    }

    /**
     * isRefresh true restarts from the first page and replaces the list; false appends the next
     * page.
     */
    private void requestData(boolean isRefresh) {
        if (relation == 0) {
            requestAttentionData(isRefresh);
        } else {
            requestFansData(isRefresh);
        }
    }

    private void requestAttentionData(final boolean isRefresh) {
        if (isRefresh) {
            attentionAdapter.setPageStart(0);
        }

        HttpUserApi httpUserApi = new HttpUserApi(this);
        // Lists the person whose id is in the "intent_user_id" extra, or the signed-in user if
        // that extra is absent, 20 rows per page from the adapter's page start.
        httpUserApi.friendListW(getIntent().getLongExtra("intent_user_id", UserUtil.getUserId()),
                attentionAdapter.getPageStart(), 20, 0, false, new HttpResponeListener<AttentionEntity>() {
            @Override
            public void responeData(AttentionEntity result) {
                // The widget that started this request is told to stop its progress indicator
                // whether or not the call succeeded.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvRelation.loadMoreComplete();
                }
                // The screen's loading dialog is closed on any result; on a failed or null result
                // the list is left unchanged.
                dismissDialog();
                if (result != null  && result.getStatus() == 0) {
                    dismissLoadingDialog();
                    if (isRefresh) {
                        // Old rows are cleared only after a good refresh result, so a failed
                        // refresh keeps what was already shown.
                        attentionAdapter.clearData(true);
                    }
                    attentionAdapter.addDataIncrement(result.getFriendList());
                    // A page shorter than the 20 requested is taken as the last one. For example,
                    // 13 rows turns load-more off, while exactly 20 rows keeps it on even if no
                    // further rows exist.
                    if (result.getFriendList().size() < 20) {
                        plvRelation.setHasMore(false);
                    } else {
                        plvRelation.setHasMore(true);
                    }
                }
            }
        });
    }

    private void requestFansData(final boolean isRefresh) {
        if (isRefresh) {
            fansAdapter.setPageStart(0);
        }

        HttpUserApi httpUserApi = new HttpUserApi(this);
        // Same flow as requestAttentionData, but for followers, whose rows come from
        // getFollowerList.
        httpUserApi.followerListW(getIntent().getLongExtra("intent_user_id", UserUtil.getUserId()),
                fansAdapter.getPageStart(), 20, 0, false, new HttpResponeListener<FansEntity>() {
            @Override
            public void responeData(FansEntity result) {
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvRelation.loadMoreComplete();
                }
                dismissDialog();
                if (result != null  && result.getStatus() == 0) {
                    dismissLoadingDialog();
                    if (isRefresh) {
                        fansAdapter.clearData(true);
                    }
                    fansAdapter.addDataIncrement(result.getFollowerList());
                    if (result.getFollowerList().size() < 20) {
                        plvRelation.setHasMore(false);
                    } else {
                        plvRelation.setHasMore(true);
                    }
                }
            }
        });
    }

    private void dismissDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row type depends on the mode, so the cast must follow relation; the chosen id goes
        // to GzoneActivity under "user_id".
        Intent intent = new Intent(this, GzoneActivity.class);
        if (relation == 0) {
            intent.putExtra("user_id", ((AttentionEntity.FriendList)parent.getItemAtPosition(position)).getFriendId());
        } else {
            intent.putExtra("user_id",((FansEntity.FollowerList)parent.getItemAtPosition(position)).getFollowerId());
        }

        startActivity(intent);
    }
}
