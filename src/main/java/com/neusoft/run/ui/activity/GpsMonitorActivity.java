/*
 * Runs a live GPS debug screen. initData registers a receiver for run-time ticks and location
 * updates, then starts and binds CoreService, and the connection callback tells the service to
 * start a run. Each tick rewrites the elapsed-time label. Each location update loads the GpsTrack
 * row named by the broadcast index and appends it as JSON to a growing text view. mCoreService
 * links the connection callback to onDestroy, which tears everything down and finishes the run if
 * a binder ever arrived.
 */
package com.neusoft.run.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.library.util.LogUtil;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.service.CoreService;
import com.neusoft.run.service.ICoreService;
import com.neusoft.run.utils.RunUtil;

public class GpsMonitorActivity extends BaseActivity {

    private TextView txtGps;
    private TextView txtTime;
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        // The cast throws ClassCastException unless the binder CoreService returns implements
        // ICoreService; the run starts as soon as the binding completes.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mCoreService = (ICoreService) service;
            mCoreService.runStart();
        }
    };
    private ScrollView scvGps;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_gps_monitor);
    }

    @Override
    protected void initView() {
        initTitle("GPS监控");
        txtGps = (TextView) findViewById(R.id.txt_gps);
        txtTime = (TextView) findViewById(R.id.txt_time);
        scvGps = (ScrollView) findViewById(R.id.scv_gps);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The receiver is registered before the service starts, so broadcasts sent once runStart
        // is called reach this screen.
        registerReceiver();

        Intent intent = new Intent(this, CoreService.class);
        // Starting the service as well as binding keeps it running after unbindService, until
        // stopService is called in onDestroy.
        startService(intent);


        Intent it = new Intent(this, CoreService.class);
        bindService(it, conn, 64);
    }

    /**
     * Null until onServiceConnected fires, which is why onDestroy checks it before calling
     * runFinish.
     */
    private ICoreService mCoreService;

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("--->onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("--->onStop");
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK");
        filter.addAction("com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE");
        registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK":
                    // A missing extra gives 0, which is formatted and shown like any other elapsed
                    // time.
                    int time = intent.getIntExtra("run_intent_time", 0);
                    LogUtil.e("--->" + time);
                    txtTime.setText("运行时间：" + RunUtil.formatRunTime(time));
                    break;
                case "com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE":
                    Long id = intent.getLongExtra("run_intent_location_index", 0);
                    GpsTrack track = RunDBHelper.getGpsTrackDao().load(id);
                    // The whole accumulated text is read back and set again on each update, so the
                    // view keeps every record received since the screen opened.
                    txtGps.setText(txtGps.getText().toString() + new Gson().toJson(track) + "\n\n");
                    // Scrolls to the end so the newest appended record is visible.
                    scvGps.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in initData is released here, before the service is unbound and
        // stopped.
        unregisterReceiver(mReceiver);
        unbindService(conn);
        stopService(new Intent(this, CoreService.class));
        if (mCoreService != null) {
            mCoreService.runFinish();
        }
    }
}
