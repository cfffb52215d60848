/*
 * Persists and restores home-screen data through two stores: string cache files via FileUtil,
 * which hold JSON text, and AppContext's cache utility, which holds objects under fixed keys. Each
 * save/get pair shares one key, so a getter only sees what its matching saver wrote. The getters
 * return null when nothing is cached, except getMilestonData, which falls back to an empty
 * UserLifeSummaryResponse.
 */
package com.neusoft.core.utils.home;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.history.NHistoryRunEntity;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.entity.request.home.HomeWeekInfoResp;
import com.neusoft.core.entity.run.UserLifeSummaryResponse;
import com.neusoft.core.entity.user.UserHistoryOfDayResponse;
import com.neusoft.core.utils.FileUtil;

public class HomeUtil {
    /**
     * 缓存里程碑数据
     */
    public static void saveMileston(Context cxt, String data) {
        // The string is stored exactly as given, with no serialization here, yet getMilestonData
        // parses it as UserLifeSummaryResponse JSON, so callers must pass that JSON form.
        FileUtil.saveCacheFile(cxt, "mileston_data", data);
    }

    public static UserLifeSummaryResponse getMilestonData(Context context) {
        UserLifeSummaryResponse md = null;
        // A parse failure is caught and logged rather than thrown, so malformed cached text ends
        // in the empty-object fallback below.
        try {
            md = new Gson().fromJson(FileUtil.readCacheFile(context,
                    "mileston_data"), UserLifeSummaryResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Covers both a failed parse and a null result from Gson, so this method never returns
        // null and callers need no null check.
        if (null == md) {
            md = new UserLifeSummaryResponse();
        }
        return md;
    }

    public static void saveHomeInfoCache(HomeUserResp user) {
        // Stored as an object rather than JSON text, and read back by getHomeInfoCache through a
        // cast on the same key.
        AppContext.getCacheUtil()
                .put("cache_home_info", user);
    }

    public static HomeUserResp getHomeInfoCache() {
        // The cast assumes only saveHomeInfoCache wrote this key; a different type stored here
        // would make the cast throw.
        return (HomeUserResp) AppContext.getCacheUtil()
                .getObject("cache_home_info");
    }

    public static void saveHomeWeekInFoCache(HomeWeekInfoResp user) {
        AppContext.getCacheUtil().put("cache_home_week_info",
                user);
    }

    public static HomeWeekInfoResp getHomeWeekInFoCache() {
        return (HomeWeekInfoResp) AppContext.getCacheUtil()
                .getObject("cache_home_week_info");
    }

    public static void saveHistoryOfDayInFoCache(Context mContext,
                                                 UserHistoryOfDayResponse user) {
        FileUtil.saveCacheFile(mContext,
                "cache_history_of_day_info",
                new Gson().toJson(user));
    }

    public static UserHistoryOfDayResponse getHistoryOfDayInFoCache(
            Context mContext) {
        String cache = FileUtil.readCacheFile(mContext,
                "cache_history_of_day_info");
        // An empty or missing cache gives null, but malformed JSON is not caught here, unlike
        // getMilestonData, so a JsonSyntaxException reaches the caller.
        if (!(TextUtils.isEmpty(cache))) {
            return new Gson().fromJson(cache,
                    UserHistoryOfDayResponse.class);
        }
        return null;
    }

    public static void saveNHistoryRunInFoCache(Context mContext,
                                                NHistoryRunEntity user) {
        FileUtil.saveCacheFile(mContext,
                "cache_n_history_run_info",
                new Gson().toJson(user));
    }

    public static NHistoryRunEntity getNHistoryRunInFoCache(Context mContext) {
        String cache = FileUtil.readCacheFile(mContext,
                "cache_n_history_run_info");
        // Same contract as the history-of-day getter: null when the file is empty, an exception on
        // malformed JSON.
        if (!(TextUtils.isEmpty(cache))) {
            return new Gson().fromJson(cache,
                    NHistoryRunEntity.class);
        }
        return null;
    }
}
