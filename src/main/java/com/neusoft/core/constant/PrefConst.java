/*
 * Defines fixed string names for two preference files and, grouped by feature in nested classes,
 * the keys under which each feature's values are kept. Nothing here reads or writes data. Callers
 * elsewhere pass these strings, so the exact characters of each value, not the field name, decide
 * which stored entry is reached. Some groups reuse the same strings as other groups, so both names
 * address one entry.
 */
package com.neusoft.core.constant;

/**
 * Holds only static String constants. Renaming a field is harmless, but changing a value means
 * anything saved under the old string is no longer found through it.
 */
public class PrefConst {

	public static final String PREFERENCE_FILENAME = "werun_preference";
	public static final String PREFERENCE_APP_FILENAME = "werun_app";

	/**
	 * The groups are inner (non-static) classes. Their fields are still reachable as
	 * PrefConst.Group.NAME because a static final String with a literal initializer is a
	 * compile-time constant. A static field that is not such a constant, or a static method, would
	 * not compile here on Java versions before 16.
	 */
	public class UserActionPreference {
		public static final String CHOICE_TRACK_INTEREST_TAG_TOAST_STATUS = "choice_track_toast_status";
		public static final String HOME_EVENTS_EXPAND_STATUS = "home_events_expand_status";
	}
	
	public class NotificationPreference {

	}

	public class StepCounterConst {
		public static final String RECORD_TIME = "pre_step_counter_record_time";
		public static final String RECORD_STEPS = "pre_step_counter_record_steps";
		public static final String LAST_DAY_ALL_RECORD_STEPS = "pre_step_counter_last_day_all_record_steps";
	}
	
	public class RunGroupPreConst {
		public static final String LAST_REFRESH_TIME = "pre_rungroup_use_refresh_time";
	}
	
	public class BindingAccountConst {
		public static final String BINDING_WECHAT_OPENID = "binding_wechat_openid";
		public static final String BINDING_SINA_OPENID = "binding_sina_openid";
		public static final String BINDING_QQ_OPENID = "binding_qq_openid";
		public static final String FIRST_LOGIN_QQ = "first_login_qq"; //判断是否首次登录QQ
		public static final String BINDING_WECHAT_UNIONID = "binding_wechat_unionid";
	}
	

	public class AppGuideConst{
		public static final String LAST_UPDATEAPP_TIME = "last_updateapp_time";
		public static final String GUIDE_MODEL_HOME = "guide_model_home";
		public static final String GUIDE_MODEL_RUN = "guide_model_run";
		public static final String GUIDE_MODEL_MESSAGE = "guide_model_message";
		public static final String GUIDE_MODEL_USER = "guide_model_user";
		public static final String GUIDE_MODEL_CLUB = "guide_model_club";
		public static final String GUIDE_MODEL_HOME_EDIT = "guide_model_home_edit";
		public static final String GUIDE_MODEL_HOME_MOVE = "guide_model_home_move";
		public static final String GUIDE_MODEL_RUNGROUP_DETAIL = "guide_model_rungroup_detail";
		public static final String GUIDE_MODEL_CLUB_DETAIL = "guide_model_club_detail";
		public static final String GUIDE_MODEL_RUNTOGETHER = "guide_model_runtogether";
		public static final String GUIDE_MODEL_SCAN = "guide_model_scan";
		public static final String GUIDE_OPEN_APP = "guide_open_app";
		public static final String GUIDE_MODEL_LIVEHOME = "guide_model_live_home";
		public static final String GUIDE_MODEL_TRACK = "guide_model_track";
		public static final String GUIDE_MODEL_N_RUN_DETAIL = "guide_model_n_run_detail";
		public static final String GUIDE_MODEL_RUN_FRIENDS = "guide_model_run_friends";
		public static final String GUIDE_MODEL_HOW_LIVE = "guide_model_how_live";
		public static final String FIRST_ADD_ROUTEMARKER = "first_add_routemarker";
		public static final String GUIDE_MODEL_SHARE_IMAGE = "guide_model_share_image";
	}
	
	public class TrackConst {
		public static final String SETTINGS_MAP_SHOW = "settings_map_show";
	}

	public class PreSettingsConst {
		public static final String SETTINGS_USER_ID = "settings_user_id";
		public static final String SETTINGS_HEAD_IMG = "settings_head_img";
		public static final String SETTINGS_NICKNAME = "settings_nick_name";
		public static final String SETTINGS_SEX = "settings_sex";
		public static final String SETTINGS_AGE = "settings_age";
		public static final String SETTINGS_BIRTHDAY = "settings_birthday";
		public static final String SETTINGS_HEIGHT = "settings_height";
		public static final String SETTINGS_WEIGHT = "settings_weight";
		public static final String SETTINGS_CITY = "settings_city";
		public static final String SETTINGS_SCHOOL = "settings_school";
		public static final String SETTINGS_RUN_RECORD = "settings_run_record";
		public static final String SETTINGS_UPDATE_SUCCESS = "settings_update_success";
		public static final String SETTINGS_HEAD_UPDATE = "settings_head_img_update";
		public static final String SETTINGS_HEAD_VERSION = "settings_head_img_version";
	}

