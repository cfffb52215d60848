/*
 * Base for the run-screen fragments. It keeps the attached activity as a Context and gets the
 * current route id from the host, which it casts to RunActivity, so every fragment built on it
 * needs a RunActivity host.
 */
package com.neusoft.run.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.run.ui.activity.run.RunActivity;

/**
 *@ClassName: RunBaseFragment.java<p>
 */
public abstract class RunBaseFragment extends BaseFragment {
	protected String mRouteId;
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is set on attach and stays set until the fragment is attached again.
		this.mContext = activity;
	}

	public RunActivity getRunActivity() {
		return (RunActivity) getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected String getRouteId() {
		// Valid only while attached; before attach getActivity gives null and this call cannot
		// reach the host.
		return getRunActivity().getRouteId();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}
}
