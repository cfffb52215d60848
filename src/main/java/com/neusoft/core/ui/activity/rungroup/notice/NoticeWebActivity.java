/*
 * Web page for notices that, after the base setup, puts WebActivity's mTitle in the title bar.
 */
package com.neusoft.core.ui.activity.rungroup.notice;

import android.os.Bundle;

import com.neusoft.core.ui.activity.WebActivity;

public class NoticeWebActivity extends WebActivity {
	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		initTitle(mTitle);
	}
}
