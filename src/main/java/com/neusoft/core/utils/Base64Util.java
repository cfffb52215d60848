package com.neusoft.core.utils;

import android.util.Base64;

/**
 * Base64 decoding of texts passed from web pages.
 */
public class Base64Util {

	public static byte[] decode(String text) {
		// DEFAULT accepts line breaks. Malformed input throws IllegalArgumentException.
		return Base64.decode(text, Base64.DEFAULT);
	}
}
