/*
 * Shows and edits the real-time location-sharing choice for runs. initData reads the stored index
 * through RunUtil and shows the matching entry of the RunSettingsPositionShare string array. A tap
 * on the settings row opens a single-choice dialog preselected at that index. A pick updates the
 * field, the label, the stored value and an analytics event, then closes the dialog.
 */
package com.neusoft.run.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

public class RunShareSettingsActivity extends BaseActivity {

	/**
	 * Index into the RunSettingsPositionShare array, used both for the label and for the dialog's
	 * checked item, so it must stay below that array's length or the lookup throws.
	 */
	private int mShareSettings;

	protected RelativeLayout layoutShareSettings;
	protected TextView txtRunShareStatus;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_share_settings);
	}

	private void assignViews() {
		layoutShareSettings = (RelativeLayout) findViewById(R.id.layout_share_settings);
		txtRunShareStatus = (TextView) findViewById(R.id.txt_run_share_status);
	}

	@Override
	protected void initView() {
		initTitle("实时位置共享");
		assignViews();
		layoutShareSettings.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mShareSettings = RunUtil.getRunShareSettings();
		// For example, a stored value of 1 shows the array's second entry.
		txtRunShareStatus.setText(getResources().getStringArray(R.array.RunSettingsPositionShare)[mShareSettings]);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.layout_share_settings) {
			final String[] types = getResources().getStringArray(R.array.RunSettingsPositionShare);
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("实时位置共享");
			ab.setSingleChoiceItems(types, mShareSettings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mShareSettings = which;
					txtRunShareStatus.setText(types[mShareSettings]);
					RunUtil.saveRunShareSettings(mShareSettings);
					// Index 0, index 1 and any other index each send a different event; picking
					// index 2 sends Run_Setting_Tracking_Always.
					if (mShareSettings == 0) {
						MobclickAgent.onEvent(RunShareSettingsActivity.this, MobclickAgentConst.Run_Setting_Tracking);
					} else if (mShareSettings == 1) {
						MobclickAgent.onEvent(RunShareSettingsActivity.this, MobclickAgentConst.Run_Setting_Tracking_Now);
					} else {
						MobclickAgent.onEvent(RunShareSettingsActivity.this, MobclickAgentConst.Run_Setting_Tracking_Always);
					}
					dialog.dismiss();
				}
			});
			ab.show();
		}
	}
}
