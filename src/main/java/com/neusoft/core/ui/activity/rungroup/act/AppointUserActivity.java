/*
 * Shows the paged list titled 预约名单 for one activity on one date, with pull-to-refresh and
 * load-more. The first automatic load and both gestures all go through requestData, which asks for
 * 20 rows starting at the adapter's start index and filters by the date formatted as yyyyMMdd.
 * Each response ends whichever gesture was running and closes the loading dialog. On status 0 it
 * replaces the rows (refresh) or appends them, and a page shorter than 20 switches load-more off.
 * A list header shows the date as month and day plus the weekday.
 */
package com.neusoft.core.ui.activity.rungroup.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.AppointUserAdapter;
import com.neusoft.core.ui.view.holder.rungroup.AppointUserHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

//预约名单
public class AppointUserActivity extends BaseActivity {

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvAppoint;
    private AppointUserAdapter myAdapter;

    private long activityId;
    /**
     * Date of the activity as a long from the intent; it feeds both the header text and the
     * request filter.
     */
    private long activityDate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_appoint_user);
    }

    @Override
    protected void initView() {
        initTitle("预约名单");
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvAppoint = (PullToLoadMoreListView) findViewById(R.id.plv_appoint);

        PtrClassicDefaultHeader headerView = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(headerView);
        ptrMain.addPtrUIHandler(headerView);
        // Load-more starts enabled so the list can page before the first response has set it.
        plvAppoint.setHasMore(true);

        ptrMain.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        plvAppoint.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Both extras default to 0 when absent.
        activityId = getIntent().getIntExtra("intent_activity_id",
                0);
        activityDate = getIntent().getLongExtra(
                "intent_activity_date", 0);
        myAdapter = new AppointUserAdapter(mContext, AppointUserHolder.class);
        plvAppoint.setAdapter(myAdapter);
        autoRefresh();
        addHeadView();
    }

    private void addHeadView() {
        View View = LayoutInflater.from(mContext).inflate(
                R.layout.view_listheader_appoint_user, null);
        TextView txtTime = (TextView) View.findViewById(R.id.txt_time);
        txtTime.setText(DateUtil.formatDate(activityDate, "MM月dd日") + "  "
                + DateUtil.getCustomerWeekDay(activityDate));
        // Passing false makes the date header non-selectable in the list.
        plvAppoint.addHeaderView(View, null, false);
    }

    private void autoRefresh() {
        showLoadingDialog();
        requestData(true);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh resets paging to index 0; load-more keeps the adapter's current start
            // index.
            myAdapter.setStartIndex(0);
        }
        new HttpRunGroupApi(mContext).getActAppointAndSignList("",
                activityId, myAdapter.getStartIndex(), 20, DateUtil.formatDate(
                        activityDate, "yyyyMMdd"), 3, false,
                new HttpResponeListener<ActAppointAndSignEntity>() {

                    @Override
                    public void responeData(ActAppointAndSignEntity t) {
                        if (isRefresh) {
                            ptrMain.refreshComplete();
                        } else {
                            plvAppoint.loadMoreComplete();
                        }
                        // The screen's loading dialog is dismissed on any response, failed or not.
                        AppointUserActivity.this.dismissLoadingDialog();
                        if (t != null && t.getStatus() == 0) {
                            // 成功获取活动
                            if (isRefresh) {
                                // On refresh the old rows are cleared before the new page is
                                // added, so they are replaced rather than duplicated.
                                myAdapter.clearData(true);
                            }
                            myAdapter.addDataIncrement(t.getList());
                            // For example, a page of 20 rows leaves load-more on, while a page of
                            // 13 marks the end of the list.
                            if (t.getList().size() < 20) {
                                plvAppoint.setHasMore(false);
                            } else {
                                plvAppoint.setHasMore(true);
                            }
                        }
                    }
                });

    }

}
