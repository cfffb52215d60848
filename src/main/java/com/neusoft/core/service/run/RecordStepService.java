/*
 * A background service that counts steps from the shared accelerometer detector and stores them as
 * records. On create it subscribes its StepListener to the detector from AppContext. Each detected
 * step bumps mStep unless a run is active, which ON/OFF broadcasts toggle, and a bound client gets
 * the day total mCacheStep + mStep through ICallback. saveStep moves pending steps into the
 * database and into mCacheStep; it runs from the detector's idle cache callback and on destroy.
 * Screen broadcasts, registered only while the "home_shark_test" preference is not 2, set that
 * preference to 2 when no sensor sample arrives soon after screen-off.
 */
package com.neusoft.core.service.run;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.Record;
import com.neusoft.core.db.dao.RecordDao;
import com.neusoft.core.service.listener.StepListener;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.run.CaloriUtil;

public class RecordStepService extends Service {
    public static final String RECORDSTEP_RECEIVER_OFF = "com.neusoft.werun.service.RecordStepReceiver_OFF";
    public static final String RECORDSTEP_RECEIVER_ON = "com.neusoft.werun.service.RecordStepReceiver_ON";
    /**
     * Holds a single client; registerCallback replaces it.
     */
    private ICallback mCallback;
    public PreferenceUtil preferenceUtil;

    /**
     * Counts steps since the last saveStep that are not yet in the database; mCacheStep holds
     * today's stored total.
     */
    public int mStep = 0;
    /**
     * Set true between the ON and OFF broadcasts; while it is true, steps are neither counted nor
     * saved.
     */
    private boolean isRunning = false;
    public int mCacheStep = 0;
    private RecordDao recordDao;
    /**
     * Epoch seconds marking the start of the current unsaved interval; it is reset after each
     * insert.
     */
    private long startTime;
    RecordStepReceiver stepReceiver;

    /**
     * Set once a sensor sample arrives after isScreenON has gone false; it is checked 4 s after
     * screen-off.
     */
    private boolean isEnable = false;
    private StepListener stepListener = new StepListener() {
        @Override
        public void onStepEnable() {
            if (canStepLisenter() && !isScreenON)
                isEnable = true;
        }

        @Override
        public void onStepCache() {
            // Fires when the detector has seen five minutes without a step or cache flush.
            if (!isRunning)
                saveStep();
        }

        @Override
        public void onStepChange() {
            if (!isRunning) {
                mStep++;
                if (mCallback != null) {
                    mCallback.updateStep(mCacheStep + mStep);
                }
            }
        }
    };
    private final IBinder mBinder = new StepBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        preferenceUtil = AppContext.getInstance().getPreUtils();
        registerDetector();
        // This is in seconds, matching the start and end times written to records.
        startTime = System.currentTimeMillis() / 1000;
        recordDao = AppContext.getDaoSession().getRecordDao();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reloads today's stored total from the database so the reported total starts from the
        // saved records.
        mCacheStep = recordDao.queryTodayStep();
        registerBroadCast();
        return super.onStartCommand(intent, flags, startId);
    }

    public void registerBroadCast() {
        stepReceiver = new RecordStepReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECORDSTEP_RECEIVER_OFF);
        filter.addAction(RECORDSTEP_RECEIVER_ON);
        // The screen actions are added only while the preference is not 2, so the disable check
        // cannot run after disalbeStep.
        if (canStepLisenter()) {
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
        }
        registerReceiver(stepReceiver, filter);
    }

    private void registerDetector() {
        StepRecordListener mStepLister = AppContext.getMStepLister(this);
        mStepLister.addStepListener(stepListener);
    }

    private void unregisterDetector() {
        StepRecordListener mStepLister = AppContext.getMStepLister(this);
        mStepLister.removeStepListener(stepListener);
    }

    @Override
    public void onDestroy() {
        unregisterDetector();
        unregisterReceiver(stepReceiver);
        // Saves pending steps after the listener is removed, so no step arrives after the final
        // save.
        saveStep();
        super.onDestroy();
    }

    /**
     * With mStep at 0 this does nothing. For 40 steps it inserts a type 10001 record without
     * calories. For 250 it calls insertStepTODB, which writes a type 3 record with calories.
     * Either way the steps then move into mCacheStep and mStep returns to 0.
     */
    public void saveStep() {
        if (mStep > 0) {
            if (mStep < 100 && mStep > 0) {
                try {
                    Record record = new Record();
                    record.setDate(DateUtil.getDateFirstSecondByCurrentTime(System
                            .currentTimeMillis()));
                    record.setStep(mStep);
                    record.setEndTime(System.currentTimeMillis() / 1000);
                    record.setStartTime(startTime);
                    record.setType(10001);
                    recordDao.insert(record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startTime = System.currentTimeMillis() / 1000;

            } else {
                // 使用保存操作
                insertStepTODB();
            }
            mCacheStep += mStep;
            mStep = 0;

        }
    }

    /**
     * Writes a type 3 record covering startTime to now. If the calorie calculation throws, a fixed
     * 10 is used. An insert failure here is not caught.
     */
    private void insertStepTODB() {
        Record entity = new Record();
        entity.setType(3);

        entity.setStartTime(startTime);
        entity.setEndTime(System.currentTimeMillis() / 1000);
        entity.setStep(mStep);
        try {
            entity.setCalori(CaloriUtil.getWalkCalori(mStep));
        } catch (Exception e) {
            entity.setCalori(10);
        }
        entity.setDate(DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()));
        recordDao.insert(entity);
        startTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Pushes the current total right away so the client need not wait for the next step; passing
     * null stops updates.
     */
    public void registerCallback(ICallback cb) {
        mCallback = cb;
        if (mCallback != null) {
            mCallback.updateStep(mCacheStep + mStep);
        }
    }

    public interface ICallback {
        public void updateStep(int stepNumber);
    }

    /**
     * Lets a bound client get the service instance and call registerCallback on it.
     */
    public class StepBinder extends Binder {
        public RecordStepService getService() {
            return RecordStepService.this;
        }
    }

    class RecordStepReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On run end, counting resumes and today's stored total is reloaded from the database.
            if (RECORDSTEP_RECEIVER_OFF.equals(intent.getAction())) {
                isRunning = false;
                mCacheStep = recordDao.queryTodayStep();
            } else if (RECORDSTEP_RECEIVER_ON.equals(intent.getAction())) {
                isRunning = true;
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.e("ShakeTest", "---->ACTION_SCREEN_ON");
                isScreenON = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (canStepLisenter()) {
                    Log.e("ShakeTest", "---->ACTION_SCREEN_OFF");
                    // isScreenON drops 2 s after screen-off. If no sample sets isEnable by the 4 s
                    // check, step detection is disabled.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScreenON = false;

                        }
                    }, 2000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isEnable)
                                disalbeStep();

                        }
                    }, 4000);
                }
            }
        }

    }

    private Handler handler = new Handler();
    /**
     * Starts true, so onStepEnable cannot set isEnable until a screen-off delay has passed.
     */
    private boolean isScreenON = true;

    /**
     * The preference defaults to 0, so counting is allowed until disalbeStep stores 2.
     */
    public boolean canStepLisenter() {
        return AppContext.getInstance().getPreAppUtils().getInt("home_shark_test", 0) != 2;
    }

    public void disalbeStep() {
        AppContext.getInstance().getPreAppUtils().put("home_shark_test", 2);
    }
}
