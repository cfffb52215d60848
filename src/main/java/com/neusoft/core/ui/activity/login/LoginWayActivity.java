/*
 * On every resume, exchanges a pending WeChat authorization code from WXEntryActivity.code for an
 * access token, then clears the code.
 */
package com.neusoft.core.ui.activity.login;

import com.neusoft.MicroRun.app.wxapi.WXEntryActivity;
import com.neusoft.core.utils.ObjectUtil;

/**
 * 登录方式选择界面
 */
public class LoginWayActivity extends LoginWayBaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		
		// 微信授权返回的 code 只使用一次
		if (!ObjectUtil.isNullOrEmpty(WXEntryActivity.code)) {
			requestAccessToken(WXEntryActivity.code);
			
			WXEntryActivity.code = null;
		}
	}
}
