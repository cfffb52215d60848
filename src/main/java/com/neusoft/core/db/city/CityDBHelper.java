/*
 * Keeps one lazily built greenDAO master and session for the city database and uses them to look
 * up city weather codes. `getDaoSession` opens the database through `DaoMaster.DevOpenHelper` on
 * the application context on first use, and every later call reuses the same static session.
 * `loadCityWeatherCode` fills the city code table from the bundled `city/city_code.json` asset
 * when the table is empty, then queries it and empties the session cache. The asset is read by
 * `getCityJson` and parsed with Gson into `CityCode` rows.
 */
package com.neusoft.core.db.city;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.core.app.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市信息数据帮助类
 * 
 */
public class CityDBHelper {

	/**
	 * Shared by every caller for the life of the process and created on first request, never reset
	 * here.
	 */
	private static DaoSession daoSession;
	private static DaoMaster daoMaster;

	/**
	 * 获取Session
	 * 
	 * @return DaoSession
	 */
	public static DaoSession getDaoSession() {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(AppContext.getInstance());
			}
			// The master is built first because the session is opened from it, and the session is
			// kept so later calls skip both steps.
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	/**
	 * 获取DaoMaster
	 * 
	 * @param mContext
	 *            上下文
	 * @return DaoMaster
	 */
	private static DaoMaster getDaoMaster(Context mContext) {
		if (daoMaster == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * 初始化城市天气代码数据
	 */
	public static void initCityInfos() {
		String citys = getCityJson(AppContext.getInstance(), "city/city_code.json");
		Gson httpGson = new Gson();
		List<CityCode> code = httpGson.fromJson(citys, new TypeToken<ArrayList<CityCode>>() {
		}.getType());
		// Insert-or-replace lets the seed run again over existing rows without breaking primary
		// keys.
		getDaoSession().getCityCodeDao().insertOrReplaceInTx(code);
	}

	/**
	 * 加载城市天气代码
	 * 
	 * @param cityName
	 *            请求的城市名称
	 * @return 该城市的天气代码
	 */
	public static String loadCityWeatherCode(String cityName) {
		// An empty table is the only trigger for seeding, so a table that already holds even one
		// row is never reloaded from the asset.
		if (getDaoSession().getCityCodeDao().count() == 0) {
			initCityInfos();
		}
		String code = getDaoSession().getCityCodeDao().loadCityWeatherCode(cityName);
		// Empties the city code cache so the entities loaded by the seed and the lookup are not
		// kept by the long-lived session.
		getDaoSession().clear();
		return code;

	}

	public static String getCityJson(Context mContext, String fileName) {
		StringBuilder sb = new StringBuilder();
		AssetManager am = mContext.getAssets();// 打开assets中指定文件
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)));
			String next;
			// Lines are joined with no separator, which is enough for JSON because line breaks
			// between tokens carry no meaning there.
			while ((next = br.readLine()) != null) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure any partial text is dropped, so the caller gets an empty string
			// rather than truncated JSON.
			sb.delete(0, sb.length());	
		}
		return sb.toString().trim();
	}
}
