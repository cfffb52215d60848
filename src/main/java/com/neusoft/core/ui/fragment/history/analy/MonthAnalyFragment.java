/*
 * Shows the user's monthly running statistics as a bar chart. requestData starts a
 * StatisticHttpSyncTask for month data, and its callback either shows an empty state or passes the
 * rows to initBarChart. initBarChart pads the rows with zero entries, reads the chart's maxima
 * from the same task and centres the last month after a short delay. The padded list and the task
 * are shared with the chart's click listener, which can centre the longest month or send a tapped
 * date to the parent's week view. toSpecificPosition centres a chosen month instead and stops the
 * default centring.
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

public class MonthAnalyFragment extends BaseFragment {

    private BarChartView barChartView;
    private TextView txtNoData;
    private TextView txtNoNetwork;
    /**
     * Set by toSpecificPosition; while true, the delayed centring in initBarChart is skipped, so
     * it cannot overwrite the requested position.
     */
    private boolean isFromYear = false;
    /**
     * Replaced on every requestData; initBarChart and the click listener both query it for month
     * maxima.
     */
    private StatisticHttpSyncTask task;
    /**
     * Loaded rows with three zero entries on each side; rebuilt by each initBarChart and read
     * later by the delayed runnable and selectPosition.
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
        task.loadRunStatistic(UserUtil.getUserId(), RunStatisticType.MONTH,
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
                                    .getScreenWidth(getActivity()) / 7);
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
        for (int i = 0; i < 3; i++) {
            list.add(initEntity());
        }
        list.addAll(data);
        for (int i = 0; i < 3; i++) {
            list.add(initEntity());
        }
        barChartView.setType(1);
        // Spacing is one seventh of the screen width, e.g. a 1080-pixel screen gives about 154.
        barChartView.setInterval(ScreenUtil.getScreenWidth(getActivity()) / 7);
        // Each y-axis maximum is read from the row the task reports for mileage, speed and step
        // frequency; the result is dereferenced at once, so a null here would throw.
        barChartView.setMaxMilY(task.getMileageMaxRunStatistic(
                RunStatisticType.MONTH).getMileage());
        barChartView.setMaxPaceY(task.getPaceMaxRunStatistic(
                RunStatisticType.MONTH).getAveSpeed());
        barChartView.setMaxStrideFreY(task.getCadenceMaxRunStatistic(
                RunStatisticType.MONTH).getAveStepFre());
        barChartView.setBgColor(getResources().getColor(R.color.white_trans_5));
        barChartView.setData(list);
        // Centring is posted to run 100 ms later rather than straight after setData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFromYear) {
                    // With n rows the list holds n + 6 entries, so size - 4 = n + 2 is the last
                    // real row, e.g. 12 rows give 18 entries and index 14.
                    barChartView.setMiddlePosition(list.size() - 4);
                    barChartView.invalidate();
                }
            }
        }, 100);
        barChartView.setOnUpClickListener(new OnUpClickListener() {

            @Override
            public void selectPosition() {
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Stats_Month_MaxDis);
                // Centres the first entry whose mileage equals the task's maximum.
                int position = getMaxMileagePosition(list, task
                        .getMileageMaxRunStatistic(RunStatisticType.MONTH)
                        .getMileage());
                barChartView.setMiddlePosition(position);
                barChartView.invalidate();
            }

            public void hintInfo() {
                StrideHintInfoDialog.show(getChildFragmentManager());
            }

            // Converts the date to a week position through the task; the parent must be an
            // NRecordAnalyFragment or the cast throws.
            @Override
            public void skipPosition(long date) {
                ((NRecordAnalyFragment) getParentFragment())
                        .toWeek((int) task.loadLastWeekRunStatisticPosition(date));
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
        return data.size() - 4;
    }

    public void toSpecificPosition(final int position) {
        // Set before posting; it is never reset in this class, so later initBarChart calls will
        // not recentre on the last month.
        isFromYear = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Three zero entries come first, so position + 2 is the position-th real row
                // counting from 1, e.g. position 1 maps to index 3.
                barChartView.setMiddlePosition(position + 2);
                barChartView.invalidate();
            }
        }, 100);
    }

}
