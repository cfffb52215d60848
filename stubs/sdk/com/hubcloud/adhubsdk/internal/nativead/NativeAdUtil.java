/* Stand-in for the AdHub ad SDK (com.hubcloud.adhubsdk): ties a native ad to the view showing it. */
package com.hubcloud.adhubsdk.internal.nativead;

import android.view.View;

import com.hubcloud.adhubsdk.NativeAdResponse;

public class NativeAdUtil {

	private NativeAdUtil() {
	}

	/** Reports clicks on the view to the listener. */
	public static boolean registerTracking(NativeAdResponse response, View view, final NativeAdEventListener listener) {
		if (response == null || view == null || listener == null) {
			return false;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdWasClicked();
			}
		});
		return true;
	}
}
