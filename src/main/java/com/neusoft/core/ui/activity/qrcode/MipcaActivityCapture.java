package com.neusoft.core.ui.activity.qrcode;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;

/**
 * 扫一扫。Stand-in for the camera scanner: this host has no camera, so the screen only says so
 * and returns no scan result (RESULT_CANCELED) to its caller.
 */
public class MipcaActivityCapture extends BaseActivity {

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initView() {
		initTitle("扫一扫");
	}

	@Override
	protected void initData(Bundle savedInstance) {
		setResult(RESULT_CANCELED);
	}
}
