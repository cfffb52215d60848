package com.neusoft.core.utils.share;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.neusoft.core.entity.web.WebUrlCache;
import com.neusoft.core.service.async.ShareWebUrlThread;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;

/**
 * Reads share links from the locally cached WebUrlCache; a missing link triggers a background
 * refresh but is still returned as is for the current call.
 */
public class ShareUrlUtil {
	
	public final static String WEB_URL_CACHE = "web_url_cache";
	
	private static WebUrlCache getCacheUrl(Context mContext){
		String cacheJson = FileUtil.readCacheFile(mContext, WEB_URL_CACHE);
		if (!ObjectUtil.isNullOrEmpty(cacheJson)) {
			// Parses the file on every call; nothing is held in memory between calls.
			try {
				return new Gson().fromJson(cacheJson, WebUrlCache.class);
			} catch (JsonParseException e) {
			}
		}
		// With no cache file, or a corrupt one, an empty WebUrlCache is returned, so the getters
		// below see unset links instead of a null object.
		return new WebUrlCache();
	}
	
	private static String ChechUrlIsNull(String url,Context mContext){
		if (ObjectUtil.isNullOrEmpty(url)) {
			// The refresh runs asynchronously, so the caller still gets the null or empty url now;
			// only a later call can see the refreshed value.
			new ShareWebUrlThread().startCache(mContext);
		}
		return url;
	}
	
	/**
	 * 获取好友分享链接
	 * @param mContext
	 * @return
	 */
	public static String getFriendShareUrl(Context mContext){
		return ChechUrlIsNull(getCacheUrl(mContext).getFriendUrl(), mContext);
	}
	
	/**
	 * 获取活动分享链接
	 * @param mContext
	 * @return
	 */
	public static String getActivityShareUrl(Context mContext){
		return ChechUrlIsNull(getCacheUrl(mContext).getActivityUrl(), mContext);
	}
	
	/**
	 * 获取俱乐部分享链接
	 * @param mContext
	 * @return
	 */
	public static String getClubShareUrl(Context mContext){
		return ChechUrlIsNull(getCacheUrl(mContext).getClubUrl(), mContext);
	}
	
	/**
	 * 获取路线库分享链接
	 * @param mContext
	 * @return
	 */
	public static String getRouteLibShareUrl(Context mContext){
		return ChechUrlIsNull(getCacheUrl(mContext).getRouteLibUrl(), mContext);
	}
	
	/**
	 * 获取赛事的分享链接
	 * @param mContext
	 * @return
	 */
	public static String getRunEventShareUrl(Context mContext){
		return ChechUrlIsNull(getCacheUrl(mContext).getRunEventUrl(), mContext);
	}
	
	/**
	 * 获取Live俱乐部分享链接
	 * @param mContext
	 * @return
	 */
	public static String getLiveClubShareUrl(Context mContext){
		return ChechUrlIsNull(getCacheUrl(mContext).getLiveClubUrl(), mContext);
	}
	
	/**
	 * 获取runLive分享链接
	 * @param mContext
	 * @return
	 */
	public static String getRunLiveShareUrl(Context mContext){
		return ChechUrlIsNull(getCacheUrl(mContext).getRunLiveUrl(), mContext);
	}
	
	/**
	 * 获取跑步记录户外分享链接
	 * @param mContext
	 * @return
	 */
	public static String getRunRecordShareUrl(Context mContext){
		return ChechUrlIsNull(getCacheUrl(mContext).getRunRecordUrl(), mContext);
	}
}
