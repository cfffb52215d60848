/*
 * Finishes WeChat binding when the screen resumes, by passing a code left in WXEntryActivity.code
 * to the adapter for an access-token request.
 */
package com.neusoft.core.ui.activity.setting;

import com.neusoft.MicroRun.app.wxapi.WXEntryActivity;
import com.neusoft.core.utils.ObjectUtil;

public class BindingAccountActivity extends BindingAccountBaseActivity{

	
	@Override
	protected void onResume() {
		super.onResume();
		//根据返回code值获取accesstoken
		if(!ObjectUtil.isNullOrEmpty(WXEntryActivity.code)){
			mAdapter.requestAccessToken(WXEntryActivity.code);
			// Cleared so the same code is not exchanged again on a later resume.
			WXEntryActivity.code=null;
		}
	}
	
}
