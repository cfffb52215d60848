/*
 * Shows the current run's time, mileage and pace above the lock screen with the display kept on,
 * and closes only after the unlock icon has been held long enough. Once created it binds to
 * CoreService to read the starting figures and the run status. After that, a broadcast receiver
 * registered between onStart and onStop feeds time ticks, location updates and status changes into
 * the same fields. A paused run makes the figures pulse in alpha and a resumed run stops the
 * pulse, while touches on the unlock icon drive a Handler that fills or drains the circular
 * progress bar.
 */
package com.neusoft.run.ui.activity.run;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.view.widget.CircleProgressBar;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.anim.BraetheInterpolator;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.service.CoreService;
import com.neusoft.run.service.ICoreService;
import com.neusoft.run.utils.RunUtil;

/**
 * @类描述：锁屏页面Activity
 */
public class RunScreenLockActivity extends BaseActivity {

    protected TextView txtMileage;
    protected TextView txtTime;
    protected TextView txtPace;
    protected CircleProgressBar cpbUnlock;
    protected ImageView imgUnlock;
    /**
     * Built lazily by startAlphaBreathAnimation and set back to null on stop or destroy, so null
     * means no breathing animation exists.
     */
    AnimatorSet mAnimatorSet;
    /**
     * Asset path of the typeface applied to the three numeric fields in initView.
     */
    protected String FONT = "fonts/DINCond-Bold.otf";

    private final int MSG_UNLOCK_PROGRESS_UPDATE = 0x0001;
    private final int MSG_CANCLE_PROGRESS_UPDATE = 0x0002;

    /**
     * Shared by the touch listener and mHandler: the fill loop raises it, the drain loop lowers
     * it, and ACTION_DOWN resets it to 0.
     */
    private float mProgress = 0f;
    private RunConst.RunStatus mRunStatus;
    /**
     * Last known values, taken from the service on connect and then overwritten by broadcasts;
     * mileage is divided by 1000 before it is shown.
     */
    private int mRunTime;
    private double mRunMileage;

    private void assignViews() {
        txtMileage = (TextView) findViewById(R.id.txt_mileage);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtPace = (TextView) findViewById(R.id.txt_pace);
        cpbUnlock = (CircleProgressBar) findViewById(R.id.cpb_unlock);
        imgUnlock = (ImageView) findViewById(R.id.img_unlock);
    }

    @Override protected void onActivityCreate(Bundle savedInstance) {
        // Both flags are added before the layout is set, keeping the screen lit and letting this
        // page appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_run_screen_lock);
    }

