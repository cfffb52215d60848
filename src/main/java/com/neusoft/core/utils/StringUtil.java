package com.neusoft.core.utils;

import android.content.Context;
import android.provider.Settings;

import java.math.BigDecimal;

/**
 * Text helpers for display.
 */
public class StringUtil {

	/** Longest nick name shown before it is cut with "...". */
	private static final int NICK_NAME_MAX = 6;

	/** The text, or "" for null. */
	public static String getText(String text) {
		return text == null ? "" : text;
	}

	/** The text, or the default for null or empty text. */
	public static String getText(String text, String defaultText) {
		return (text == null || text.length() == 0) ? defaultText : text;
	}

	/** One decimal place, e.g. 12.34 gives "12.3". */
	public static String getDecimalWithOne(double value) {
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** The device's Android id. */
	public static String getDeviceId(Context context) {
		return getText(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/** Display length: a Chinese (non-ASCII) character counts 2, others 1. */
	public static int getLength(String text) {
		int len = 0;
		for (int i = 0; i < text.length(); i++) {
			len += text.charAt(i) > 127 ? 2 : 1;
		}
		return len;
	}

	/** Long nick names are cut with "...". */
	public static String getNickNameFormat(String name) {
		if (name == null) {
			return "";
		}
		return name.length() > NICK_NAME_MAX ? name.substring(0, NICK_NAME_MAX) + "..." : name;
	}

	/** Title of a person's page, from the nick name. */
	public static String showNickNameOnTitle(String name) {
		return getNickNameFormat(name) + "的记录";
	}

	/** A ratio as a percentage with num decimals, without the "%" sign. */
	public static String getPercentKeepNumNoPer(double rate, int num) {
		return new BigDecimal(rate * 100).setScale(num, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** A ratio as a percentage with num decimals, e.g. 0.256 and 1 give "25.6%". */
	public static String getPercentKeepNum(double rate, int num) {
		return getPercentKeepNumNoPer(rate, num) + "%";
	}

	/** value / total as a whole percentage, e.g. "50%". */
	public static String getPercent(double value, double total) {
		if (total == 0) {
			return "0%";
		}
		return Math.round(value / total * 100) + "%";
	}

	public static boolean isHave(String[] array, String text) {
		for (String s : array) {
			if (s.equals(text)) {
				return true;
			}
		}
		return false;
	}

	/** Undoes Gson's HTML-safe escapes in a JSON text. */
	public static String replaceEscape(String json) {
		return json.replace("\\u003d", "=").replace("\\u0026", "&").replace("\\u003c", "<")
				.replace("\\u003e", ">").replace("\\u0027", "'");
	}

	public static String strInsert(String text, int index, String insert) {
		return text.substring(0, index) + insert + text.substring(index);
	}

	/** Chinese numeral of a weekday 1 (Monday) .. 7 (Sunday). */
	public static String switchNumberForWeek(int weekDay) {
		switch (weekDay) {
		case 1:
			return "一";
		case 2:
			return "二";
		case 3:
			return "三";
		case 4:
			return "四";
		case 5:
			return "五";
		case 6:
			return "六";
		case 7:
		case 0:
			return "日";
		default:
			return "";
		}
	}

	/** Half-width to full-width characters, so a TextView wraps mixed text evenly. */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] < 127 && c[i] > 32) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** Full-width / half-width conversion. */
	public static class BCConvert {
		/** Full-width characters (and the ideographic space) to half-width. */
		public static String full2half(String text) {
			char[] c = text.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) {
					c[i] = ' ';
				} else if (c[i] > 65280 && c[i] < 65375) {
					c[i] = (char) (c[i] - 65248);
				}
			}
			return new String(c);
		}
	}
}
