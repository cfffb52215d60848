/*
 * Runs as a restartable background service that listens to the hardware step counter and passes
 * readings to StepsUtil and the steps database. Each sensor event stores the reported count in a
 * static field, but only the first positive reading after a start command is saved, along with
 * creating today's row if the table lacks one. Each onStartCommand arms that save through
 * WAIT_FOR_VALID_STEPS and schedules another start five minutes later. onCreate registers the
 * listener and onDestroy removes it.
 */
package com.neusoft.core.steps.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import com.neusoft.core.steps.db.DateSteps;
import com.neusoft.core.steps.db.StepsDBHelper;
import com.neusoft.core.steps.utils.StepsUtil;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.util.LogUtil;

public class StepsService extends Service implements SensorEventListener {
    /**
     * Sixty million microseconds is one minute; times 5 it gives the 300,000,000 µs maximum report
     * latency passed to registerListener, letting the sensor batch events for up to five minutes.
     */
    private static final int MICROSECONDS_IN_ONE_MINUTE = 60000000;
    public static final String ACTION_UPDATE_NOTIFICATION = "updateNotificationState";
    private static int steps = 0;
    /**
     * Set on each start command and cleared by the first positive reading, so at most one save
     * happens per start.
     */
    private static boolean WAIT_FOR_VALID_STEPS = false;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.e("STEPS", sensor.getName() + " accuracy changed: " + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // The counter value arrives as a float; readings above Integer.MAX_VALUE are rejected
            // here because the int cast below would clamp them to Integer.MAX_VALUE.
            if (event.values[0] > Integer.MAX_VALUE) {
                Log.e("STEPS", "probably not a real value: " + event.values[0]);
            } else {
                StepsService.steps = (int) event.values[0];
                LogUtil.e("STEPS", "steps update : " + StepsService.steps);
                // Zero readings are skipped, so a counter that reports 0 right after registration
                // does not trigger a save.
                if (WAIT_FOR_VALID_STEPS && StepsService.steps > 0) {
                    WAIT_FOR_VALID_STEPS = false;
                    LogUtil.e("STEPS", "steps option ");
                    // Loads by primary key, which is the date, so it finds today's row whatever
                    // user id it holds.
                    DateSteps todaySteps = StepsDBHelper.getDateStepsDao().load(DateUtil.getToday());
                    if (null == todaySteps) {
                        StepsUtil.insertNewToday(steps);
                        reRegisterSensor();
                    }
                    // The raw counter value is saved whether or not today's row already existed.
                    StepsUtil.saveCurrentSteps(StepsService.steps);
                    updateNotificationState();
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and dropped so a database or sensor failure does not escape
            // the sensor callback.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    /**
     * Schedules a one-shot restart 1000 × 60 × 5 = 300,000 ms ahead; request code 2 with
     * FLAG_UPDATE_CURRENT reuses the same pending intent, so each start replaces the earlier alarm
     * instead of adding another.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC,
                        System.currentTimeMillis() + (1000 * 60 * 5),
                        PendingIntent.getService(getApplicationContext(), 2,
                                new Intent(this, StepsService.class),
                                PendingIntent.FLAG_UPDATE_CURRENT));
        WAIT_FOR_VALID_STEPS = true;
        // START_STICKY lets the system recreate the service with a null intent, hence the null
        // check before reading the extra.
        if(intent != null && intent.getBooleanExtra(ACTION_UPDATE_NOTIFICATION, false)) {
            updateNotificationState();
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("STEPS", "StepsService onCreate");
        try {
            // reRegisterSensor declares Exception, so registration and the first notification
            // share this catch.
            reRegisterSensor();
            updateNotificationState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Request code 3 keeps this alarm apart from the five-minute one made with code 2, so both
        // stay scheduled.
        Log.e("STEPS", "sensor service task removed");
        // Restart service in 500 ms
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500, PendingIntent
                .getService(this, 3, new Intent(this, StepsService.class), 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("STEPS", "StepsService onDestroy");
        try {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Stops sensor delivery to this instance once it is destroyed.
            sm.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reRegisterSensor() throws Exception {
        Log.e("STEPS", "re-register sensor listener");
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);

        try {
            // Unregistering first keeps the listener from being registered twice when this runs
            // again from onSensorChanged; a failure here is printed and registration still goes
            // ahead.
            sm.unregisterListener(this);
        } catch (Exception e) {
           e.printStackTrace();
        }
        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL, 5 * MICROSECONDS_IN_ONE_MINUTE);
    }

    private void updateNotificationState() {
        Log.e("STEPS", "SensorListener updateNotificationState");
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reusing id 0 replaces the previous notification each time rather than adding a new one.
        nm.notify(0, new Notification.Builder(this).build());
    }
}
