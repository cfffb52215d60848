/*
 * Checks whether RECORD_AUDIO is currently granted. It never asks the user for the permission.
 */
package com.neusoft.core.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app may record audio (voice messages).
 */
public class AudioPermissionUtils {

	public static boolean isHasPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}
}
