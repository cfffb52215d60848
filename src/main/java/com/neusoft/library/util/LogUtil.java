/*
 * Wraps android.util.Log. The one-argument d and e use the fixed TAG, and each method passes the
 * message through String.valueOf, so a null message prints as "null" and is never handed to Log as
 * null.
 */
package com.neusoft.library.util;

import android.util.Log;

/**
 * Log output; messages without a tag go under the app's tag.
 */
public class LogUtil {

	private static final String TAG = "WeRun";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
