package com.neusoft.library.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap scaling and encoding for uploads.
 */
public class BitmapUtil {

	/** The bitmap as JPEG bytes at the given quality (0-100). */
	public static byte[] decodeBitmap(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel, so transparent areas do not survive in the returned bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/** The bitmap scaled down to fit width x height, keeping its aspect ratio. */
	public static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
		// The smaller ratio makes both sides fit. For example, 4000x3000 into 800x800 gives scale
		// 0.2 and 800x600.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1) {
			// The same instance comes back, not a copy, so recycling the result also recycles the
			// source.
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
