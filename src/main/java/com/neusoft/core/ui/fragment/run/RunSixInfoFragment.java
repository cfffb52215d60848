/*
 * Shows six live running figures in circular views (average speed, step count, step rate, average
 * step length, altitude climb and descent) inside a scroll view. The views stay null until
 * initView runs, so onRunLock, updateHb and runStop check for null first. updateData reads the
 * step count from runListener and combines it with getLength and getCostTime. onRunLock switches
 * the views and the background between locked and unlocked looks.
 */
package com.neusoft.core.ui.fragment.run;

import android.os.Bundle;
import android.widget.ScrollView;

import com.neusoft.MicroRun.app.R;
import com.neusoft.core.ui.view.run.RunInfoCircleView;

import java.text.DecimalFormat;

public class RunSixInfoFragment extends RunBaseFragment {
	private RunInfoCircleView txtSpeed;  //速度
	private RunInfoCircleView txtStep; //步数
	private RunInfoCircleView txtStepRate;  //步频率
	private RunInfoCircleView txtStepAvg;   //平均步长
	private RunInfoCircleView txtAtdUp;  //海拔爬升
	private RunInfoCircleView txtAtdDown; //海拔下降
	
	private ScrollView mScroll;
	
	
	private DecimalFormat stepFomater = new DecimalFormat("0.0");
	
	@Override
	protected void prepareCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_six);
	}

	@Override
	protected void initView() {
		txtSpeed = (RunInfoCircleView) findViewById(R.id.view_run_speed_average);
		txtStep = (RunInfoCircleView) findViewById(R.id.view_run_step_num);
		txtStepRate = (RunInfoCircleView) findViewById(R.id.view_run_step_rate);
		txtStepAvg = (RunInfoCircleView) findViewById(R.id.view_run_step_average);
		txtAtdUp =  (RunInfoCircleView) findViewById(R.id.view_run_altitude_up);
		txtAtdDown = (RunInfoCircleView) findViewById(R.id.view_run_altitude_douwn);
		
		mScroll = (ScrollView) findViewById(R.id.sv_background);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A restored fragment, or one created while a run is live, starts in lock mode.
		if (isRestart) {    //恢复状态下必与判断运动状态
			onRunLock(true);
		}
		if (isLiving()) {   //如果当前再运动中 更新锁屏状态
			onRunLock(true);
		}
	}
	
	/*
	 * 锁屏处理 
	 * @see com.neusoft.core.ui.fragment.run.RunBaseFragment#onRunLock(boolean)
	 */
	@Override
	public void onRunLock(boolean isLock) {
		// Only txtSpeed is checked, because initView assigns all six views and the scroll view
		// together.
		if (txtSpeed != null) {
			txtSpeed.turnToLockenMode(isLock);
			txtStep.turnToLockenMode(isLock);
			txtStepRate.turnToLockenMode(isLock);
			txtStepAvg.turnToLockenMode(isLock);
			txtAtdUp.turnToLockenMode(isLock);
			txtAtdDown.turnToLockenMode(isLock);
			
			mScroll.setBackgroundResource(isLock? com.neusoft.library.R.color.black :R.color.run_unlock_body_bg);
		}
	}

	public void updateData() {
		if (runListener != null) {
			int step = runListener.getStep();  //步数
			txtStep.setValue(String.valueOf(step));
			
			if (getCostTime() != 0) {
				// For example, 300 steps with a cost time of 120 gives 300*60/120 = 150; a zero
				// cost time shows 0 so there is no division by zero.
				txtStepRate.setValue(String.valueOf((step * 60 / getCostTime())));
			} else {
				txtStepRate.setValue("0");
			}
			
			if (step != 0) {
				// Average length per step, shown with one decimal; zero steps shows 0.
				txtStepAvg.setValue(stepFomater.format(getLength() / step));
			} else {
				txtStepAvg.setValue("0");
			}
			 
			
			if (getCostTime() != 0) {
				// For example, length 1000 and cost time 200 give 1000/200*3.6 = 18.0; when the
				// cost time is zero, the speed keeps its last value.
				txtSpeed.setValue(stepFomater.format(getLength() / getCostTime() * 3.6));
			}
		}
	}

	public void updateHb(int cacheUp, int cacheDown) {
		if (txtAtdUp != null) {
			// Zero or negative values leave the current display unchanged.
			if (cacheUp > 0) {
				txtAtdUp.setValue(String.valueOf(cacheUp));
			}
			if (cacheDown > 0) {
				txtAtdDown.setValue(String.valueOf(cacheDown));
			}
		}
	}
	
	@Override
	public void runStop() {
		if (txtAtdUp != null) {
			txtAtdUp.setValue(String.valueOf(0));
			txtAtdDown.setValue(String.valueOf(0));
			txtStepRate.setValue("0");
			txtStepAvg.setValue("0");
			// Speed resets to "0.0" to match its one-decimal format.
			txtSpeed.setValue("0.0");
			txtStep.setValue(String.valueOf(0));
		}
		
	}
}
