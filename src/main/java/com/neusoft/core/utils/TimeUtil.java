/*
 * Converts between seconds, clock strings and dates. Most helpers take Unix seconds and multiply
 * by 1000 to build a Date, while getChatTime, getTime and getHourAndMin take milliseconds. The
 * duration formatters build zero-padded strings by integer division with MIN_TIME and HOUR_TIME.
 * The date formatters use SimpleDateFormat in the device's default time zone.
 */
package com.neusoft.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	public static final int TIME_TYPE_HOUR_MIN = 1;
	public static final long MIN_TIME = 60L;
	public static final long HOUR_TIME = 3600L;
	public static final long DAY_TIME = 86400;

	public static String formatTime(long times, int type) {
		SimpleDateFormat foramt = null;
		switch (type) {
		case TIME_TYPE_HOUR_MIN:
			foramt = new SimpleDateFormat("HH:mm");
			break;

		default:
			break;
		}

		// times is in seconds; TIME_TYPE_HOUR_MIN is the only type that sets a pattern.
		return foramt.format(new Date(times * 1000));
	}

	/**
	 * 返回当前时间(秒)
	 */
	public static long getCurrTime() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 返回时间格式xx:xx:xx
	 * 
	 * @param second
	 *            时间（秒）
	 */
	public static String timeFormate(long second) {
		StringBuilder t = new StringBuilder();
		// Hours are not wrapped, so 100 hours prints as 100. Example: 3725 gives 01, then 3725/60
		// = 62 and 62 % 60 = 2 gives 02, and 3725 % 60 = 5 gives 05, so the result is 01:02:05.
		if (second / HOUR_TIME > 0) {
			t.append((second / HOUR_TIME) >= 10 ? second / HOUR_TIME : "0"
					+ second / HOUR_TIME);
			t.append(":");
		} else {
			t.append("00:");
		}
		t.append(second / MIN_TIME % 60 >= 10 ? second / MIN_TIME % 60 : "0"
				+ second / MIN_TIME % 60);
		t.append(":");
		t.append((second % MIN_TIME) >= 10 ? second % MIN_TIME : "0" + second
				% MIN_TIME);
		return t.toString();
	}

	/**
	 * 返回分转时间
	 */
	public static String timeFormateByMin(long second) {
		// Takes seconds like timeFormate and leaves out the seconds field, so 3725 gives 01:02.
		StringBuilder t = new StringBuilder();
		if (second / HOUR_TIME > 0) {
			t.append((second / HOUR_TIME) >= 10 ? second / HOUR_TIME : "0"
					+ second / HOUR_TIME);
			t.append(":");
		} else {
			t.append("00:");
		}
		t.append(second / MIN_TIME % 60 >= 10 ? second / MIN_TIME % 60 : "0"
				+ second / MIN_TIME % 60);
		return t.toString();
	}

    public static String timeFormat(int second, String format){
        StringBuilder t = new StringBuilder();
        // '0' + String.valueOf(...) is a char plus a String, so it concatenates and pads the
        // value. A format other than the two checked here returns an empty string.
        if(format.equals("00:00:00")){
        	
            t.append((second/HOUR_TIME) < 10?'0'+ String.valueOf(second/HOUR_TIME) :String.valueOf(second/HOUR_TIME));
            t.append(":");
            t.append(second%HOUR_TIME/MIN_TIME < 10?'0'+String.valueOf(second%HOUR_TIME/MIN_TIME):String.valueOf(second%HOUR_TIME/MIN_TIME));
            t.append(":");
            t.append((second%MIN_TIME) < 10?"0"+second%MIN_TIME:second%MIN_TIME);
        }else if(format.equals("00:00")){
            // In 00:00 mode the minutes are not wrapped into hours, so 3725 gives 62:05.
            t.append((second/MIN_TIME) < 10 ? '0' + String.valueOf( second/MIN_TIME): String.valueOf( second/MIN_TIME));
            t.append(":");
            t.append((second%MIN_TIME) <10 ? '0'+ String.valueOf(second%MIN_TIME):String.valueOf(second%MIN_TIME));
            
        }
        return t.toString();
    }
	
	/**
	 * 返回时分时间 14:32
	 */
	public static String getTimeForMin(long times) {
		SimpleDateFormat foramt = new SimpleDateFormat("HH:mm");
		return foramt.format(new Date(times * 1000));
	}

	/**
	 * 返回时分时间 14:32
	 */
	public static String getTimeForMin() {
		SimpleDateFormat foramt = new SimpleDateFormat("HH:mm");
		return foramt.format(new Date());
	}

	/**
	 * 返回天
	 */
	public static int getDay(long time) {
		// Returns whole days, truncated: 90000 gives 1. Negative input also returns 0.
		if (time < DAY_TIME)
			return 0;
		return (int) (time / DAY_TIME);
	}

	/**
	 * 返回小时
	 */
	public static int getHour(long time) {
		if (time < HOUR_TIME)
			return 0;
		return (int) (time / HOUR_TIME);
	}

	/**
	 * 返回分钟
	 */
	public static int getMinute(long time) {
		if (time < MIN_TIME) {
			return 0;
		}
		return (int) (time / MIN_TIME);
	}

	public static boolean getDayTimeHour() {
		Calendar.getInstance();
		Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		return false;
	}

	/**
	 * 聊天记录时间
	 */
	public static String getChatTime(long timesamp) {
		String result = "";
		// timesamp is in milliseconds. The loop steps a calendar back one day at a time and
		// compares yyyy-MM-dd strings, stopping at the first match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String otherDay = sdf.format(new Date(timesamp));
		Calendar day = Calendar.getInstance();
		int temp = -1;
		// days back from today: 0 today, 1 yesterday, 2 the day before
		for (int i = 0; i <= 2 && temp < 0; i++) {
			if (sdf.format(day.getTime()).equals(otherDay)) {
				temp = i;
			}
			day.add(Calendar.DAY_OF_MONTH, -1);
		}

		// temp stays -1 when the date is not one of the last three calendar days, which includes
		// future dates. That case falls back to the yy-MM-dd HH:mm form.
		switch (temp) {
		case 0:
			result = "今天 " + getHourAndMin(timesamp);
			break;
		case 1:
			result = "昨天 " + getHourAndMin(timesamp);
			break;
		case 2:
			result = "前天 " + getHourAndMin(timesamp);
			break;
		default:
			result = getTime(timesamp);
			break;
		}

		return result;
	}

	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
		return format.format(new Date(time));
	}

	public static String getHourAndMin(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}
	
	
}
