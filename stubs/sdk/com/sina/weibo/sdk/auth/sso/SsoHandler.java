/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): Weibo sign-in needs the Weibo app, which is not
 * installed here, so authorize answers the listener, on the main thread, that Weibo is missing.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException("Weibo is not installed"));
			}
		});
	}

	/** No sign-in screen is ever started, so no result is waiting to be read. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
