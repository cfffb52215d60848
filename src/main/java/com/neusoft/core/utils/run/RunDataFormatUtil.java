/*
 * Formats run figures for display: pace as minutes′seconds″, durations as clock strings, a
 * start–stop span as HH:mm, and metre distances as kilometres with two decimals. getPace(long,
 * double) derives seconds per kilometre and delegates to getPace(double), which shares its layout
 * with getPisu.
 */
package com.neusoft.core.utils.run;

import com.neusoft.core.utils.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 跑步格式化工具
 */
public class RunDataFormatUtil {
	/**
	 * 每公里跑步的格式定义(ex：5’08”) 废弃
	 * 
	 * @param spide
	 *            每公里跑步配速(跑步秒数)
	 * @return
	 */
	@Deprecated
	public static String getPisu(double spide) {
		StringBuilder sb = new StringBuilder();
		sb.append(spide / 60 < 10 ? "0" + (int) (spide / 60) : (int) (spide / 60));
		sb.append("′");
		sb.append(spide % 60 < 10 ? "0" + (int) spide % 60 : (int) spide % 60);
		sb.append("″");
		return StringUtil.BCConvert.full2half(sb.toString());
	}

	/**
	 * 获取配速
	 * 
	 * @param timeSpan
	 * @param length
	 * @return
	 */
	public static String getPace(long timeSpan, double length) {
		// Divides timeSpan in seconds by length in kilometres; 1500 s over 5000 m gives 300 s/km,
		// shown as 05′00″.
		double pace = (double) timeSpan / (length / 1000);
		return getPace(pace);
	}

	/**
	 * 获取配速
	 * 
	 * @param pace
	 * @return
	 */
	public static String getPace(double pace) {
		// Minutes and seconds are padded to two digits and the result is passed through full2half;
		// 308 gives 05′08″.
		StringBuilder sb = new StringBuilder();
		sb.append(pace / 60 < 10 ? "0" + (int) (pace / 60) : (int) (pace / 60));
		sb.append("′");
		sb.append(pace % 60 < 10 ? "0" + (int) pace % 60 : (int) pace % 60);
		sb.append("″");
		return StringUtil.BCConvert.full2half(sb.toString());
	}

	/***
	 * 
	 * 将分秒的格式进行转换 00:00:00
	 * 
	 * @param time
	 *            时分秒时间(单位：秒)
	 * @param needHour
	 * @return
	 */
	public static String getTimeFormater(int time, boolean needHour) {
		StringBuilder t = new StringBuilder();
		// Hours appear only when non-zero, or as 00 when needHour is set. Example: 3725 gives
		// 01:02:05; 125 gives 02:05, or 00:02:05 with needHour.
		if (time / 3600 > 0) {
			t.append(time / 3600 >= 10 ? time / 3600 : "0" + time / 3600);
			t.append(":");
		} else {
			if (needHour) {
				t.append("00:");
			}
		}
		t.append(time / 60 % 60 >= 10 ? time / 60 % 60 : "0" + time / 60 % 60);
		t.append(":");
		t.append(time % 60 >= 10 ? time % 60 : "0" + time % 60);
		return t.toString();
	}
	
	/***
	 * 
	 * 将秒数转换为 00:00′ 格式(时:分)
	 * 
	 * @param time
	 *            时分秒时间(单位：秒)
	 * @return
	 */
	public static String getTimeFormater(long time) {
		// Seconds are dropped and the minutes end with ′; 3725 gives 01:02′.
		StringBuilder t = new StringBuilder();
		if (time / 3600 > 0) {
			t.append(time / 3600 >= 10 ? time / 3600 : "0" + time / 3600);
			t.append(":");
		} else {
			t.append("00:");
		}
		t.append(time / 60 % 60 >= 10 ? time / 60 % 60 : "0" + time / 60 % 60);
		t.append("′");
		return t.toString();
	}
	
	/**
	 * 获取开始时间-结束时间段
	 * 
	 * @param startTime
	 * @param stopTime
	 * @return
	 */
	public static String getTimeSpan(long startTime, long stopTime) {
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		// Inputs are epoch seconds, scaled to milliseconds; the output uses the default time zone.
		return sf.format(startTime * 1000) + " - " + sf.format(stopTime * 1000);
	}
	
	/**
	 * 将项目中的所有距离都是单位米的，并且 展示效果就将m转换成Km显示即可
	 */
	public static String getLengthFormate(double length) {
		// Metres become kilometres with two decimals, so 3210 gives 3.21.
		return getDataFormate(length / 1000);
	}

	/**
	 * 将数据保留两位小数
	 */
	public static String getDataFormate(double length) {
		// Always shows two decimals; for example, 5 gives 5.00.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(length);
	}
}
