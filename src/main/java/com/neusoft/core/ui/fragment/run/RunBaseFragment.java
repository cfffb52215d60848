/*
 * Base for run-screen pages that read live run figures from the host activity: on attach the
 * activity becomes both mContext and the OnRunListener, and the protected getters forward to it.
 */
package com.neusoft.core.ui.fragment.run;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.run.listener.OnRunListener;

public abstract class RunBaseFragment extends BaseFragment {
	protected boolean isSelect = false;
	protected boolean isRestart;
	protected Handler mHandler = new Handler();
	protected Context mContext;
	OnRunListener runListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		registeLister(activity);
		mContext = activity;
	}

	/** 注册监听 */
	public void registeLister(Activity activity) {
		// If the activity is not an OnRunListener, the cast exception is printed and runListener
		// is left as it was.
		try {
			runListener = (OnRunListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 跑步锁屏与解锁 */
	protected abstract void onRunLock(boolean isLock);

	protected double getLength() {
		return runListener.getLength();
	}

	protected String getRouteId() {
		return runListener.getRouteId();
	}

	protected int getCostTime() {
		return runListener.getCostTime();
	}

	protected int getStep() {
		return runListener.getStep();
	}

	protected long getRouteLibId() {
		return runListener.getRouteLibId();
	}

	/**
	 * A live room id of zero or above counts as live; a negative id means not live.
	 */
	protected boolean isLiving() {
		return runListener.getLiveRoomId() >= 0;
	}

	/**
	 * Only sets the flag; subclasses read it when they build their data.
	 */
	public void runRestart() {
		isRestart = true;
	}

	/** 跑步停止的逻辑处理 */
	protected abstract void runStop();
}
