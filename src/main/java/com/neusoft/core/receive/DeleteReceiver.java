/*
 * For any broadcast received, clears the static JpushReceiver.notification field and cancels the
 * notification with id 5 through the system NotificationManager.
 */
package com.neusoft.core.receive;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeleteReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent)
	{
		JpushReceiver.notification = null;
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);
	}
}
