package com.neusoft.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Object cache behind AppContext.getCacheUtil(): each entry is a serialized file named by its key
 * (see CacheConst) in a folder under the app's cache dir.
 */
public class CacheUtil {

	private File cacheDir;

	public CacheUtil(Context context, String dirName) {
		cacheDir = new File(context.getCacheDir(), dirName);
	}

	/**
	 * Synchronized so a write and a read of the same entry on this instance do not interleave.
	 */
	public synchronized void put(String key, Serializable value) {
		if (!cacheDir.exists()) {
			// The folder is created lazily on the first write.
			cacheDir.mkdirs();
		}
		File file = new File(cacheDir, key);
		if (value == null) {
			// Putting null removes the entry.
			file.delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so that a later read does not find half an object.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Returns null when nothing is cached under the key or the entry cannot be read. */
	public synchronized Object getObject(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// A class that no longer matches the stored form fails here, and the method returns
			// null.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized void clear() {
		// listFiles returns null when the folder does not exist yet.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
