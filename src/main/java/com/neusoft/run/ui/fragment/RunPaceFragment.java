/*
 * Lists pace rows for the current route, using hectometre rows until mileage passes 10000 and
 * kilometre rows after that. onStart fills the list once from the last stored GPS point, then
 * subscribes to two RxBus topics that trigger reloads as the run goes on. onStop unregisters both
 * so that each start registers fresh observables. The adapter is created in initData and used by
 * both loaders, so it must exist before onStart.
 */
package com.neusoft.run.ui.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.RxBus;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.ui.adapter.RunPaceAdapter;

import rx.Observable;
import rx.functions.Action1;

public class RunPaceFragment extends RunBaseFragment {

    private ListView lvPace;
    private TextView txtTipTwo1;
    private TextView txtTipTwo2;
    private RunPaceAdapter mRunPaceAdapter;

    private Observable mHmObs;
    private Observable mKmObs;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_length_analyse);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getRunActivity() != null) {
            // Mileage above 10000 picks kilometre rows: 10500 gives kilometre rows and 10000 gives
            // hectometre rows. With no stored point the list stays as it is.
            GpsTrack lastGps = RunDBHelper.getGpsTrackDao().loadLastRunGps(getRouteId());
            if (lastGps != null) {
                if (lastGps.getTotalMileage() > 10000) {
                    updateKmAnalyse();
                } else {
                    updateHmAnalyse();
                }
            }
        }
        // The topic names differ in case; registration and unregistration in onStop must use the
        // same strings.
        mHmObs = RxBus.getInstance().register("run_message_hectometre", Integer.class);
        mHmObs.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer hm) {
                // Each event carries the hectometre's distance from the start; events past 10000 of
                // mileage are ignored, from there kilometre rows take over.
                if (hm <= 10000) {
                    updateHmAnalyse();
                }
            }
        });
        mKmObs = RxBus.getInstance().register("RUN_MESSAGE_KILOMETRE", Integer.class);
        mKmObs.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer km) {
                // Kilometres count from 0, so 9 is the one that ends at 10000 of mileage.
                if (km >= 9) {
                    updateKmAnalyse();
                }
            }
        });
    }

    private void updateKmAnalyse() {
        // Every call reloads the whole table for the route and replaces the adapter's data.
        mRunPaceAdapter.setData(RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(getRouteId()));
    }

    private void updateHmAnalyse() {
        mRunPaceAdapter.setData(RunDBHelper.getHectometreAnalysisDao().loadHectometreAnalysis(getRouteId()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering by the same names and observables stops updates while the fragment is
        // stopped.
        RxBus.getInstance().unregister("run_message_hectometre", mHmObs);
        RxBus.getInstance().unregister("RUN_MESSAGE_KILOMETRE", mKmObs);
        mHmObs = null;
        mKmObs = null;
    }

    @Override
    protected void initView() {
        lvPace = (ListView) findViewById(R.id.lv_per_km);
        txtTipTwo1 = (TextView) findViewById(R.id.txt_item_two_1);
        txtTipTwo2 = (TextView) findViewById(R.id.txt_item_two_2);
        // Column headers read distance and pace.
        txtTipTwo1.setText("距离");
        txtTipTwo2.setText("配速");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mRunPaceAdapter = new RunPaceAdapter(mContext);
        lvPace.setAdapter(mRunPaceAdapter);
    }
}
