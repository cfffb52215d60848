/*
 * Android broadcast receiver whose onReceive ignores the context and intent it is given, so a
 * delivery has no effect.
 */
package com.neusoft.core.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppUpdatedReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(final Context context, Intent intent) {
	}

}
