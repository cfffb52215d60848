/* Stand-in for the Samsung S Health SDK (com.samsung.android.sdk.shealth): a tracker as handed to callers. */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

public class TrackerInfo {

	private final Context context;
	private final TrackerInfoImpl impl;

	TrackerInfo(Context context, TrackerInfoImpl impl) {
		this.context = context;
		this.impl = impl;
	}
}
