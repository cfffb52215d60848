/*
 * Service that records today's step count from the hardware step counter through StepsDBHelper.
 * onCreate registers the sensor listener. Each onStartCommand schedules the service again one
 * minute later and sets a flag so the next sensor event re-registers the listener. Removing the
 * task schedules a restart 500 ms later, and onDestroy unregisters the listener.
 */
package com.neusoft.core.service.steps;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.steps.StepsDBHelper;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.util.LogUtil;

/**
 * 计步核心类
 * 接收传感器返回的数据，计算步数
 * */
public class SensorListener extends Service implements SensorEventListener {
	private final static int MILLISECONDS_IN_ONE_MINUTE = 60000;
	/**
	 * Static, so the last raw counter value is shared by every instance of the service.
	 */
	private static int steps;
	private static boolean WAIT_FOR_VALID_STEPS = false;


	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		// restart service every minute to get the current step count
		((AlarmManager) getApplicationContext().getSystemService(
				Context.ALARM_SERVICE))
				.set(AlarmManager.RTC,
						System.currentTimeMillis()
								+ MILLISECONDS_IN_ONE_MINUTE,
						retrieveAlarmIntent());

		WAIT_FOR_VALID_STEPS = true;
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		reRegisterSensor();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(
				AlarmManager.RTC, System.currentTimeMillis() + 500,
				retrieveRestartIntent());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			sm.unregisterListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The raw counter is a float, and anything above Integer.MAX_VALUE would not fit the int
		// cast.
		if (event.values[0] > Integer.MAX_VALUE) {
			// probably not a real value
			return;
		} else {
			//获取时间戳
			long timestamp=(System.currentTimeMillis()-SystemClock.elapsedRealtime()+event.timestamp/1000000)/1000;
			//当前步数
			steps=(int) event.values[0];
			StepsDBHelper db=StepsDBHelper.getInstance(SensorListener.this);
			int todayStep=0;
			// Events dated today store the cumulative counter as is. For other events a saved
			// baseline is subtracted: baseline 8000 and counter 8500 give 500. If no baseline
			// exists yet, the current counter becomes the baseline and 0 is stored.
			if(DateUtil.isTodaySecond(timestamp)){
				todayStep=steps-0;
			}else{
				int preLastDayAllSteps=AppContext.getPreUtils().getInt("pre_step_counter_last_day_all_record_steps", 0);
				if(preLastDayAllSteps==0){
					AppContext.getPreUtils().put("pre_step_counter_last_day_all_record_steps", steps);
					todayStep=0;
				}else{
					todayStep=steps-preLastDayAllSteps;
				}
			}
			LogUtil.e("todayStep--->"+todayStep);
			if(db.getSteps(DateUtil.getToday())==0){
				db.insertNewDay(DateUtil.getToday(), todayStep);
			}else{
				db.updateSteps(DateUtil.getToday(),todayStep);
			}
		}
		// Only the first event after a start command re-registers the listener.
		if (WAIT_FOR_VALID_STEPS) {
			WAIT_FOR_VALID_STEPS = false;
			reRegisterSensor();
		}
	}

	/**
	 * 重新注册传感器，使用TYPE_STEP_COUNTER
	 *
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void reRegisterSensor() {
		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		try {
			sm.unregisterListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The last argument is the maximum report latency in microseconds: 300,000 µs, i.e. 0.3 s
		// of batching.
		sm.registerListener(SensorListener.this,
                sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
							SensorManager.SENSOR_DELAY_NORMAL,
							300*1000);
	}

	/**
	 * Request codes 2 and 3 keep the alarm and restart PendingIntents distinct even though both
	 * target this service.
	 */
	private PendingIntent retrieveAlarmIntent() {
        return PendingIntent.getService(
        		getApplicationContext(), 2,
        		new Intent(this, SensorListener.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

	private PendingIntent retrieveRestartIntent() {
		return PendingIntent.getService(
				this, 3,
				new Intent(this, SensorListener.class),
				0);
	}

}
