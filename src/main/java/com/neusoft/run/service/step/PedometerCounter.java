/*
 * Counts steps from the accelerometer by peak detection. Each sample's three axes are scaled,
 * shifted and averaged into one value; when its direction of change flips, the previous value is
 * stored as a minimum or maximum. A step is reported when the swing between the latest minimum and
 * maximum exceeds mLimit, is more than two thirds of the previous swing, does not repeat the
 * extreme kind of the last counted step, and comes over 180 ms after the last step. The
 * constructor registers the sensor at the fastest rate and stop() unregisters it.
 */
package com.neusoft.run.service.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.neusoft.run.interfaces.StepListener;

import java.util.ArrayList;

public class PedometerCounter implements SensorEventListener {

	public PedometerCounter(Context context) {
		int h = 480;
		mYOffset = h * 0.5f;
		// Only mScale[1] is read below, since j is 1 for accelerometer samples: -(240 / 60) = -4,
		// so an axis reading of 9.8 maps to 240 - 39.2 = 200.8.
		mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
		mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
		this.sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = this.sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	/**
	 * Larger values demand a bigger swing per step and so count fewer steps.
	 */
	public void setSensitivity(float sensitivity) {
		mLimit = sensitivity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	private final int WALK_TIME = 5 * 60 * 1000;// 步行时间阀值，超过后回调 onStepCache
	/**
	 * Time of the last counted step or cache callback; it starts at 0, so the five-minute check
	 * fires on the very first sample.
	 */
	private long cachePreTime;

	@Override
	public void onSensorChanged(SensorEvent event) {

		Sensor sensor = event.sensor;
		synchronized (this) {
			if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
				if (j == 1) {
					float vSum = 0;
					for (int i = 0; i < 3; i++) {
						// IF WITHOUT YOFFSET - WE CANNOT GET NEGATIVE
						// VELOCITY
						final float v = mYOffset + event.values[i]
								* mScale[j];
						vSum += v;
					}
					int k = 0;
					float v = vSum / 3;
					float direction = (v > mLastValues[k] ? 1
							: (v < mLastValues[k] ? -1 : 0));

					// The previous value was an extreme; rising now (direction 1) means it was a
					// minimum, stored in mLastExtremes[0], falling means a maximum in
					// mLastExtremes[1].
					if (direction == -mLastDirections[k]) {
						// Direction changed
						int extType = (direction > 0 ? 0 : 1); // minumum or
																// maximum?
						mLastExtremes[extType][k] = mLastValues[k];
						float diff = Math.abs(mLastExtremes[extType][k]
								- mLastExtremes[1 - extType][k]);

						if (diff > mLimit) {

							// Example: a previous swing of 9 requires this swing to exceed 6.
							boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
							// Rejects a step when the last counted step ended on the opposite kind
							// of extreme.
							boolean isNotContra = (mLastMatch != 1 - extType);

							boolean isTrueBp = (System.currentTimeMillis() - cachePreTime) > 180;

							if (isAlmostAsLargeAsPrevious && isNotContra && isTrueBp) {

								for (StepListener stepListener : mStepListeners) {
									stepListener.onStepChange();
								}
								mLastMatch = extType;

								cachePreTime = System.currentTimeMillis();
							} else {
								// Resetting to -1 lets the next qualifying swing count whatever
								// its extreme kind.
								mLastMatch = -1;
							}
						}
						// The swing is recorded even when no step is counted, so the two-thirds
						// test always compares with the latest swing.
						mLastDiff[k] = diff;
					}
					mLastDirections[k] = direction;
					mLastValues[k] = v;

					// 每次计步判断的时候回调
					for (StepListener stepListener : mStepListeners) {
						stepListener.onStepEnable();
					}

				}
			}

			// Fires onStepCache once no step or cache callback has occurred for 300000 ms, then
			// restarts that timer.
			if (System.currentTimeMillis() - cachePreTime >= WALK_TIME) {

				for (StepListener stepListener : mStepListeners) {
					stepListener.onStepCache();
				}
				cachePreTime = System.currentTimeMillis();
			}
		}
	}

	private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();

	private float mLimit = 5.22f;
	private float mLastValues[] = new float[3 * 2];
	private float mScale[] = new float[2];
	private float mYOffset;

	private float mLastDirections[] = new float[3 * 2];
	private float mLastExtremes[][] = { new float[3 * 2], new float[3 * 2] };
	private float mLastDiff[] = new float[3 * 2];
	private int mLastMatch = -1;

	private SensorManager sensorManager;

	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	public void removeStepListener(StepListener sl) {
		mStepListeners.remove(sl);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}
}
