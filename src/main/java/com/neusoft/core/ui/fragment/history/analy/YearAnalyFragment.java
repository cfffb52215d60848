/*
 * Shows the user's yearly running statistics as a bar chart. requestData starts a
 * StatisticHttpSyncTask for year data, and its callback either shows an empty state or passes the
 * rows to initBarChart. initBarChart pads the rows with two zero entries on each side, reads the
 * chart's maxima from the same task, and always centres the last year after a short delay, since
 * no outside position request exists here. The chart's click listener shares the padded list and
 * the task: it centres the year with the greatest mileage, or turns a tapped date into a month
 * position for the parent NRecordAnalyFragment.
 */
package com.neusoft.core.ui.fragment.history.analy;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.dialog.StrideHintInfoDialog;
import com.neusoft.core.ui.fragment.history.NRecordAnalyFragment;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.db.statistic.RunStatistic;
import com.neusoft.run.service.statistic.StatisticHttpSyncTask;
import com.neusoft.run.service.statistic.StatisticHttpSyncTask.OnRunStatisticDataLoadListener;
import com.neusoft.run.service.statistic.StatisticHttpSyncTask.RunStatisticType;
import com.neusoft.run.ui.view.analy.BarChartView;
import com.neusoft.run.ui.view.analy.BarChartView.OnUpClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YearAnalyFragment extends BaseFragment {

    private BarChartView barChartView;
    private TextView txtNoData;
    private TextView txtNoNetwork;
    /**
     * Replaced on every requestData; initBarChart and the click listener both query it for year
     * maxima.
     */
    private StatisticHttpSyncTask task;
    /**
     * Loaded rows with two zero entries on each side; rebuilt by each initBarChart and read later
     * by the delayed runnable and selectPosition.
     */
    private List<RunStatistic> list;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_analy_week);
    }

    @Override
    protected void initView() {
        barChartView = (BarChartView) findViewById(R.id.bar_chart);
        txtNoData = (TextView) findViewById(R.id.txt_no_data);
        txtNoNetwork = (TextView) findViewById(R.id.txt_no_network);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestData();
    }

    private void requestData() {
        task = new StatisticHttpSyncTask(getActivity());
        task.loadRunStatistic(UserUtil.getUserId(), RunStatisticType.YEAR,
                false, new OnRunStatisticDataLoadListener() {

                    @Override
                    public void onRunStatisticDataLoaded(RunStatisticType type,
                                                         List<RunStatistic> data) {
                        // Empty result: show the no-network text when offline, otherwise the
                        // no-data text, and hide the chart; spacing and background are still set
                        // on the hidden chart.
                        if (data.size() == 0) {
                            if (!NetworkUtil.hasNetwork(getActivity()))
                                txtNoNetwork.setVisibility(View.VISIBLE);
                            else
                                txtNoData.setVisibility(View.VISIBLE);
                            barChartView.setVisibility(View.GONE);
                            barChartView.setInterval(ScreenUtil
                                    .getScreenWidth(getActivity()) / 5);
                            barChartView.setBgColor(getResources().getColor(
                                    R.color.white_trans_5));
                        } else {
                            txtNoData.setVisibility(View.GONE);
                            txtNoNetwork.setVisibility(View.GONE);
                            // Rows arrived but the device is offline, so only a toast appears and
                            // the chart is still drawn.
                            if (!NetworkUtil.hasNetwork(getActivity()))
                                showToast("没有网络,请检查网络设置");
                            barChartView.setVisibility(View.VISIBLE);
                            initBarChart(data);
                        }
                    }
                });
    }

    private void initBarChart(List<RunStatistic> data) {
        // empty entries on both ends so the outermost bars can be centred
        list = new ArrayList<RunStatistic>();
        for (int i = 0; i < 2; i++) {
            list.add(initEntity());
        }
        list.addAll(data);
        for (int i = 0; i < 2; i++) {
            list.add(initEntity());
        }
        barChartView.setType(2);
        // Spacing is one fifth of the screen width, e.g. a 1080-pixel screen gives 216.
        barChartView.setInterval(ScreenUtil.getScreenWidth(getActivity()) / 5);
        // Each y-axis maximum is read from the row the task reports for mileage, speed and step
        // frequency; the result is dereferenced at once, so a null here would throw.
        barChartView.setMaxMilY(task.getMileageMaxRunStatistic(
                RunStatisticType.YEAR).getMileage());
        barChartView.setMaxPaceY(task.getPaceMaxRunStatistic(
                RunStatisticType.YEAR).getAveSpeed());
        barChartView.setMaxStrideFreY(task.getCadenceMaxRunStatistic(
                RunStatisticType.YEAR).getAveStepFre());
        barChartView.setBgColor(getResources().getColor(R.color.white_trans_5));
        barChartView.setData(list);
        // Centring is posted to run 100 ms later rather than straight after setData, and it is not
        // guarded by any flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With n rows the list holds n + 4 entries, so size - 3 = n + 1 is the last real
                // row, e.g. 3 rows give 7 entries and index 4.
                barChartView.setMiddlePosition(list.size() - 3);
                barChartView.invalidate();
            }
        }, 100);
        barChartView.setOnUpClickListener(new OnUpClickListener() {

            @Override
            public void selectPosition() {
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Stats_Year_MaxDis);
                // Centres the first entry whose mileage equals the task's maximum.
                int position = getMaxMileagePosition(list, task
                        .getMileageMaxRunStatistic(RunStatisticType.YEAR)
                        .getMileage());
                barChartView.setMiddlePosition(position);
                barChartView.invalidate();
            }
            public void hintInfo() {
                StrideHintInfoDialog.show(getChildFragmentManager());
            }

            @Override
            public void skipPosition(long date) {
                ((NRecordAnalyFragment) getParentFragment()).toMonth((int) task.loadLastMonthRunStatisticPostion(date));
            }
        });
    }

    private RunStatistic initEntity() {
        RunStatistic entity = new RunStatistic();
        entity.setDate(0L);
        entity.setAveSpeed(0.0);
        entity.setAveStepFre(0.0);
        entity.setMileage(0.0);
        return entity;
    }

    /**
     * Compares doubles with ==, so only an exactly equal mileage matches.
     */
    private int getMaxMileagePosition(List<RunStatistic> data, double y) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMileage() == y)
                return i;
        }
        // No match falls back to the last real row, the same index the initial centring uses.
        return data.size() - 3;
    }

}
