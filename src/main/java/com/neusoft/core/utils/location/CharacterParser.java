package com.neusoft.core.utils.location;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of Chinese text, for sorting and filtering by letter. Level-1 GB2312
 * characters are ordered by pinyin, so each initial is found from the character's GB2312 code
 * between the first codes of the letters.
 */
public class CharacterParser {

	/** First GB2312 code (high byte * 256 + low byte) of each initial, and the end of level 1. */
	private static final int[] LETTER_CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
			49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290 };
	/**
	 * LETTERS[i] covers codes from LETTER_CODES[i] up to LETTER_CODES[i + 1], so LETTER_CODES must
	 * hold one more entry. No initial is i, u or v.
	 */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
			'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static CharacterParser instance;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * The text with each Chinese character replaced by the lower-case initial of its pinyin, e.g.
	 * "北京" gives "bj"; other characters are kept (letters in lower case).
	 */
	public String getSelling(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// ASCII is lower-cased; every other character goes through the GB2312 lookup.
			if (c < 128) {
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(getInitial(c));
			}
		}
		return sb.toString();
	}

	private char getInitial(char c) {
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		// A one-byte result means the character has no two-byte GB2312 code, so it is kept.
		if (bytes.length < 2) {
			return c;
		}
		int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= LETTER_CODES[i] && code < LETTER_CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		// Codes outside level 1, such as symbols or level-2 characters, fall through and are kept.
		return c;
	}
}
