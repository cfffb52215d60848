/*
 * onReceive is empty, so this broadcast has no effect.
 */
package com.neusoft.core.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutDownRecevier extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
