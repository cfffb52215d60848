/*
 * Shows a paged member list for one team of an event, with pull-to-refresh and load-more. initData
 * reads the activity id, rank flag, team id and team name from the intent extras, builds the
 * adapter and starts a refresh behind a loading dialog. requestData asks for 20 members per page,
 * using the adapter's start index times 20 as the offset; a refresh resets that index to 0. Each
 * successful response decides whether rows are replaced or appended, whether the empty-state text
 * replaces the list, and whether more pages are offered.
 */
package com.neusoft.core.ui.activity.rungroup.event;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.rungroup.event.ActMemberResp;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.event.RunGroupEventMemberAdapter;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import cz.msebera.android.httpclient.Header;

/**
 * Class Desc：活动成员界面
 */

public class RunGroupEventMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain;
    private TextView txtNoData;
    private PullToLoadMoreListView plvAllOnEventMembers;
    private RunGroupEventMemberAdapter myAdapter;
    private long actId;
    private boolean isRank;
    private int teamId;
    private String teamName;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_all_online_member_event);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvAllOnEventMembers = (PullToLoadMoreListView) findViewById(R.id.plv_all_member_event);
        txtNoData = (TextView) findViewById(R.id.txt_no_data);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Load-more is enabled from the start; after that, each successful response sets it from
        // the size of the returned page.
        plvAllOnEventMembers.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvAllOnEventMembers.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        plvAllOnEventMembers.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Extras are read only when present; without them actId and teamId stay 0, isRank stays
        // false and a null teamName goes to the title.
        if (getIntent().getExtras() != null) {
            actId = getIntent().getExtras().getLong("team_actId");
            isRank = getIntent().getExtras().getBoolean("tram_isRank", false);
            teamId = getIntent().getExtras().getInt("team_teamId", 0);
            teamName = getIntent().getExtras().getString("team_name");
        }
        initTitle(teamName);
        // The rank flag is used twice: the adapter gets it as a boolean, and the member request
        // gets it as 1 or 0.
        myAdapter = new RunGroupEventMemberAdapter(mContext, isRank);
        plvAllOnEventMembers.setAdapter(myAdapter);
        autoRefresh();
    }

    private void autoRefresh() {
        showLoadingDialog();
        requestData(true);
    }

    /**
     * With isRefresh true the start index is set to 0 first, so the request uses offset 0.
     * Otherwise the current start index is used as the page number; for example, index 2 requests
     * offset 40 with a count of 20.
     */
    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            myAdapter.setStartIndex(0);
        }
        HttpRunGroupApi.getActivityTeamMembersV2(actId, teamId, isRank ? 1 : 0, myAdapter.getStartIndex() * 20, 20, new HttpRequestListener<ActMemberResp>(ActMemberResp.class) {

            @Override
            public void onStart() {
                showLoading(mContext);
            }

            @Override
            public void onResponse(ActMemberResp response) {
                //结束刷新/加载
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvAllOnEventMembers.loadMoreComplete();
                }
                dismissLoadingDialog();
                // Only a non-null response with status 0 changes the list; any other status just
                // ends the spinner and keeps the old rows.
                if (null != response && response.getStatus() == 0) {
                    //清除老数据集
                    if (isRefresh) {
                        // Old rows are cleared only once the refresh response arrives, so they
                        // stay visible while the request is in flight.
                        myAdapter.clearData(true);
                    }
                    //若后台返回的成员个数为0，则不更新适配器：第一页显示无记录布局并去掉刷新控件，否则不再加载更多
                    if (response.memberList.size() == 0) {
                        //如果当前是第一页
                        if (myAdapter.getStartIndex() == 0) {
                            // An empty first page shows the no-data text and hides the whole
                            // refresh layout, which also removes pull-to-refresh from the screen.
                            txtNoData.setVisibility(View.VISIBLE);
                            ptrMain.setVisibility(View.GONE);
                        } else {//不是第一页
                            plvAllOnEventMembers.setHasMore(false);
                        }
                    } else {
                        //更新数据集
                        myAdapter.addDataIncrement(response.memberList);
                    }
                    //如果成员个数小于每页条数 则不显示hasMore
                    if (response.memberList.size() < 20) {
                        // A page shorter than 20 stops paging, while a full page keeps it on. With
                        // exactly 40 members, pages 0 and 1 are full, so a third request returns
                        // an empty page, and the non-zero start index turns paging off.
                        plvAllOnEventMembers.setHasMore(false);
                    } else {
                        plvAllOnEventMembers.setHasMore(true);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                //结束刷新/加载
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvAllOnEventMembers.loadMoreComplete();
                }
                // The loading dialog opened by autoRefresh is dismissed here as well.
                dismissLoadingDialog();
                // On failure the list and the start index stay unchanged, so the next pull or
                // load-more retries the same page.
                AppContext.showToast("服务器异常，请稍后重试");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
