package com.neusoft.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone actions.
 */
public class TelephoneUtil {

	/** Opens the SMS app with the number and text filled in. */
	public static void sendMsg(Context context, String phoneNumber, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", text);
		// This flag is required when context is not an Activity. If no SMS app is installed,
		// startActivity throws ActivityNotFoundException.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
