/*
 * String actions for run status changes, such as start, pause, auto pause, resume, location and
 * time updates, and map line drawing. The nested RunIntentKey holds intent extra keys for GPS
 * location, run length, climb, descent and live id.
 */
package com.neusoft.core.service.run;

public class RunGpsStatus {
	//开始定位
	public static final String RUN_STATUS_START = "run_status_start";
	//停止运动
	public static final String RUN_STATUS_STOP = "run_status_stop";
	//暂停运动
	public static final String RUN_STATUS_PAUSE = "run_status_pause";
	//自动暂停运动
	public static final String RUN_STATUS_AUTO_PAUSE = "run_status_auto_pause";
	//恢复运动
	public static final String RUN_STATUS_RESUME = "run_status_resume";
	//自动恢复运动
	public static final String RUN_STATUS_AUTO_RESUME = "run_status_auto_resume";
	//更新自动暂停数据
	public static final String RUN_STATUS_UPDATE_ANALYZE_LENGTH = "run_status_update_analyze_length";
	//更新自动暂停数据
	public static final String RUN_STATUS_UPDATE_ANALYZE_STEP = "run_status_update_analyze_step";
	//更新定位信息
	public static final String RUN_STATUS_UPDATE_LOCATION = "run_status_update_location";
	//更新运动时间
	public static final String RUN_STATUS_UPDATETIME = "run_status_updatetime";
	//绘制地图线条
	public static final String RUN_STATUS_DRAW_MAPLINE = "run_status_draw_mapline";
	 
	/**
	 * Its constants are read as RunGpsStatus.RunIntentKey fields; no instance is needed.
	 */
	public class RunIntentKey{
		//intent传递值key gps定位数据intent传值key
		public static final String INTENT_GPS_LOCATION = "intent_location";
		//上传长度的key
		public static final String INTENT_RUN_LENGTH = "intent_run_length";
		//上传爬升量的key
		public static final String INTENT_RUN_ALTITUDE_UP = "intent_run_altitude_up";
		//下降量的key
		public static final String INTENT_RUN_ALTITUDE_DOWM = "intent_run_altitude_dowm";
		//上传运动线Id的key
		public static final String INTENT_RUN_LIVE_ID = "intent_run_live_id";
	}
}
