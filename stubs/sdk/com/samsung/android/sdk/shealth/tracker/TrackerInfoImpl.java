/* Stand-in for the Samsung S Health SDK (com.samsung.android.sdk.shealth): one tracker row read from the provider. */
package com.samsung.android.sdk.shealth.tracker;

class TrackerInfoImpl {
	String trackerId;
	String displayNameResourceName;
	String iconResourceName;
	String introductionActivityName;
	String subscriptionState;
	String subscriptionActivityName;
	int availability;
}
