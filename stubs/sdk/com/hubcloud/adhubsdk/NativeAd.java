/*
 * Stand-in for the AdHub ad SDK (com.hubcloud.adhubsdk): there is no ad network here, so loading a
 * native ad reports failure to the listener on the main thread.
 */
package com.hubcloud.adhubsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {

	/** Error code this stand-in reports: the ad network can't be reached. */
	private static final int ERROR_NETWORK = 2;

	private final String adUnitId;
	private final NativeAdListener listener;

	public NativeAd(Context context, String adUnitId, NativeAdListener listener) {
		this.adUnitId = adUnitId;
		this.listener = listener;
	}

	public void loadAd() {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed(ERROR_NETWORK);
			}
		});
	}
}
