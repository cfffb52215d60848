package com.neusoft.core.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's own data on logout: caches, databases, preferences and files.
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context) {
		deleteChildren(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			deleteChildren(context.getExternalCacheDir());
		}
		File dataDir = context.getFilesDir().getParentFile();
		deleteChildren(new File(dataDir, "databases"));
		deleteChildren(new File(dataDir, "shared_prefs"));
		deleteChildren(context.getFilesDir());
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				FileUtil.deleteFile(f);
			}
		}
	}
}
