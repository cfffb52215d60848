/*
 * Shared run-module keys plus enums for screen lock direction, recovery source, run actions and
 * run status. The string keys are plain identifiers that other code matches exactly, so renaming a
 * value breaks that matching. RunStatus ordinals are compared with stored track statuses, so its
 * order is part of the stored data.
 */
package com.neusoft.run.constant;

public class RunConst {
	/**
	 * Key names are compared as exact strings, so each value must stay unchanged once used.
	 */
	public static final String RUN_STATUS = "RunStatus";
	public static final String RUN_ACTION = "RunAction";
	public static final String RUN_GPS = "GPS";
	public static final String GPS_LOCATION = "GPS_LOCATION";
	
	public static final String PREF_ROUTE_ID = "pref_route_id";
	
	public static final String RUN_MESSAGE_TIME = "run_message_time";
	public static final String RUN_MESSAGE_10MIN = "run_message_10min";
	public static final String RUN_MESSAGE_MIN = "run_message_min";
	public static final String RUN_MESSAGE_HECTOMETRE = "run_message_hectometre";
	public static final String RUN_MESSAGE_KILOMETRE = "RUN_MESSAGE_KILOMETRE";
	
	public static final String RUN_INTENT_TIME = "run_intent_time";
	public static final String RUN_INTENT_STATUS  = "run_intent_status";
	public static final String RUN_INTENT_LOCATION_SIGNAL  = "run_intent_location_signal";
	public static final String RUN_INTENT_LOCATION_ID  = "run_intent_location_index";
	
	public static final String INTENT_ROUTE_ID = "intent_route_id";
	public static final String INTENT_USER_ID = "intent_user_id";
	public static final String INTENT_RUN_SHARE = "intent_run_share";
	
	/**
	 * Distinct message codes, 1 and 2, so handlers can tell them apart.
	 */
	public static final int MSG_MAP_SCREENSHOT_SUCCESS = 1;
	public static final int MSG_PAUSE_ANIMATION = 2;
	
	/**
	 * Action names carry the package prefix, which keeps them apart from other apps' actions.
	 */
	public static final String ACTION_LOCATION_UPDATE = "com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE";
	public static final String ACTION_TIME_TICK ="com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK";
	public static final String ACTION_RUN_RECOVERY = "com.neusoft.run.intent.action.ACTION_RUN_RECOVERY";
	public static final String FLAG_RUN_RECOVERY = "flag_run_recovery";

	public static final String ACTION_LOCATION_SIGNAL = "com.neusoft.run.intent.action.ACTION_LOCATION_SIGNAL";
	public static final String ACTION_RUN_STATUS_CHANGED = "com.neusoft.run.intent.action.ACTION_RUN_STATUS_CHANGED";
	
	/**
	 * 锁屏方向
	 */
	public enum RunScreenLockType {
		VERTICAL,//竖向
		HORIZONTAL;//横向
	}
	
	/**
	 * 跑步恢复类型 用户恢复, 进程自动恢复
	 */
	public enum RunRecoveryType{
		USER_RECOVERY,
		DAEMON_RECOVERY
	}
	
	public enum RunAction {
		ACTION_START,			 //开始
		ACTION_PAUSE,			 //暂停
		ACTION_SAVE,			 //停止
		ACTION_RESUME,			 //继续
		ACTION_LOCK,			 //锁屏
		ACTION_UNLOCK,			 //解锁屏
		
		ACTION_MAP_SHOW,
		ACTION_MAP_HIDE,		//隐藏地图窗口
		ACTION_MAP_TYPE,		//地形     卫星
		ACTION_MAP_LOCATION,	//定位
		
		/**
		 * Deprecated entries still hold their ordinal positions, so removing them would shift
		 * every later action's ordinal.
		 */
		@Deprecated
		ACTION_FRIEND_SHOW,		//显示好友环跳
		@Deprecated
		ACTION_FRIEND_HIDE,		//隐藏好友环跳
		
		ACTION_ROUTE_SHOW,
		
		ACTION_MAP_USER_CENTER_ACTIVE,//地图视角跟随用户
		ACTION_MAP_USER_CENTER_DEDEACTIV//解除偏移  地图视角不在跟随用户
	}
	
	/**
	 * 跑步状态:正在跑步,暂停跑步,继续跑步,开始跑步,保存跑步
	 */
	public enum RunStatus {
		/**
		 * Ordinals run RUNNING 0, PAUSE 1, RESUME 2, START 3, STOP 4. RouteView compares track
		 * statuses with these, so reordering entries changes how stored tracks are split.
		 */
		RUNNING,		//正在跑步
		PAUSE,			//暂停跑步
		RESUME,			//继续跑步
		START,			//开始跑步
		STOP,			//保存跑步
		/**
		 * Screen state only: the run was started and waits for its first fix. Last, so the
		 * stored ordinals of the others stay.
		 */
		LOCATION
	}

}
