/* Stand-in for the AdHub ad SDK (com.hubcloud.adhubsdk): the outcome of loading a native ad. */
package com.hubcloud.adhubsdk;

public interface NativeAdListener {
	void onAdLoaded(NativeAdResponse response);

	void onAdFailed(int errorCode);
}
