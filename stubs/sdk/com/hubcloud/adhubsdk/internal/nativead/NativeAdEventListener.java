/* Stand-in for the AdHub ad SDK (com.hubcloud.adhubsdk): clicks on a shown native ad. */
package com.hubcloud.adhubsdk.internal.nativead;

public interface NativeAdEventListener {
	void onAdWasClicked();

	void onAdWillLeaveApplication();
}
