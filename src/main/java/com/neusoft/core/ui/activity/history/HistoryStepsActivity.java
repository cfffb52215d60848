/*
 * Opens the step statistics screen and chooses its content once, during view setup, from the
 * device hardware. If the sensor manager has no default step counter sensor, a fragment for
 * unsupported devices fills the container; otherwise the step history fragment does. initData
 * loads nothing.
 */
package com.neusoft.core.ui.activity.history;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.history.HistoryStepsFragment;
import com.neusoft.core.ui.fragment.history.HistoryStepsNotSupportFragment;

public class HistoryStepsActivity extends BaseActivity {

	/* (non-Javadoc)
	 * @see com.neusoft.core.ui.activity.BaseActivity#onActivityCreate(android.os.Bundle)
	 */
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_history_steps);
	}

	/* (non-Javadoc)
	 * @see com.neusoft.core.ui.activity.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		initTitle("记步统计");
		// 得到传感器管理器
		SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 得到传感器
		Sensor countSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		// getDefaultSensor returns null when the device has no sensor of that type, and that is
		// the only case routed to the unsupported fragment.
		if (countSensor == null) {
			instantiateFrament(R.id.fragment_container,
					HistoryStepsNotSupportFragment.newInstance());
		} else {
			instantiateFrament(R.id.fragment_container,
					HistoryStepsFragment.newInstance());
		}
	}

	/* (non-Javadoc)
	 * @see com.neusoft.core.ui.activity.BaseActivity#initData(android.os.Bundle)
	 */
	@Override
	protected void initData(Bundle savedInstance) {
	}

}
