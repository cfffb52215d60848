/*
 * Shows one tab of a club's training ranking as a paged list. Each request uses the tab's type and
 * day from the arguments and the club id from the TrainCountActivity host. The first page loads in
 * initData behind a loading dialog, pull-to-refresh reloads from the start, and reaching the end
 * of the list appends the next page of 20. The host can read the tab's day, display day and loaded
 * rows through the getters. Tapping a row opens that runner's record screen with the same type,
 * day and club.
 */
package com.neusoft.core.ui.fragment.rungroup.weektrain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.RunClubTrainingRankEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.rank.RankPersonRecordActivity;
import com.neusoft.core.ui.activity.rungroup.TrainCountActivity;
import com.neusoft.core.ui.adapter.rungroup.TrainCountAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.rungroup.TrainCountHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.List;

/***
 * 这是训练统计的每个子标签
 ***/
public class TrainCountFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private PullToLoadMoreListView plvTrainCount;
    private TrainCountAdapter myAdapter;
    /**
     * Ranking type sent with each request and passed on when a runner's record is opened.
     */
    private int type;
    /**
     * Requested day; defaults to today's date from DateUtil when the argument is absent.
     */
    private String day;
    /**
     * Display form of the day, empty when not supplied; the host reads it through getShowDay.
     */
    private String showDay;

    private PtrFrameLayout ptrMain;// 下拉刷新控件

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_train_count);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvTrainCount = (PullToLoadMoreListView) findViewById(R.id.plv_train_count);

        // 下拉刷新控件
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Set true up front so reaching the end of the list can request a page before any reply
        // has arrived.
        plvTrainCount.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvTrainCount.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        plvTrainCount.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments() must be non-null here; the defaults only cover missing keys.
        type = getArguments().getInt("type", 0);
        day = getArguments().getString("day", DateUtil.formatCurrentDate());
        showDay = getArguments().getString("show_day", "");

        myAdapter = new TrainCountAdapter(getActivity(), TrainCountHolder.class);
        plvTrainCount.setAdapter(myAdapter);
        // Only this first load shows the dialog; later refreshes use the pull header.
        showLoadingDialog();
        requestData(true);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh resets the adapter's sp to 0 so paging starts over; load-more keeps the
            // current value.
            myAdapter.setSp(0);
        }
        // The host must be a TrainCountActivity, and its club id is read on every request; the
        // keyword is always empty here.
        new HttpRunGroupApi(this.getActivity()).getRunClubTrainingRank(((TrainCountActivity) getActivity()).getClubId(), type, day, myAdapter.getSp(), 20, "", false, new HttpResponeListener<RunClubTrainingRankEntity>() {
            @Override
            public void responeData(RunClubTrainingRankEntity rank) {
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvTrainCount.loadMoreComplete();
                }
                if (rank != null && rank.getStatus() == 0) {
                    dismissLoadingDialog();
                    dismissDialog();
                    if (isRefresh) {
                        myAdapter.clearData(true);
                    }
                    myAdapter.addDataIncrement(rank.getList());
                    // A short page ends paging: 12 rows sets hasMore to false, while exactly 20
                    // keeps it true.
                    if (rank.getList().size() < 20) {
                        plvTrainCount.setHasMore(false);
                    } else {
                        plvTrainCount.setHasMore(true);
                    }
                }else{
                    dismissLoadingDialog();
                    showToast("网络或服务器异常");
                }
            }
        });
    }

    private void dismissDialog(){
        super.dismissLoadingDialog();
    }

    public String getShowDay() {
        return showDay;
    }

    public String getDay() {
        return day;
    }

    /**
     * Returns the adapter's current rows, so the result reflects whatever pages have loaded so
     * far.
     */
    public List<RunClubTrainingRankEntity.TrainCountList> getData(){
        return myAdapter.getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Uses the list's own item lookup; rows whose item is null are ignored.
        RunClubTrainingRankEntity.TrainCountList data = (RunClubTrainingRankEntity.TrainCountList) parent.getItemAtPosition(position);
        if (data != null) {
            Intent intent = new Intent(getActivity(), RankPersonRecordActivity.class);

            Bundle bundle = new Bundle();
            bundle.putLong("userId", data.getUserId());
            bundle.putString("nickName", data.getNickName());
            // School, competition and sex are sent blank, and the club id is read from the host
            // again.
            bundle.putString("school", "");
            bundle.putString("competition", "");
            bundle.putString("sex", "");
            bundle.putInt("type", type);
            bundle.putString("day", day);
            bundle.putLong("clubId", ((TrainCountActivity) getActivity()).getClubId());

            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }
}
