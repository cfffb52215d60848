package com.neusoft.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers over the folders named in core.constant.Config, and small text caches kept in the
 * app's cache folder.
 */
public class FileUtil {

	/** Writes a text cache under the app's cache folder; null data removes it. */
	public static void saveCacheFile(Context context, String name, String data) {
		File file = new File(context.getCacheDir(), name);
		if (data == null) {
			file.delete();
			return;
		}
		try {
			writeFile(file, data.getBytes("UTF-8"), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reads a text cache written by saveCacheFile, or null when there is none. */
	public static String readCacheFile(Context context, String name) {
		byte[] data = readFile(new File(context.getCacheDir(), name).getPath());
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static void saveBinaryFile(String dir, String name, byte[] data) throws IOException {
		writeFile(getFile(dir, name), data, false);
	}

	public static void saveBinaryFile_append(String dir, String name, byte[] data) throws IOException {
		writeFile(getFile(dir, name), data, true);
	}

	private static void writeFile(File file, byte[] data, boolean append) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file, append);
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** The whole content of a file, or null when it is missing or unreadable. */
	public static byte[] readFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The file at path; its parent folder is created when missing. */
	public static File getFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/** The file name in folder dir; the folder is created when missing. */
	public static File getFile(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name);
	}

	/** Creates the folder at path when missing. */
	public static void createFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/** The files directly in a folder; empty when it does not exist. */
	public static List<File> getFileList(String dir) {
		List<File> list = new ArrayList<File>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					list.add(f);
				}
			}
		}
		return list;
	}

	public static boolean isExistFile(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isExsit(String path) {
		return isExistFile(path);
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	public static void renameFile(String from, String to) {
		File dest = getFile(to);
		new File(from).renameTo(dest);
	}

	/** A byte count as B, KB, MB or GB with two decimals. */
	public static String getFormatSize(long size) {
		double kb = size / 1024.0;
		if (kb < 1) {
			return size + "B";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
