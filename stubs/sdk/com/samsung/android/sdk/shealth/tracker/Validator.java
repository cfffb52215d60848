/* Stand-in for the Samsung S Health SDK (com.samsung.android.sdk.shealth): checks a short tracker id. */
package com.samsung.android.sdk.shealth.tracker;

final class Validator {

	private Validator() {
	}

	/** A short tracker id is "tracker." followed by a name of lower-case letters, digits and underscores. */
	static boolean isValidTrackerId(String trackerId) {
		return trackerId != null && trackerId.matches("tracker\\.[a-z0-9_]+");
	}
}
