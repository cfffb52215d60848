/*
 * Registers itself with the default step counter sensor at normal delay and passes each reading,
 * cut to an int, to one PedometerListener. register must run before any readings flow; unRegister
 * stops the sensor and clears the listener.
 */
package com.neusoft.run.service.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.neusoft.run.interfaces.PedometerListener;

/**
 * Reads the hardware step counter (TYPE_STEP_COUNTER), whose value is the step total since boot.
 */
public class Pedometer implements SensorEventListener {

	private SensorManager mSensorManager;
	private PedometerListener mPedometerListener;

	public Pedometer(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void register(PedometerListener listener) {
		mPedometerListener = listener;
		// On a device without a step counter this sensor is null and the registration does not
		// deliver readings.
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unRegister() {
		mSensorManager.unregisterListener(this);
		// The listener is cleared after unregistering, and the null check in onSensorChanged drops
		// any event that is already queued.
		mPedometerListener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mPedometerListener != null) {
			// The reading is a float, and the cast truncates it toward zero.
			mPedometerListener.onStepCounter((int) event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
