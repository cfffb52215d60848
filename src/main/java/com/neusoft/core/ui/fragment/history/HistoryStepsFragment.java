/*
 * Shows the current user's daily step counts from the local steps database. Two labels show
 * today's steps and their calories, a third shows the best day, and a scrollable line chart shows
 * all stored days. initSteps reads the stored days and the best day and passes them to initChart.
 * initChart pads the series with zero-step days and then scrolls to the data. When scrolling
 * stops, the chart reports that day's steps back into the steps and calorie labels; resetData
 * writes server step entries into the same database and redraws.
 */
package com.neusoft.core.ui.fragment.history;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.http.json.steps.HistoryStepsResp;
import com.neusoft.core.steps.db.DateSteps;
import com.neusoft.core.steps.db.StepsDBHelper;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.linechart.LineChartView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class HistoryStepsFragment extends BaseFragment {

    private LineChartView lineChartView;

    protected TextView txtSteps;
    protected TextView txtCalorie;
    protected TextView txtBest;
    /**
     * Stays 0 when the database has no row for today.
     */
    private int mTodaySteps;

    public static HistoryStepsFragment newInstance() {
        return new HistoryStepsFragment();
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_history_steps);
    }


    @Override
    protected void initView() {
        txtBest = (TextView) findViewById(R.id.txt_best);
        txtSteps = (TextView) findViewById(R.id.txt_steps);
        txtCalorie = (TextView) findViewById(R.id.txt_calorie);
        lineChartView = (LineChartView) findViewById(R.id.line_chart);

        initSteps();
    }

    /**
     * Builds matching label and value lists. Before the data go 7 - n zero days when there are
     * fewer than 4 days (n), otherwise 3; after it always go 3 more. For n below 4 this gives 10
     * points, so with 2 days: 5 + 2 + 3. The best day's steps set the Y maximum.
     */
    private void initChart(final List<DateSteps> steps, DateSteps maxStep) {

        if (steps.size() == 0) {
            lineChartView.setVisibility(View.INVISIBLE);
        } else {
            lineChartView.setVisibility(View.VISIBLE);
            List<String> x_coords = new ArrayList<>();
            List<Integer> x_coord_values = new ArrayList<>();

            if (steps.size() < 4) {
                for (int j = 7 - steps.size(); j > 0; j--) {
                    x_coords.add(getNextDayByDate(steps.get(0).getDate(), -j));
                    x_coord_values.add(0);
                }
            } else {
                for (int j = 3; j > 0; j--) {
                    x_coords.add(getNextDayByDate(steps.get(0).getDate(), -j));
                    x_coord_values.add(0);
                }
            }

            for (int i = 0; i < steps.size(); i++) {
                x_coords.add(DateUtil.getFormatDate(steps.get(i).getDate()));
                x_coord_values.add(steps.get(i).getSteps());
            }
            x_coords.add(getNextDayByDate(steps.get(steps.size() - 1).getDate(), 1));
            x_coords.add(getNextDayByDate(steps.get(steps.size() - 1).getDate(), 2));
            x_coords.add(getNextDayByDate(steps.get(steps.size() - 1).getDate(), 3));//三天默认没有数据

            x_coord_values.add(0);
            x_coord_values.add(0);
            x_coord_values.add(0);

            lineChartView.setMaxY(maxStep.getSteps());
            lineChartView.setBgColor(Color.TRANSPARENT);
            lineChartView.setXylinewidth(3);
            lineChartView.setValue(x_coords, x_coord_values);

            // Scrolls after 800 ms. Both branches land on the last stored day: for n below 4 it
            // sits at index (7 - n) + n - 1 = 6, otherwise at 3 + n - 1 = n + 2.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (steps.size() < 4) {
                        lineChartView.setMiddlePosition(6);// 滚动到中间位置
                    } else {
                        lineChartView.setMiddlePosition(steps.size() + 2);// 滚动到中间位置
                    }

                    lineChartView.invalidate();
                }
            }, 800);

            // When scrolling stops, the labels show that point's steps and calories in place of
            // today's.
            lineChartView.setOnMoveFinishListener(new LineChartView.OnMoveFinishListener() {
                @Override
                public void changeData(int step) {
                    txtSteps.setText(step + "");
                    txtCalorie.setText(CaloriUtil.getStepsCalori(step) + "");
                }
            });

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Today's count fills the labels first; the chart listener replaces it as the user
        // scrolls.
        DateSteps todaySteps = StepsDBHelper.getDateStepsDao().loadTodaySteps();
        if (todaySteps != null) {
            mTodaySteps = todaySteps.getSteps();
        }

        LogUtil.e("mTodaySteps--->" + mTodaySteps);
        txtSteps.setText(mTodaySteps + "");
        txtCalorie.setText(CaloriUtil.getStepsCalori(mTodaySteps) + "");


        initSteps();

        String todayDate = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd");
    }

    /**
     * Parses each entry's yyyyMMdd date into seconds and stores it in milliseconds, marks it
     * uploaded (1), and inserts or replaces the row; onCompleted redraws everything from the
     * database.
     */
    private void resetData(List<HistoryStepsResp.StepEntity> stepList) {
        Observable.from(stepList).subscribe(new Subscriber<HistoryStepsResp.StepEntity>() {
            @Override
            public void onCompleted() {
                initSteps();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HistoryStepsResp.StepEntity stepEntity) {
                DateSteps dateSteps = new DateSteps();
                dateSteps.setUserId((int) UserUtil.getUserId());
                long date = DateUtil.stringToLong(stepEntity.date, "yyyyMMdd");
                dateSteps.setDate(date * 1000);
                dateSteps.setUpload(1);
                dateSteps.setSteps(stepEntity.steps);
                StepsDBHelper.getDateStepsDao().insertOrReplace(dateSteps);
            }
        });
    }

    /**
     * Logs the stored days as JSON, then uses the best day both for the best label and as the
     * chart's Y maximum.
     */
    private void initSteps() {

        List<DateSteps> stepses = StepsDBHelper.getDateStepsDao().loadSteps(UserUtil.getUserId());

        Gson gson = new Gson();
        Logger.json(gson.toJson(stepses));

        DateSteps maxSteps = StepsDBHelper.getDateStepsDao().loadMaxSteps(UserUtil.getUserId());

        txtBest.setText(maxSteps.getSteps() + "");

        initChart(stepses, maxSteps);
    }

    /**
     * Shifts a millisecond timestamp by i whole days and formats it; a negative i goes back in
     * time.
     */
    private String getNextDayByDate(long date, int i) {
        return DateUtil.getFormatDate(date + i * 24 * 60 * 60 * 1000);
    }
}
