/* Stand-in for the Samsung S Health SDK (com.samsung.android.sdk.shealth): S Health is not on this device, so no feature is enabled. */
package com.samsung.android.sdk.shealth;

public class Shealth {

	public boolean isFeatureEnabled(int feature) {
		return false;
	}
}
