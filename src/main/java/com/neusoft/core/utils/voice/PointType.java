package com.neusoft.core.utils.voice;

/**
 * 各类点的类型Type
 * 
 */
public class PointType {

	/** 计时点 */
	public static final int TIME_RECORD = 1;
	/** 补给点 */
	public static final int SUPPLY = 2;
	/** 医疗点 */
	public static final int TREATMENT = 3;
	/** 途经点 */
	public static final int WAYPOINT = 4;
	/** 野营点 */
	public static final int CAMP = 5;
	/** 博物馆 */
	public static final int AUDITORIUM = 6;
	/** 洗手间 */
	public static final int TOILET = 7;
	/** 超市 */
	public static final int SUPERMARKET = 8;
	/** 饮水点 */
	public static final int WATER = 9;
	/** 危险区域 */
	public static final int DANGER_ZONE = 10;

}
