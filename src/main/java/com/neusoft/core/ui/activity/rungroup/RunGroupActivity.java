/*
 * Shows the run-group home screen by placing a RunGroupFragment into fragment_container once the
 * layout from onActivityCreate exists.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.rungroup.RunGroupFragment;

/**
 * 跑团主页
 */
public class RunGroupActivity extends BaseActivity {
	
	private FragmentManager fragmentManager;
	
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_group);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData(Bundle savedInstance) {
		
		fragmentManager = getSupportFragmentManager();
		 
		// replace removes any fragment already in the container before adding the new
		// RunGroupFragment.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, new RunGroupFragment());
		transaction.commit();		
	}
}
