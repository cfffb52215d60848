/* Stand-in for the Weex SDK (com.taobao.weex): base of the native modules a Weex page can call. */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

	public WXSDKInstance mWXSDKInstance;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
