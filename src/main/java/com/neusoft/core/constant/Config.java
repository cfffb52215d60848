/*
 * Holds app-wide constants: third-party keys and the assistant account read from string resources,
 * cache names, record-type codes and storage paths built under one root folder. Several static
 * initialisers call AppContext.getInstance().getString, so the application context must exist
 * before any field of Config is first touched. Every storage path derives from COMMON_CACHE_PATH,
 * so changing that root moves all image, chat, voice and upload folders together.
 */
package com.neusoft.core.constant;

import android.os.Environment;

import com.amap.api.maps.model.LatLng;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.utils.AppUtil;

@SuppressWarnings("ALL")
public class Config {

	public static final boolean isDebug = true;

	//=====================微信，qq,wb,shareSDK key===============================================
	public static final String WEIXIN_APPID = AppContext.getInstance().getString(R.string.wx_appid);
	/**
	 * Each resource-backed key is read once, when Config is first initialised, and stays fixed for
	 * the life of the process.
	 */
	public static final String WEIXIN_APPSECRET =AppContext.getInstance().getString(R.string.wx_appsecret);
	public static final String QQ_APPID = AppContext.getInstance().getString(R.string.qq_appid);
	public static final String QQ_APPKEY = AppContext.getInstance().getString(R.string.qq_appkey);
	public static final String SINA_APPKEY = AppContext.getInstance().getString(R.string.sina_appkey);
	public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * The scope is one comma-separated string built by concatenation; each piece has to end with a
	 * comma before the next one starts, or two scopes merge into one.
	 */
	public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write," +
			"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	public static final String MOB_APPKEY = AppContext.getInstance().getString(R.string.mob_appkey);
	public static final String MOB_APPSECRET = AppContext.getInstance().getString(R.string.mob_appsecret);

	/**
	 * The FILECACHE_* values and RUN_SPEECHER_CACHE_FILENAME are bare cache names with no
	 * directory, unlike the *_PATH fields further down.
	 */
	public static final String FILECACHE_TRACK_ALL = "track_all";   //记录追踪

	public static final String WEATHER_APPID = "YOUR_WEATHER_APPID";

	/**
	 * PM2.5 服务 AppKey
	 */
	public static final String PM25_APPKEY = "YOUR_PM25_APPKEY";

	public static final String FILECACHE_WEATHER = "cache_weather";
	public static final String FILECACHE_LIVE_STOP_MSG = "cache_livemsg_stop";

	public static final String APP_ECNU = "com.neusoft.werun.ecnu";

	public static final String APP_GBZY = "com.neusoft.deyesdemo";

	public static final String FILECACHE_MILESTON_DATA = "mileston_data";

	/**
	 * bugly appid
	 */
	public static final String BUGLY_APPID = AppContext.getInstance().getString(R.string.bugly_appid);

	public static final String RUN_SPEECHER_CACHE_FILENAME = "run_voice";

	public static final String DES3_KEY = "YOUR_DES3_KEY";

