/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): QQ sign-in and share need the QQ app, which is
 * not installed here, so login and share answer the listener, on the main thread, with an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	/** Error code this stand-in reports for the missing QQ app. */
	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/** Needs no context, so it may run from a static initializer before the application exists. */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		reportNotInstalled(listener);
		return 0;
	}

	public void logout(Context context) {
		// no session is ever opened
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		reportNotInstalled(listener);
	}

	private static void reportNotInstalled(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
			}
		});
	}
}
