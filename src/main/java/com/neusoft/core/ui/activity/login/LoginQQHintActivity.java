/*
 * Shows the QQ login hint layout with an empty title and no view wiring.
 */
package com.neusoft.core.ui.activity.login;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;

public class LoginQQHintActivity extends BaseActivity {
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_login_qq_hint);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("");
	}
}
