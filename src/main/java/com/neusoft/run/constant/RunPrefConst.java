/*
 * Preference key names for the run's starting step count, the screen lock type setting, and
 * whether the lock tip shows.
 */
package com.neusoft.run.constant;

public class RunPrefConst {
	
	/**
	 * 当前跑步开始时记录的步数
	 */
	public static final String RUN_START_STEP_COUNT="run_step_start_count";
	
	/**
	 * 设置锁屏类型
	 */
	public static final String RUN_SETTINGS_SCREEN_LOCK_TYPE = "run_settings_screen_lock_type";
	
	/**
	 * 锁屏提示是否显示
	 */
	public static final String RUN_SCREEN_LOCK_TIPS_ENABLE = "run_screen_lock_tips_enable"; 
	
}
