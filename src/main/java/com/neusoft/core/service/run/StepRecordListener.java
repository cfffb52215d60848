/*
 * An accelerometer step detector shared by StepListeners. The constructor registers it at the
 * fastest rate. Each sample averages its three scaled axes into one value v. A step is reported
 * when v reverses direction with a min-to-max swing above mLimit, at least two thirds of the
 * previous swing, not opposite the last match, and more than 180 ms after the last step. Every
 * accelerometer sample also fires onStepEnable, and five minutes without a step or flush fires
 * onStepCache. stop() detaches it from the sensor.
 */
package com.neusoft.core.service.run;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.neusoft.core.service.listener.StepListener;

import java.util.ArrayList;

public class StepRecordListener implements SensorEventListener {
	/**
	 * Five minutes in milliseconds (300000).
	 */
	private final int WALK_TIME = 1000 * 60 * 5 ;
	private SensorManager sensorManager;

	/**
	 * Time of the last step or cache flush; both the 180 ms gap and the five-minute timer measure
	 * from it.
	 */
	private long cachePreTime ;

	private float mLimit = 5.22f;
	/**
	 * These arrays are sized 6, but only index k = 0 is used.
	 */
	private float mLastValues[] = new float[3 * 2];
	private float mScale[] = new float[2];
	private float mYOffset;
	private float mLastDirections[] = new float[3 * 2];
	private float mLastExtremes[][] = { new float[3 * 2], new float[3 * 2] };
	private float mLastDiff[] = new float[3 * 2];
	/**
	 * Extreme type of the last accepted step, or -1 after a rejected swing.
	 */
	private int mLastMatch = -1;
	private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();

	public StepRecordListener(Context context) {
		int h = 480;
		// With h = 480 the offset is 240, and each axis value becomes 240 + a * mScale[1].
		mYOffset = h * 0.5f;
		mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
		mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sonser = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sonser,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	public void setSensitivity(float sensitivity) {
		mLimit = sensitivity;
	}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}

				@Override
		public void onSensorChanged(SensorEvent event) {
			Sensor sensor = event.sensor;
			synchronized (this) {
				if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					final float v;
					float vSum = 0;
					for (int i = 0; i < 3; i++) {
						final float v1 = mYOffset + event.values[i] * mScale[1];
						vSum += v1;
					}
					int k = 0;
					v = vSum / 3;

					final float direction = (v > mLastValues[k] ? 1
							: (v < mLastValues[k] ? -1 : 0));
					if (direction == -mLastDirections[k]) {
						// Direction changed
						final int extType = (direction > 0 ? 0 : 1); // minumum
						// or
						// maximum?
						mLastExtremes[extType][k] = mLastValues[k];
						final float diff = Math.abs(mLastExtremes[extType][k]
								- mLastExtremes[1 - extType][k]);

						if (diff > mLimit) {

							// For example, if the previous swing was 9, this swing must exceed 6.
							final boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
							final boolean isNotContra = (mLastMatch != 1 - extType);
							final boolean isTrueBp = (System.currentTimeMillis() - cachePreTime) > 180;

							if (isAlmostAsLargeAsPrevious && isNotContra && isTrueBp) {
								for (StepListener stepListener : mStepListeners) {
									stepListener.onStepChange();
								}
								mLastMatch = extType;
								cachePreTime = System.currentTimeMillis();
							} else {
								mLastMatch = -1;
							}
						}
						// Stored even when below mLimit, so small swings lower the bar for the
						// next one.
						mLastDiff[k] = diff;
					}
					mLastDirections[k] = direction;
					mLastValues[k] = v;
					
					for (StepListener stepListener : mStepListeners) {
						stepListener.onStepEnable();// 可用检测
					}
				}
				
				// If no step has come for five minutes, listeners flush once and the timer
				// restarts.
				if ((System.currentTimeMillis() - cachePreTime) >= WALK_TIME) {
					for (StepListener stepListener : mStepListeners) {
						stepListener.onStepCache();// 存储数据
					}
					cachePreTime = System.currentTimeMillis();
				}

			}
		}

	/**
	 * Duplicates are not checked; a listener added twice is called twice per event.
	 */
	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	public void removeStepListener(StepListener sl) {
		mStepListeners.remove(sl);
	}

	public void stopRunStep(StepListener sl) {
		removeStepListener(sl);
	}
	
	/**
	 * Registered listeners stay attached; only sensor delivery stops.
	 */
	public void stop(){
		sensorManager.unregisterListener(this);
	}
}
