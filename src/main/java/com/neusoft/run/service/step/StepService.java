/*
 * Singleton that counts steps with the hardware step-counter sensor when the device has one,
 * otherwise with the accelerometer-based PedometerCounter. Either path updates mSteps, and every
 * reported count is mSteps plus the offset set through setStepOffset. release() stops the active
 * source and drops the singleton, so the next getInstance builds a new instance starting from
 * zero.
 */
package com.neusoft.run.service.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.neusoft.library.util.LogUtil;
import com.neusoft.run.interfaces.PedometerListener;
import com.neusoft.run.interfaces.StepListener;

public class StepService {
	private Context mContext;
	/** 计步器，通过加速度算法计步 **/
	private PedometerCounter mPedometerCounter;
	/** 通过传感器计步 **/
	private Pedometer mPedometer;
	/** 统计目前数量 **/
	private int mSteps = 0;
	/** 统计传感器开启时步数，与最终步数的差值即返回步数 **/
	private int mStepStartCount = 0;
	/** OnStepChangedListener **/
	private OnStepChangedListener mOnStepChangedListener;
	/** 补偿值，补偿未录制的步数 **/
	private int mOffset = 0;


	public static interface OnStepChangedListener {
		// 步数改变
		public void onStepCountChanged(int stepCount);
	}

	private PedometerListener mPedometerListener = new PedometerListener() {

		@Override
		public void onStepCounter(int step) {

			// The step-counter sensor reports a running total, so the first nonzero reading
			// becomes the baseline; e.g. a first reading of 5000 then 5012 gives 12 steps.
			if (mStepStartCount == 0) {
				mStepStartCount = step;
			}

			mSteps = step - mStepStartCount;

			LogUtil.e("---->" + mSteps);

			if (mOnStepChangedListener != null) {
				mOnStepChangedListener.onStepCountChanged(mSteps + mOffset);
			}
		}
	};

	private StepListener mStepListener = new StepListener() {

		@Override
		public void onStepEnable() {
		}

		@Override
		public void onStepChange() {
			// The accelerometer path reports single steps, so the count is built by incrementing.
			mSteps++;

			LogUtil.e("---->" + mSteps);

			if (mOnStepChangedListener != null) {
				mOnStepChangedListener.onStepCountChanged(mSteps + mOffset);
			}
		}

		@Override
		public void onStepCache() {
		}
	};

	private static StepService mStepService;
	
	private StepService(Context context) {
		this.mContext = context;
		mSteps = 0;
		mStepStartCount = 0;
		SensorManager mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		// Only one of mPedometer and mPedometerCounter is created, which is why release() checks
		// both for null.
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null) {
			mPedometer = new Pedometer(mContext);
			mPedometer.register(mPedometerListener);
		} else {
			mPedometerCounter = new PedometerCounter(mContext);
			mPedometerCounter.addStepListener(mStepListener);
		}
	}

	/**
	 * The context from the first call is kept; later calls ignore their argument until release()
	 * clears the instance.
	 */
	public static StepService getInstance(Context context) {
		if(mStepService == null){
			mStepService = new StepService(context);
		}
		return mStepService;
	}
	
	
	public void release() {
		if (mPedometerCounter != null) {
			mPedometerCounter.removeStepListener(mStepListener);
			mPedometerCounter.stop();
			mPedometerCounter = null;
		}
		if (mPedometer != null) {
			mPedometer.unRegister();
			mPedometer = null;
		}
		if(mStepService != null){
			mStepService = null;
		}
	}

	
	/**
	 * 返回记步数
	 * 
	 */
	public int getStepCount() {
		return mSteps + mOffset;
	}

	public void setOnStepChangedListener(OnStepChangedListener listener) {
		mOnStepChangedListener = listener;
	}

	/***
	 * 设置步数补偿值
	 * 
	 * @param offset
	 */
	public void setStepOffset(int offset) {
		// Added to every reported count; e.g. an offset of 100 with 12 counted steps reports 112.
		mOffset = offset;
	}

}
