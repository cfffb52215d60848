package com.neusoft.library.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) encryption of texts sent to the server. The key text's
 * UTF-8 bytes are cut or zero-padded to the 24 bytes DESede needs; the result is Base64 (no line
 * breaks).
 */
public class DESedeUtil {

	private static final String ALGORITHM = "DESede";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encryptMode(String key, String text) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(build3DesKey(key), ALGORITHM));
			// Any failure, such as a bad algorithm, a bad key or a null text, is caught and
			// becomes a null return.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] build3DesKey(String key) {
		byte[] keyBytes = new byte[24];
		byte[] src = key.getBytes(UTF8);
		// The cut is by bytes, not characters. A 30-byte key keeps its first 24 bytes, and a
		// 10-byte key is followed by 14 zero bytes.
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		return keyBytes;
	}
}
