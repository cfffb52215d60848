/*
 * Receives share results from the Weibo SDK. Both the launching intent and any later one are
 * handed to the app's shared Sina API, which calls back onResponse. Only ERR_OK shows a success
 * toast; cancel and failure stay silent. Every response closes the activity.
 */
package com.neusoft.core.ui.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.core.app.AppContext;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().getSinaAPI().handleWeiboResponse(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppContext.getInstance().getSinaAPI().handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			AppContext.showToast("分享成功");
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			break;
		}
		finish();
	}
}
