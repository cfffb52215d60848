/*
 * Bitmap helpers: one reads an image file's size without decoding its pixels, and one crops a
 * bitmap to a round picture. The instance is a lazily created singleton that holds no state.
 */
package com.neusoft.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap helpers for chat and live pictures.
 */
public class ImageBitmapUtil {

	private static ImageBitmapUtil instance;

	public static ImageBitmapUtil getInstance() {
		if (instance == null) {
			instance = new ImageBitmapUtil();
		}
		return instance;
	}

	/** Size of an image file as "height,width" (the chat image option). */
	public static String getImgWH(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Height comes first, so a 640x480 landscape photo gives "480,640".
		return options.outHeight + "," + options.outWidth;
	}

	/** The centre square of a bitmap cut to a circle. */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, so everything outside the
		// circle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centre-crop offsets: a 200x100 bitmap gives size 100, left 50 and top 0.
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
