/*
 * Shows a paged list of events that can be applied for, filtered by type, city and a start/end
 * time that the host sets through the setters. A pull-down refresh and a scroll-to-bottom load
 * both go through requestData: refresh resets the adapter page to 0 and replaces the rows, while
 * load-more appends rows. initData creates the adapter and then schedules the first refresh, so
 * the adapter exists before any request reads its page. onResume passes any pending WeChat
 * authorisation code to the adapter, and tapping a row opens the event detail screen.
 */
package com.neusoft.core.ui.fragment.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.MicroRun.app.wxapi.WXEntryActivity;
import com.neusoft.R;
import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.events.EventsDetailActivity;
import com.neusoft.core.ui.adapter.events.EventsApplyAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.events.EventsApplyHolder;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

/**
 * 活动报名列表
 */
public class EventsApplyFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvEventsApply;
    private EventsApplyAdapter myAdapter;
    /**
     * Filter values are read each time a request is built, so changing them has no effect until
     * the next refresh or load-more. Empty strings send no city or time limit, and type 0 is the
     * default.
     */
    private int type=0;
    private String city="";
    private String startTime="";
    private String endTime="";

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_events_apply);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvEventsApply = (PullToLoadMoreListView) findViewById(R.id.plv_events_apply);// 活动报名列表
        plvEventsApply.setOnItemClickListener(this);
        // 为下拉刷新控件添加自定义头部布局
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // More pages are assumed until the first response says otherwise.
        plvEventsApply.setHasMore(true);
        // 下拉刷新回调
        ptrMain.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }

        });
        // 加载更多回调
        plvEventsApply.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(false);
            }

        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取活动报名列表
        myAdapter = new EventsApplyAdapter(getActivity(), EventsApplyHolder.class);
        plvEventsApply.setAdapter(myAdapter);
        // Must run after setAdapter above, because the refresh it triggers calls requestData,
        // which reads myAdapter.
        autoRefresh(); // 自动刷新
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // Waits 100 ms, then starts a refresh through the pull-to-refresh frame, which calls the
        // handler set in initView and so requestData(true).
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }
    /**
     * 请求活动报名列表数据
     *
     * @param isRefresh 是否刷新
     */
    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh always asks for page 0. Load-more reuses whatever page the adapter
            // currently holds.
            myAdapter.setPage(0);
        }
        // Called only for its side effect; the returned instance is not used.
        HttpEventApi.getInstance(getActivity());
        // Asks for 20 rows per page; the same 20 is used below to decide whether another page may
        // exist.
        HttpEventApi.searchCmptListWrap(myAdapter.getPage(), 20, "", city, type, startTime, endTime,new HttpRequestListener<HomeEventsResp>() {
            @Override
            public void onResponse(HomeEventsResp response) {
                // The refresh or load-more indicator is stopped before the null check, so it never
                // keeps spinning on an empty or null response.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvEventsApply.loadMoreComplete();
                }
                if (response != null && response.content != null) {
                    if (isRefresh) {
                        // On refresh, old rows are cleared only once a usable response has
                        // arrived, so a failed refresh leaves the previous list visible.
                        myAdapter.clearData(true);
                    }
                    myAdapter.addDataIncrement(response.content);
                    // A full page of 20 rows counts as a possible next page. For example, 20 rows
                    // keeps loading on, and 7 rows stops it.
                    plvEventsApply.setHasMore(response.content.size()>=20);
                    // Only when a start time is set and the end time is empty does the server's
                    // paging decide: the next page comes from response.nextPage, and lastPage
                    // overrides the row-count guess above.
                    if (!startTime.equals("") && endTime.equals(""))
                    {
                        if (!response.lastPage) {
                            myAdapter.setPage(response.nextPage);
                            plvEventsApply.setHasMore(true);
                        } else {
                            plvEventsApply.setHasMore(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 微信授权返回code时，用code换取access token
        if (!ObjectUtil.isNullOrEmpty(WXEntryActivity.code)) {
            myAdapter.requestAccessToken(WXEntryActivity.code);
            WXEntryActivity.code = null;
        }
        // Runs on every resume, whether or not a code was handled.
        myAdapter.requestThirdStatus();
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItemAtPosition may give null, for example for a footer position, so the detail screen
        // opens only for a real row.
        HomeEventsResp.Content data= (HomeEventsResp.Content) adapterView.getItemAtPosition(i);
        if (data!=null)
        {
            Intent intent=new Intent(getActivity(), EventsDetailActivity.class);
            intent.putExtra("cmptId", data.cmptId);
            // When no WeChat union id is bound, -10L is sent as guserId in place of the events
            // user id.
            if (ObjectUtil.isNullOrEmpty(UserUtil.getBindingWeChatUnionId())) {
                intent.putExtra("guserId", -10L);
            } else {
                intent.putExtra("guserId", UserUtil.getEventsUserId());
            }
            intent.putExtra("type",0);
            startActivity(intent);
        }

    }
}
