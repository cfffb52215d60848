/*
 * Test screen that inflates activity_test, sets a title with an icon and loads no data.
 */
package com.neusoft.run.ui.activity;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;

/**
 * 测试页面
 */
public class TestActivity extends BaseActivity {

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_test);
	}

	@Override
	protected void initView() {
		initTitle("Title", R.drawable.icon);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		
	}
}
