/*
 * Broadcast receiver whose onReceive is empty, so every broadcast delivered to it is accepted and
 * ignored.
 */
package com.neusoft.core.receive;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 量步时区变化接收
 */
public class TimeZoneListener extends BroadcastReceiver{

	@TargetApi(19)
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
