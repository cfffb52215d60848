/*
 * Shows yearly run history as a list with pull-to-refresh and load-more, topped by a header
 * ViewPager of best results. A refresh requests type 3 from index 0 for the host
 * HistoryRunActivity's user. It then clears the adapter, rebuilds the five pager strings from the
 * response's userRunInfo, and adds a total row ahead of the year rows. Load-more appends the next
 * page from the adapter's start index. addHeadView must run before the first request, because it
 * creates the pager adapter and the indicator that the callbacks use.
 */
package com.neusoft.core.ui.fragment.history;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.user.PersonHistoryResponse;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.history.HistoryRunActivity;
import com.neusoft.core.ui.adapter.history.HistoryAdapter;
import com.neusoft.core.ui.adapter.history.PersonHistoryPagerAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.history.HistoryHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;

/**
 * 文件描述： 个人中心 历史记录-年
 */
public class YearHistoryFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    
    private PtrFrameLayout ptrMain;

    private PullToLoadMoreListView plvHistory;

    private TextView txtNoData;
    //viewPager
    private ViewPager vpUserGrade;
    private ArrayList<String> vpData = new ArrayList<String>();
    private IndicatorView indicatorView;
    private PersonHistoryPagerAdapter pagerAdapter;

    private HistoryAdapter myAdapter;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_history);

    }

    @Override
    protected void initView() {

        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvHistory = (PullToLoadMoreListView) findViewById(R.id.plv_history);
        txtNoData = (TextView) findViewById(R.id.txt_no_data);

        // Horizontal swipes on the header pager do not start a pull-to-refresh.
        ptrMain.disableWhenHorizontalMove(true);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        plvHistory.setHasMore(true);


        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        plvHistory.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(false);
            }

        });

        plvHistory.setOnItemClickListener(this);

        //添加ListView底部空数据显示出最后数据
        View viewFooter = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        layoutParams.height = 50;
        viewFooter.setLayoutParams(layoutParams);

        plvHistory.addFooterView(viewFooter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The header is added before setAdapter, the order that older ListView versions require,
        // and before any response can reach toAddVp.
        addHeadView();
        myAdapter = new HistoryAdapter(getActivity(), HistoryHolder.class);
        plvHistory.setAdapter(myAdapter);

        showLoadingDialog();

        // The first load is a refresh, so it also fills the pager and the total row.
        requestData(true);

    }

    /**
     * 添加头部布局
     */
    private void addHeadView() {

        //添加viewpager布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_listheader_history, null);

        vpUserGrade = (ViewPager) view.findViewById(R.id.vp_user_grade);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator);

        // The header is not selectable and carries no data; it occupies list position 0.
        plvHistory.addHeaderView(view,null,false);

        // The pager adapter is given vpData, which toAddVp clears and refills in place before
        // calling notifyDataSetChanged.
        pagerAdapter = new PersonHistoryPagerAdapter(getActivity(), vpData, vpUserGrade);
        vpUserGrade.setAdapter(pagerAdapter);
        vpUserGrade.setOnPageChangeListener(this);
    }

    private void requestData(final boolean isRefresh) {
        // A refresh restarts at index 0. Load-more sends whatever start index the adapter holds at
        // that moment.
        if (isRefresh)
            myAdapter.setStartIndex(0);

        new HttpUserApi(getActivity()).getUserRunhistory(((HistoryRunActivity) getActivity()).getUserId_2(), 3, myAdapter.getStartIndex(), 20, false,
                new HttpResponeListener<PersonHistoryResponse>() {

                    @Override
                    public void responeData(PersonHistoryResponse t) {

                        // Whichever gesture started the request is ended even on failure, so the
                        // spinner or footer stops.
                        if (isRefresh)
                            ptrMain.refreshComplete();
                        else
                            plvHistory.loadMoreComplete();

                        if (t != null && t.getStatus() == 0) {
                            dismissLoadingDialog();
                            dismissDialog();
                            // The rows are cleared first, and the total row is added next, ahead
                            // of the page rows appended below. It therefore sits right under the
                            // header at list position 1.
                            if (isRefresh) {
                                myAdapter.clearData(true);
                                toAddVp(t.getUserRunInfo());
                                addTotalContent(t.getUserRunInfo());
                            }


                            myAdapter.addDataIncrement(t.getRunList());
                            // A page shorter than 20 turns load-more off. On refresh with no rows
                            // the list is hidden behind the no-data text, even though the total
                            // row is already in the adapter.
                            if (t.getRunList().size() < 20) {
                                if (isRefresh) {
                                    txtNoData.setVisibility(t.getRunList().size() == 0 ? View.VISIBLE : View.GONE);
                                    ptrMain.setVisibility(t.getRunList().size() == 0 ? View.GONE : View.VISIBLE);
                                }
                                plvHistory.setHasMore(false);
                            } else {
                                plvHistory.setHasMore(true);
                            }


                        } else { // 失败
                            // On any failed response the indicator is hidden and the loading
                            // dialog closed; only status 1 also shows the server's message.
                            indicatorView.setVisibility(View.GONE);// 隐藏指示器
                            dismissDialog();
                            if (t != null && t.getStatus() == 1) {
                                dismissLoadingDialog();
                                showToast(t.getErrorMsg());
                            }
                        }
                    }
                });
    }

    private void dismissDialog() {
        super.dismissLoadingDialog();
    }

    /**
     * 添加一条年的总记录
     *
     * @param userRunInfo
     */
    private void addTotalContent(PersonHistoryResponse.UserRunInfo userRunInfo) {
        // This row has date 0 and carries the totals from userRunInfo instead of one year's
        // figures.
        PersonHistoryResponse.RunList totalRunListItem = new PersonHistoryResponse().new RunList();
        totalRunListItem.setDate(0L);
        totalRunListItem.setMileage(userRunInfo.getTotalMileage());
        totalRunListItem.setDayCount(userRunInfo.getTotalDays());
        totalRunListItem.setTime(userRunInfo.getTotalTime());
        totalRunListItem.setCities(userRunInfo.getTotalCities());
        totalRunListItem.setClimbout(userRunInfo.getTotalClimbout());

        myAdapter.addData(totalRunListItem);


    }

    /**
     * 添加到ViewPager
     *
     * @param userRunInfo
     */
    private void toAddVp(PersonHistoryResponse.UserRunInfo userRunInfo) {

        // The pager text is rebuilt on each refresh as five "value,date" entries, in this order:
        // longest mileage, then the Fast5, Fast10, FastHalfMarathon and FastMarathon times.
        vpData.clear();
        // A zero date leaves the part after the comma empty, so a longest run with no date ends in
        // "Km,".
        vpData.add(RunDataFormatUtil.getLengthFormate(userRunInfo.getLongestMileage()) + "Km,"
                + ((userRunInfo.getMaxLengthTime() == 0) ? "" : DateUtil.formatDate(userRunInfo.getMaxLengthTime(), "yyyy/MM/dd")));

        // A zero time shows the 未完成 label instead of a formatted time. The time is cast to int
        // before formatting.
        vpData.add(((userRunInfo.getFast5() == 0) ? "未完成" : RunDataFormatUtil.getTimeFormater((int) userRunInfo.getFast5(), true)) + ","
                + ((userRunInfo.getFast5Time() == 0) ? "" : DateUtil.formatDate(userRunInfo.getFast5Time(), "yyyy/MM/dd")));

        vpData.add(((userRunInfo.getFast10() == 0) ? "未完成" : RunDataFormatUtil.getTimeFormater((int) userRunInfo.getFast10(), true)) + ","
                + ((userRunInfo.getFast10Time() == 0) ? "" : DateUtil.formatDate(userRunInfo.getFast10Time(), "yyyy/MM/dd")));

        vpData.add(((userRunInfo.getFastHalfMarathon() == 0) ? "未完成" : RunDataFormatUtil.getTimeFormater((int) userRunInfo.getFastHalfMarathon(), true)) + ","
                + ((userRunInfo.getFastHalfMarathonTime() == 0) ? "" : DateUtil.formatDate(userRunInfo.getFastHalfMarathonTime(), "yyyy/MM/dd")));

        vpData.add(((userRunInfo.getFastMarathon() == 0) ? "未完成" : RunDataFormatUtil.getTimeFormater((int) userRunInfo.getFastMarathon(), true)) + ","
                + ((userRunInfo.getFastMarathonTime() == 0) ? "" : DateUtil.formatDate(userRunInfo.getFastMarathonTime(), "yyyy/MM/dd")));
        //添加内容到ViewPager显示
        pagerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with the page the pager shows.
        indicatorView.setCurr(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position > 1) { //跳过header以及总记录
            PersonHistoryResponse.RunList listItemData = (PersonHistoryResponse.RunList) parent.getItemAtPosition(position);
            // Type 3 and the tapped year's date go to the activity. The spacer footer yields null
            // and is skipped.
            if (listItemData != null)
                ((HistoryRunActivity) getActivity()).requestIndex(3, listItemData.getDate());
        }
    }
}
