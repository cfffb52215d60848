package com.neusoft.core.utils;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Unless a name says otherwise (Millis, MS), timestamps are in seconds; dates sent
 * to the server are "yyyyMMdd" strings; weeks run Monday (1) to Sunday (7).
 */
public class DateUtil {
	public static final long DAY_SECONDS = 24 * 60 * 60;

	private static final String SERVER_DATE = "yyyyMMdd";

	/** Patterns of formatDate(long, int), by type. */
	private static String getTypePattern(int type) {
		switch (type) {
		case 2:
			return "MM.dd HH:mm";
		case 3:
			return "yyyy.MM.dd";
		case 4:
			return "MM月dd日 HH:mm";
		case 6:
			return "MM月dd日";
		case 7:
			return "yyyy.MM.dd HH:mm";
		default:
			return "HH:mm";
		}
	}

	private static Calendar calendar(long second) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(second * 1000);
		return c;
	}

	private static void toDayStart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** Day of week of a calendar as 1 (Monday) .. 7 (Sunday). */
	private static int weekDayOf(Calendar c) {
		int d = c.get(Calendar.DAY_OF_WEEK) - 1;
		return d == 0 ? 7 : d;
	}

	/** Seconds of 00:00 on the Monday of the week holding the given second. */
	private static long getMondayFirstSecond(long second) {
		Calendar c = calendar(second);
		toDayStart(c);
		c.add(Calendar.DAY_OF_MONTH, 1 - weekDayOf(c));
		return c.getTimeInMillis() / 1000;
	}

	private static Calendar parse(String date, String pattern) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(pattern).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}

	private static String format(Calendar c, String pattern) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	public static String formatDate(long second, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(second * 1000));
	}

	public static String formatDate(long second, int type) {
		return formatDate(second, getTypePattern(type));
	}

	/** "yyyyMMdd" to "yyyy.MM.dd". */
	public static String formatDate(String date) {
		return format(parse(date, SERVER_DATE), "yyyy.MM.dd");
	}

	/** Today as "yyyyMMdd". */
	public static String formatCurrentDate() {
		return formatDate(System.currentTimeMillis() / 1000, SERVER_DATE);
	}

	public static String formatDateByS(long second) {
		return formatDate(second, "yyyy-MM-dd");
	}

	public static String formatDateByMillis(long millis) {
		return formatDate(millis / 1000, "yyyy-MM-dd");
	}

	public static String formatDateBySplitPoint(long second) {
		return formatDate(second, "yyyy.MM.dd");
	}

	public static String formatTimeBySplitPoint(long second) {
		return formatDate(second, "yyyy.MM.dd HH:mm");
	}

	/** Hour and minute of a second timestamp, e.g. sunrise. */
	public static String formateTime(long second) {
		return formatDate(second, "HH:mm");
	}

	public static String getHourAndMin(long second) {
		return formatDate(second, "HH:mm");
	}

	/** Current time as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrSimpleDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Step chart label of a millisecond date. */
	public static String getFormatDate(long millis) {
		return formatDate(millis / 1000, "MM/dd");
	}

	/**
	 * Previous (mode 0), next (1) or current (2, date ignored) day of a "yyyyMMdd" date:
	 * [0] the "yyyyMMdd" date, [1] the label.
	 */
	public static String[] formatPreDateOrNextDate(int mode, String date) {
		Calendar c = mode == 2 ? Calendar.getInstance() : parse(date, SERVER_DATE);
		if (mode != 2) {
			c.add(Calendar.DAY_OF_MONTH, mode == 0 ? -1 : 1);
		}
		return new String[] { format(c, SERVER_DATE), format(c, "yyyy年MM月dd日") };
	}

	/** As formatPreDateOrNextDate for weeks: [0] the week's Monday, [1] "MM.dd-MM.dd". */
	public static String[] formatPreWeekOrNextWeek(int mode, String date) {
		Calendar c = mode == 2 ? Calendar.getInstance() : parse(date, SERVER_DATE);
		if (mode != 2) {
			c.add(Calendar.DAY_OF_MONTH, mode == 0 ? -7 : 7);
		}
		long monday = getMondayFirstSecond(c.getTimeInMillis() / 1000);
		return new String[] { formatDate(monday, SERVER_DATE), getMonAndSunByDate(monday) };
	}

	/** As formatPreDateOrNextDate for months: [0] the month's first day, [1] "yyyy年MM月". */
	public static String[] formatPreMonthOrNextMonth(int mode, String date) {
		Calendar c = mode == 2 ? Calendar.getInstance() : parse(date, SERVER_DATE);
		c.set(Calendar.DAY_OF_MONTH, 1);
		if (mode != 2) {
			c.add(Calendar.MONTH, mode == 0 ? -1 : 1);
		}
		return new String[] { format(c, SERVER_DATE), format(c, "yyyy年MM月") };
	}

	/** As formatPreDateOrNextDate for years: [0] the year's first day, [1] "yyyy年". */
	public static String[] formatPreYearOrNextYear(int mode, String date) {
		Calendar c = mode == 2 ? Calendar.getInstance() : parse(date, SERVER_DATE);
		c.set(Calendar.DAY_OF_YEAR, 1);
		if (mode != 2) {
			c.add(Calendar.YEAR, mode == 0 ? -1 : 1);
		}
		return new String[] { format(c, SERVER_DATE), format(c, "yyyy年") };
	}

	/** Monday and Sunday ("yyyyMMdd") of the week holding a "yyyyMMdd" date. */
	public static String[] getMonAndSunByDate(String date) {
		long monday = getMondayFirstSecond(parse(date, SERVER_DATE).getTimeInMillis() / 1000);
		return new String[] { formatDate(monday, SERVER_DATE), formatDate(monday + 6 * DAY_SECONDS, SERVER_DATE) };
	}

	/** Label "MM.dd-MM.dd" of the Monday-to-Sunday week holding a second timestamp. */
	public static String getMonAndSunByDate(long second) {
		long monday = getMondayFirstSecond(second);
		return formatDate(monday, "MM.dd") + "-" + formatDate(monday + 6 * DAY_SECONDS, "MM.dd");
	}

	/** The day after a "yyyyMMdd" date. */
	public static String getSpecifiedDayAfter(String date) {
		Calendar c = parse(date, SERVER_DATE);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return format(c, SERVER_DATE);
	}

	/** The same day one month after a "yyyy-MM-dd" date. */
	public static String getNextMonth(String date) {
		Calendar c = parse(date, "yyyy-MM-dd");
		c.add(Calendar.MONTH, 1);
		return format(c, "yyyy-MM-dd");
	}

	/** Seconds of a date string in the given pattern. */
	public static long stringToLong(String date, String pattern) {
		return parse(date, pattern).getTimeInMillis() / 1000;
	}

	/** Relative time for posts: just now, minutes/hours ago, yesterday, or the date. */
	public static String formatShowTime(long second) {
		long space = System.currentTimeMillis() / 1000 - second;
		if (space < 60) {
			return "刚刚";
		} else if (space < 60 * 60) {
			return space / 60 + "分钟前";
		} else if (isToday(second)) {
			return space / 3600 + "小时前";
		} else if (isToday(second + DAY_SECONDS)) {
			return "昨天 " + formatDate(second, "HH:mm");
		} else if (isThisYear(second)) {
			return formatDate(second, "MM-dd HH:mm");
		}
		return formatDate(second, "yyyy-MM-dd");
	}

	/** How long ago a second timestamp was, in minutes, hours or days. */
	public static String formatSpaceTime(long second) {
		long space = System.currentTimeMillis() / 1000 - second;
		if (space < 60 * 60) {
			return Math.max(space / 60, 1) + "分钟前";
		} else if (space < DAY_SECONDS) {
			return space / 3600 + "小时前";
		}
		return space / DAY_SECONDS + "天前";
	}

	/** Comment time: time of day for today, else date and time. */
	public static String getCustomerTime(long second) {
		if (isToday(second)) {
			return formatDate(second, "HH:mm");
		} else if (isThisYear(second)) {
			return formatDate(second, "MM-dd HH:mm");
		}
		return formatDate(second, "yyyy-MM-dd HH:mm");
	}

	/** Weekday name, e.g. "周一" .. "周日". */
	public static String getCustomerWeekDay(long second) {
		return "周" + "一二三四五六日".charAt(getWeekDay(second) - 1);
	}

	/** Date and weekday, e.g. "05月12日 周五"; "今天" for today. */
	public static String getCustomerTimeAndWeek(long second) {
		if (isToday(second)) {
			return "今天";
		}
		return formatDate(second, isThisYear(second) ? "MM月dd日" : "yyyy年MM月dd日") + " " + getCustomerWeekDay(second);
	}

	/** Sets "yyyy.MM.dd-yyyy.MM.dd" of two second timestamps. */
	public static void setBetweenDate(long start, long end, TextView textView) {
		textView.setText(formatDateBySplitPoint(start) + "-" + formatDateBySplitPoint(end));
	}

	/** Display text of a picked date; month is 1-12. */
	public static String getDateFormated(int year, int month, int day, int hour, int minute) {
		return formatDate(getDateTime(year, month, day, hour, minute), "yyyy.MM.dd HH:mm");
	}

	/** Seconds of a picked date; month is 1-12. */
	public static long getDateTime(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, hour, minute, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** Milliseconds of today's 00:00 (the step tables' day key). */
	public static long getToday() {
		Calendar c = Calendar.getInstance();
		toDayStart(c);
		return c.getTimeInMillis();
	}

	/** Seconds of today's 00:00. */
	public static long getTodayFirstSecond() {
		return getToday() / 1000;
	}

	/** Seconds of 00:00, dayOffset days from today. */
	public static long getDate(int dayOffset) {
		return getTodayFirstSecond() + dayOffset * DAY_SECONDS;
	}

	/** Milliseconds of 00:00 of the day holding a millisecond time. */
	public static long getDateFirstSecondByCurrentTime(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		toDayStart(c);
		return c.getTimeInMillis();
	}

	/** Seconds of 23:59:59 of the day holding a second time. */
	public static long getDateLastSecondByCurrentTime(long second) {
		Calendar c = calendar(second);
		toDayStart(c);
		return c.getTimeInMillis() / 1000 + DAY_SECONDS - 1;
	}

	public static long getSecondWithMS(long millis) {
		return millis / 1000;
	}

	/** Whole calendar days between two second timestamps, in either order. */
	public static int getDaySpace(long second1, long second2) {
		Calendar c1 = calendar(second1);
		Calendar c2 = calendar(second2);
		toDayStart(c1);
		toDayStart(c2);
		return (int) Math.abs(Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (DAY_SECONDS * 1000.0)));
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getYear(long second) {
		return calendar(second).get(Calendar.YEAR);
	}

	/** Current month, 1-12. */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** Month "MM" of a second timestamp. */
	public static String getMonth(long second) {
		return formatDate(second, "MM");
	}

	/** Day of month "dd" of a second timestamp. */
	public static String getDay(long second) {
		return formatDate(second, "dd");
	}

	public static int getHour(long second) {
		return calendar(second).get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(long second) {
		return calendar(second).get(Calendar.MINUTE);
	}

	/** Day of week, 1 (Monday) .. 7 (Sunday). */
	public static int getWeekDay(long second) {
		return weekDayOf(calendar(second));
	}

	/** Seconds of 00:00 of weekday (1-7) in the current week, plus offset seconds. */
	public static long getWeekDay(int weekDay, long offset) {
		return getMondayFirstSecond(System.currentTimeMillis() / 1000) + (weekDay - 1) * DAY_SECONDS + offset;
	}

	/** As getWeekDay(int, long), in the next week. */
	public static long getNextWeekDay(int weekDay, long offset) {
		return getWeekDay(weekDay, offset) + 7 * DAY_SECONDS;
	}

	/** Seconds of 00:00 of the Sunday that ends the week holding a second timestamp. */
	public static long getNextWeekSunDay(long second) {
		return getMondayFirstSecond(second) + 6 * DAY_SECONDS;
	}

	/** Whether sorted weekday numbers follow each other without a gap, e.g. 1,2,3. */
	public static boolean isConsecutiveDays(String[] days) {
		for (int i = 1; i < days.length; i++) {
			if (Integer.parseInt(days[i].trim()) - Integer.parseInt(days[i - 1].trim()) != 1) {
				return false;
			}
		}
		return true;
	}

	public static boolean isToday(long second) {
		return formatDate(second, SERVER_DATE).equals(formatCurrentDate());
	}

	public static boolean isTodaySecond(long second) {
		return isToday(second);
	}

	public static boolean isThisMonth(long second) {
		return formatDate(second, "yyyyMM").equals(formatDate(System.currentTimeMillis() / 1000, "yyyyMM"));
	}

	public static boolean isThisYear(long second) {
		return getYear(second) == getYear();
	}
}
