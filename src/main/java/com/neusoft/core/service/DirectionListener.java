package com.neusoft.core.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

/**
 * 方向识别: the phone's heading (degrees from north, 0-359) from the accelerometer and the
 * magnetic field sensor, turning a compass image and telling a callback.
 */
public class DirectionListener implements SensorEventListener {

	private SensorManager mSensorManager;
	private ImageView mImage;
	private ICallBack mCallBack;
	private float[] mGravity;
	private float[] mGeomagnetic;
	private int mDegree = -1;

	public interface ICallBack {
		void onDirectionChange(int degree);
	}

	public DirectionListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** The image turned against the heading, so it keeps pointing north. */
	public void setImage(ImageView image) {
		mImage = image;
	}

	public void registerSersorListener(ICallBack callBack) {
		mCallBack = callBack;
	}

	public void start() {
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_UI);
	}

	public void pause() {
		mSensorManager.unregisterListener(this);
	}

	public void detroy() {
		pause();
		mImage = null;
		mCallBack = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mGravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mGeomagnetic = event.values.clone();
		}
		if (mGravity == null || mGeomagnetic == null) {
			return;
		}
		float[] rotation = new float[9];
		if (!SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
			return;
		}
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotation, orientation);
		int degree = ((int) Math.toDegrees(orientation[0]) + 360) % 360;
		if (degree != mDegree) {
			mDegree = degree;
			if (mImage != null) {
				mImage.setRotation(-degree);
			}
			if (mCallBack != null) {
				mCallBack.onDirectionChange(degree);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
