/*
 * Lists time-based analysis rows for the current route: one row per minute below ten minutes, and
 * ten-minute rows from then on. onStart fills the list once from the last stored GPS time, then
 * reloads on each "run_message_min" event that carries the minute count. onStop unregisters that
 * topic. The adapter is created in initData and must exist before onStart uses it.
 */
package com.neusoft.run.ui.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.app.RxBus;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.ui.adapter.RunStepAdapter;

import rx.Observable;
import rx.functions.Action1;

public class RunStepFragment extends RunBaseFragment {

    private ListView listView;
    private RunStepAdapter mStepAdapter;

    private Observable mMinObs;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_stepanalyse);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getRunActivity() != null) {
            GpsTrack lastGps = RunDBHelper.getGpsTrackDao().loadLastRunGps(getRouteId());
            if (lastGps != null) {
                // The stored time in seconds is converted to whole minutes to get the count passed on.
                // For example, 600 gives 10, which switches to ten-minute rows.
                updateTimeAnalyse(lastGps.getTime().intValue() / 60);
            }
        }

        mMinObs = RxBus.getInstance().register("run_message_min", Integer.class);
        mMinObs.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer minute) {
                // Each event reloads the whole table, so a missed minute is covered by the next
                // one.
                updateTimeAnalyse(minute);
            }
        });
    }

    // 设置时间数据
    private void updateTimeAnalyse(int minute) {
        // Ten is the switch point: 9 loads per-minute rows and 10 loads ten-minute rows. The
        // adapter receives the count along with the rows.
        if (minute < 10) {
            mStepAdapter.setData(minute, RunDBHelper.getMinuteAnalysisDao().loadMinuteAnalysis(getRouteId()));
        } else {
            mStepAdapter.setData(minute, RunDBHelper.getMinuteAnalysisDao().loadTenMinuteAnalysis(getRouteId()));
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same topic string as the registration, so the minute updates stop while the
        // fragment is stopped.
        RxBus.getInstance().unregister("run_message_min", mMinObs);
        mMinObs = null;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_per_km);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mStepAdapter = new RunStepAdapter(mContext);
        listView.setAdapter(mStepAdapter);

    }
}
