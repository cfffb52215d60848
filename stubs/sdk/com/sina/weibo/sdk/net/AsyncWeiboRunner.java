/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): Weibo's open API can't be had here. The one
 * request the app sends, the OAuth2 revoke (ending in "oauth2/revokeoauth2"), is answered as done,
 * {"result":"true"}; any other request fails with a WeiboException. The listener is answered on
 * the main thread, as the SDK does.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(final String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (url.endsWith("oauth2/revokeoauth2")) {
					listener.onComplete("{\"result\":\"true\"}");
				} else {
					listener.onWeiboException(new WeiboException("Weibo's open API is not reachable"));
				}
			}
		});
	}
}