	public class PreFriendConst {
		public static final String CHOOSE_FRIENDS = "choose_friends";
		public static final String CONTACT_VERSION = "contact_version";
		/**
		 * The stored string is "check_status_time", not the field name, so code that builds the
		 * key from the field name would miss entries written through this constant.
		 */
		public static final String CONTACT_FRIEND_CHECK_LASTTIME = "check_status_time";
		/**
		 * The stored key is the bare word "timestamp". Any other code using that same string in
		 * the same preference file reads and overwrites this entry.
		 */
		public static final String FRIEND_TIMESTAMP = "timestamp";
	}
	
	public class PrefRouteConst {
		public static final String ROUTE_SELECTED_ID = "route_selected_id";
		public static final String ROUTE_SELECTED_VERSION = "route_selected_version";
	}

	public class PreRunConst { // 跑步
		/***** 跑步设置start *****/
		public static final String MAP_TYPE = "map_type";//地图样式
		public static final String RUN_AUTO_PAUSE = "run_auto_pause";//自动结束跑步
		public static final String RUN_AUTO_VOICE = "run_voice";//语音播报
		/***** 跑步设置end *****/
		public static final String RUN_LOCATION_OPEN = "location_open";
		@Deprecated
		public static final String RUN_SHARE_TYPE = "run_share_type";
		public static final String RUN_START_TIME = "run_start_time";//开始跑步的时间( 转载页面的时候）
		/**
		 * The value is spelled "run_toatal_time". Values saved earlier are only reached through
		 * this exact string.
		 */
		public static final String RUN_TOTAL_TIME = "run_toatal_time";//总共时间 转载页面的时候 TTS使用
		public static final String RUN_START_PLACE = "run_start_place";//开始跑步的地点
		public static final String RUN_STOP_PLACE = "run_stop_place";//结束跑步的地点
		public static final String RUN_ROUTE_ID = "route_id";//跑步带跑步路线

		public static final String RUN_TYPE = "run_type";
		public static final String RUN_YY_TYPE = "run_yy_type"; // 运动健康：：：心率区间
		public static final String STEP_LISTENER_RUN = "step_run";

		@Deprecated
		public static final String RUN_SAVE_TOSHOW_INFO = "run_save_toshow_info";
		@Deprecated
		public static final String RUN_SAVE_FIRST = "run_save_first";

		// 跑步前处理
		public static final String RUN_COUNT_DOWN = "count_down";// 设置页设置倒计时
		/**
		 * Keys match case-sensitively, so this upper-case value and a lower-case
		 * "run_count_down_settings" would be two unrelated entries.
		 */
		public static final String RUN_COUNT_DOWN_SETTING = "RUN_COUNT_DOWN_SETTINGS";// 倒计时页UI用，用户可以设置是不是今天不再显示

		// 设置页设置跑步TTS播报
		public static final String RUN_SETTINGS_AUTO_PAUSE = "run_settings_auto_pause";// 自动暂停是否打开
		public static final String RUN_SETTINGS_POSITION_SHARE = "run_settings_position_share";// 主动分享位置信息

		public static final String RUN_HB_UP_SHARE = "run_hb_up_share";// 开始跑步之后，是否自动弹出直播分享页

		public static final String USER_WEEK_TARGET = "user_week_target";
		public static final String USER_NEXT_WEEK_TARGET = "user_next_week_target";
	}

	public class PreUserConst { // 用户
		public static final String USERID = "user_id";
		public static final String USERPWD = "user_pwd";
		public static final String GUSERID = "g_user_id";
		public static final String GUSERNAME = "g_user_name";
		public static final String USER_LOGIN_WAY = "user_login_way";
		public static final String USER_SETTINGS_ACCEPT_MESSAGE = "user_settings_accept_message";
		public static final String USER_SETTINGS_DEFAULT_CACHE_SIZE = "user_settings_default_cache_size";
	}

	/**
	 * description: app保存的地址
	 */
	public static class PreLocationConst {
		/**
		 * Unlike the other groups, PreLocationConst is a static nested class. Its first four
		 * strings are also used by PreHomeConst.
		 */
		public static final String ADDRESS = "pre_location_address";
		public static final String LAT = "pre_location_lat";
		public static final String LON = "pre_location_lon";
		public static final String CITY = "pre_location_city";
		public static final String CITY_NAME = "pre_location_city_name";
		public static final String ADDRESS_NAME = "pre_location_address_name";

	}

	public class PreHomeConst { // 首页
		public static final String HOME_TAB_MENU_IDS = "home_tab_menu_ids"; // 首页标签ID
		/**
		 * HOME_LOCATION, HOME_LAT, HOME_LNG and HOME_CITY carry the same strings as
		 * PreLocationConst ADDRESS, LAT, LON and CITY. A value written through either group is
		 * read back through the other, so change the two groups together.
		 */
		public static final String HOME_LOCATION = "pre_location_address";
		public static final String HOME_LAT = "pre_location_lat";
		public static final String HOME_LNG = "pre_location_lon";
		public static final String HOME_CITY = "pre_location_city";
		public static final String HOME_RUNBUTTON_CLICK = "home_runbutton_click";
	}

	public class PreAppConst { // 应用
		public static final String HOME_TAB_ZHIBO = "home_tab_zb";
		public static final String LIVE_CLUB_FIRST_RUNNING = "live_club_first_running";
		public static final String LIVE_QMX_FIRST_RUNNING = "live_qmx_first_running";
		public static final String HOME_SHARK_TEST_RESULT = "home_shark_test";
	}
}