	/**
	 * 文件图片路径
	 */
	public static final String COMMON_CACHE_PATH = Environment
			.getExternalStorageDirectory().getPath() +
			(AppUtil.isGbzy() ? "/gbzy" : (AppUtil.isEcnu() ? "/ecnu" : "/werun"));
	/**
	 * The root is picked in order: AppUtil.isGbzy() gives "/gbzy", otherwise AppUtil.isEcnu()
	 * gives "/ecnu", otherwise "/werun"; in the first case this value is external storage +
	 * "/gbzy/image/cache".
	 */
	public static final String RUN_IMAGECACHE_PATH = COMMON_CACHE_PATH
			+ "/image/cache";
	/**
	 * Resolves to the same folder as IMAGESAVE_PATH, so files saved through either constant end up
	 * together.
	 */
	public static final String RUN_IMAGESAVE_PATH = COMMON_CACHE_PATH
			+ "/image/save";
	/** 截图分享文件路径 **/
	public static final String IMAGESHARE_PATH = COMMON_CACHE_PATH
			+ "/image/share";
	/** 截图保存文件路径 **/
	public static final String IMAGESAVE_PATH = COMMON_CACHE_PATH
			+ "/image/save";
	/**
	 * Map snapshots sit inside the image cache folder, so anything that clears RUN_IMAGECACHE_PATH
	 * clears them too.
	 */
	public static final String RUN_MAPSHOT_PATH = RUN_IMAGECACHE_PATH + "/map";
	/**
	 * This path has no trailing slash, while the voice-cache and upload paths below end in "/", so
	 * file names are appended to those two without adding a separator.
	 */
	public static final String RUN_CHAT_VOICE_PATH = COMMON_CACHE_PATH
			+ "/chat/voice";
	/** 跑步语音 **/
	public static final String RUN_VOICECACHE_PATH = COMMON_CACHE_PATH
			+ "/voice/";
	/** 跑步上传 **/
	public static final String RUN_IMAG_UPLOAD_CACHE_PATH = COMMON_CACHE_PATH
			+ "/image/runalbum/";

	/*========================助手User相关======================== */
	public static final long ASSISTANT_ID = Long.parseLong(AppContext.getInstance().getString(R.string.assistant_id));
	public static final String ASSISTANT_NAME = AppContext.getInstance().getString(R.string.assistant_name);
	/**
	 * Integer.parseInt here, like Long.parseLong for ASSISTANT_ID, throws NumberFormatException if
	 * the resource is not numeric, and that makes initialising the whole Config class fail.
	 */
	public static final int ASSISTANT_RES_VERSION = Integer.parseInt(AppContext.getInstance()
			.getString(R.string.assistant_res_version));

	/*========================活动类型枚举相关======================== */
	public class RecordType {
		/**
		 * 跑步记录/开始跑步
		 **/
		public static final int TYPE_RUN = 1;
		/**
		 * 定位个人记录
		 **/
		public static final int TYPE_LOCATION = 2;
		/**
		 * 自动记录步行
		 **/
		public static final int TYPE_AUTO_WALK = 3;
		/**
		 * 自动记录跑步
		 **/
		public static final int TYPE_AUTO_RUN = 4;
		/**
		 * 自动记录驾车
		 **/
		public static final int TYPE_AUTO_DRIVE = 5;
		/**
		 * 健身心情-减肥
		 **/
		public static final int TYPE_RECORD_WEIGHT = 16;
		/**
		 * 健身心情-散步
		 **/
		public static final int TYPE_RECORD_WALK = 17;
		/**
		 * 健身心情-驾车
		 **/
		public static final int TYPE_RECORD_DRIVE = 18;
		/**
		 * 健身心情-游泳
		 **/
		public static final int TYPE_RECORD_SWIM = 19;
		/**
		 * 健身心情-乒乓球
		 **/
		public static final int TYPE_RECORD_PINGPONG = 20;
		/**
		 * 健身心情-篮球
		 **/
		public static final int TYPE_RECORD_BASKETBALL = 21;
		/**
		 * 健身心情-羽毛球
		 **/
		public static final int TYPE_RECORD_BADMINTON = 22;
		/**
		 * 健身心情-网球
		 **/
		public static final int TYPE_RECORD_TENNIS = 23;
		/**
		 * 健身心情-足球
		 **/
		public static final int TYPE_RECORD_FOOTBALL = 24;
		/**
		 * 健身心情-瑜伽
		 **/
		public static final int TYPE_RECORD_YUGA = 25;
		/**
		 * 健身心情-打卡
		 **/
		public static final int TYPE_RECORD_DAKA = 48;
		/**
		 * 健身心情-暂存计步
		 **/
		public static final int TYPE_RECORD_STEP_CACHE = 10001;

	}

	/** 默认坐标（上海） **/
	public static final LatLng SHLATLNG = new LatLng(31.237059, 121.4787);

}
