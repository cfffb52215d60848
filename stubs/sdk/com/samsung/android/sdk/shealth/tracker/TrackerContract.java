/* Stand-in for the Samsung S Health SDK (com.samsung.android.sdk.shealth): the S Health provider's addresses. */
package com.samsung.android.sdk.shealth.tracker;

import android.net.Uri;

public final class TrackerContract {

	public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.sdk.shealth");

	private TrackerContract() {
	}

	public static final class TrackerInfo {

		public static final Uri CONTENT_URI = Uri.withAppendedPath(TrackerContract.CONTENT_URI, "tracker_info");

		private TrackerInfo() {
		}
	}
}