    @Override protected void initView() {
        assignViews();
        Typeface tf = Typeface.createFromAsset(this.getAssets(), FONT);
        txtMileage.setTypeface(tf);
        txtTime.setTypeface(tf);
        txtPace.setTypeface(tf);
        imgUnlock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Dropping any pending drain message first keeps the drain loop from
                        // lowering mProgress while the fill loop raises it.
                        mHandler.removeMessages(MSG_CANCLE_PROGRESS_UPDATE);
                        mProgress = 0f;
                        cpbUnlock.setProgress(mProgress);
                        mHandler.sendEmptyMessage(MSG_UNLOCK_PROGRESS_UPDATE);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing stops the fill and starts the drain from wherever mProgress
                        // stands, so an early release animates the ring back instead of jumping to
                        // empty.
                        mHandler.removeMessages(MSG_UNLOCK_PROGRESS_UPDATE);
                        mHandler.sendEmptyMessage(MSG_CANCLE_PROGRESS_UPDATE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what lets the later ACTION_UP
                // reach this listener.
                return true;
            }
        });
    }

    /**
     * Each tick moves mProgress by 0.02, so a full unlock takes about 51 ticks of 20 ms (0 to past
     * 1.0), about a second of holding; releasing early runs it back down by the same step to just
     * below zero.
     */
    Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNLOCK_PROGRESS_UPDATE: {
                    // The check comes before the increment, so the tick that finds mProgress past
                    // 1 finishes the activity and schedules nothing further.
                    if (mProgress <= 1f) {
                        cpbUnlock.setProgress(mProgress);
                        // The 20 ms delay makes the fill take about a second, so a short tap
                        // does not unlock.
                        sendEmptyMessageDelayed(MSG_UNLOCK_PROGRESS_UPDATE, 20);
                    } else {
                        finish();
                    }
                    mProgress = (float) (mProgress + 0.02);
                }
                break;
                case MSG_CANCLE_PROGRESS_UPDATE: {
                    // Drain ticks are 1 ms apart, so the ring empties far faster than it fills;
                    // the loop ends on the first tick that finds mProgress below -0.01, e.g. 0.005
                    // is drawn and becomes -0.015, and the next tick only subtracts.
                    if (mProgress >= -0.01) {
                        cpbUnlock.setProgress(mProgress);
                        sendEmptyMessageDelayed(MSG_CANCLE_PROGRESS_UPDATE, 1);
                    }
                    mProgress = (float) (mProgress - 0.02);
                }
                break;
            }
        }
    };

    @Override protected void initData(Bundle savedInstance) {
        Intent it = new Intent(this, CoreService.class);
        // Bound here and unbound in onDestroy; BIND_IMPORTANT raises the bound service's priority
        // to that of this client.
        bindService(it, conn, Context.BIND_IMPORTANT);
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override public void onServiceDisconnected(ComponentName name) {

        }

        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the returned binder object itself implements ICoreService.
            ICoreService mCoreService = (ICoreService) service;
            mRunMileage = mCoreService.getRunMileage();
            mRunTime = mCoreService.getRunTime();

            // Time is updated first because updateRunTime also computes pace from the mileage read
            // just above.
            updateRunTime();
            updateRunInfos();

            mRunStatus = mCoreService.getRunStatus();
            // Only PAUSE is acted on here; any other status leaves the figures without animation
            // until a broadcast changes it.
            if (mRunStatus == RunConst.RunStatus.PAUSE) {
                onPauseAction();
            }
        }
    };

    @Override protected void onDestroy() {
        super.onDestroy();
        unbindService(conn);

        // The set repeats indefinitely, so it is cancelled here to stop it from running past the
        // activity.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }

    private void onPauseAction() {
        startAlphaBreathAnimation();
    }

    private void startAlphaBreathAnimation() {
        // Created once and reused; the six animators cover the three figures and their unit
        // labels, all played together.
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(txtMileage, "alpha", 0.4f, 1f);
            // -1 is ValueAnimator.INFINITE, so each pulse repeats until the set is cancelled.
            animator1.setRepeatCount(-1);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(txtTime, "alpha", 0.4f, 1f);
            animator2.setRepeatCount(-1);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(txtPace, "alpha", 0.4f, 1f);
            animator3.setRepeatCount(-1);
            ObjectAnimator animator4 =
                    ObjectAnimator.ofFloat(findViewById(R.id.txt_mileage_unit), "alpha", 0.4f, 1f);
            animator4.setRepeatCount(-1);
            ObjectAnimator animator5 = ObjectAnimator.ofFloat(findViewById(R.id.txt_time_unit), "alpha", 0.4f, 1f);
            animator5.setRepeatCount(-1);
            ObjectAnimator animator6 = ObjectAnimator.ofFloat(findViewById(R.id.txt_pace_unit), "alpha", 0.4f, 1f);
            animator6.setRepeatCount(-1);
            mAnimatorSet.play(animator1).with(animator2).with(animator3).with(animator4).with(animator5).with(animator6);
            // Each cycle lasts 2000 ms, and BraetheInterpolator shapes how alpha moves between 0.4
            // and 1 within it.
            mAnimatorSet.setDuration(2000);
            mAnimatorSet.setInterpolator(new BraetheInterpolator());
        }
        // PAUSE arrives repeatedly from location updates and status broadcasts, so a running set
        // is left alone rather than restarted.
        if (!mAnimatorSet.isRunning()) {
            mAnimatorSet.start();
        }
    }

    private void stopPauseAnimation() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            // Nulling makes the next pause build a fresh set.
            mAnimatorSet = null;
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so broadcasts update the views only while the
        // activity is started.
        registerReceiver();
    }

    @Override protected void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    /**
     * Since back is ignored, the hold-to-unlock gesture, which ends in finish(), is the way out of
     * this page.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK");
        filter.addAction("com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE");
        filter.addAction("com.neusoft.run.intent.action.ACTION_RUN_STATUS_CHANGED");
        registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    private void updateRunTime() {
        txtTime.setText(TimeUtil.timeFormate(mRunTime));
        // Pace is only written once mileage exceeds 10; until then the pace field keeps its layout
        // text.
        if (mRunMileage > 10) {
            txtPace.setText(RunUtil.getPaceFormatter(mRunTime, mRunMileage));
        }
    }

    private void updateRunInfos() {
        if (mRunMileage > 10.0) {
            // For example, a mileage of 1234 becomes 1.234 before DecimalUtil formats it to two
            // decimals.
            txtMileage.setText(DecimalUtil.format2decimal(mRunMileage / 1000));
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK":
                    mRunTime = intent.getIntExtra("run_intent_time", 0);
                    updateRunTime();
                    break;
                case "com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE":
                    // The extra is the row id of the latest GpsTrack, and it defaults to 0 when
                    // absent.
                    Long id = intent.getLongExtra("run_intent_location_index", 0);
                    GpsTrack track = RunDBHelper.getGpsTrackDao().load(id);
                    mRunMileage = track.getTotalMileage().floatValue();
                    if (track.getTotalMileage() >= 10.0f) {
                        updateRunInfos();
                    }
                    // The stored status is an ordinal, so the order of the RunStatus constants
                    // must match the integers saved in the track.
                    mRunStatus = RunConst.RunStatus.values()[track.getStatus()];
                    if (mRunStatus == RunConst.RunStatus.PAUSE) {
                        onPauseAction();
                    }
                    if (mRunStatus == RunConst.RunStatus.RESUME) {
                        stopPauseAnimation();
                    }
                    break;
                case "com.neusoft.run.intent.action.ACTION_RUN_STATUS_CHANGED":
                    // Here the status comes directly as a serialized RunStatus enum rather than as
                    // an ordinal.
                    mRunStatus = (RunConst.RunStatus) intent.getSerializableExtra("run_intent_status");
                    if (mRunStatus == RunConst.RunStatus.PAUSE) {
                        onPauseAction();
                    }
                    if (mRunStatus == RunConst.RunStatus.RESUME) {
                        stopPauseAnimation();
                    }
                    break;
            }
        }
    };
}
