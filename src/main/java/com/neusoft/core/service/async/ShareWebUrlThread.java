/*
 * Keeps a JSON cache file named web_url_cache holding eight share URLs, and refreshes it on a
 * background thread. startCache stores the context and starts a thread that executes run. run
 * reads the file, parses it into WebUrlCache, and returns early if the stored time in seconds is
 * recent enough. Otherwise it builds a new WebUrlCache stamped with the current time, fills each
 * URL through getShareUrl with a type number from 1 to 8, and writes it back as JSON. startCache
 * must come first, because run reads mContext.
 */
package com.neusoft.core.service.async;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.neusoft.core.entity.web.WebUrlCache;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;

/**
 * Caches the share URLs in a local file.
 */
public class ShareWebUrlThread implements Runnable {

	Context mContext;
	/**
	 * Kept in seconds because run subtracts the stored time from currentTimeMillis()/1000.
	 */
	int time = 60*60*48;//60*60*48=172800

	/**
	 * Starts refreshing the share URL cache in the background.
	 * @param context
	 */
	public void startCache(Context context){
		// Shared with the worker thread, which reads it in run; calling startCache again replaces
		// it for later runs.
		mContext = context;
		new Thread(this).start();
	}
	@Override
	public void run() {
		String cache = FileUtil.readCacheFile(mContext, "web_url_cache");
		if(!ObjectUtil.isNullOrEmpty(cache)){
			Gson gson = new Gson();
			WebUrlCache web = null;
			try {
				web = gson.fromJson(cache, WebUrlCache.class);
			} catch (JsonParseException e) {
				// A malformed file is handled like a missing one, so the cache is rebuilt and
				// overwritten.
				web = null;
			}
			// Example: with a stored time of 1000, a current time of 1000+172799 gives a
			// difference below time, so run returns; at 1000+172800 the cache is rebuilt.
			if(web!=null){
				// cache is still fresh
				if(System.currentTimeMillis()/1000-web.getTime()<time)
					return;
			}
		}
		WebUrlCache webUrlCache = new WebUrlCache();
		// Stored in seconds so that the next run's comparison uses the same unit.
		webUrlCache.setTime(System.currentTimeMillis()/1000);
		webUrlCache.setActivityUrl(getActivityShareUrl());
		webUrlCache.setClubUrl(getClubShareUrl());
		webUrlCache.setFriendUrl(getFriendShareUrl());
		webUrlCache.setRouteLibUrl(getRouteLibShareUrl());
		webUrlCache.setLiveClubUrl(getLiveClubShareUrl());
		webUrlCache.setRunEventUrl(getRunEventShareUrl());
		webUrlCache.setRunLiveUrl(getRunLiveShareUrl());
		webUrlCache.setRunRecordUrl(getRunRecordShareUrl());
		FileUtil.saveCacheFile(mContext, "web_url_cache", new Gson().toJson(webUrlCache));
	}
	
	/**
	 * Each getter ties one WebUrlCache field to a fixed type number passed to getShareUrl.
	 */
	private String getFriendShareUrl(){
		return getShareUrl(1);
	}

	private String getActivityShareUrl(){
		return getShareUrl(2);
	}

	private String getClubShareUrl(){
		return getShareUrl(3);
	}
	
	private String getRouteLibShareUrl(){
		return getShareUrl(4);
	}

	private String getRunEventShareUrl(){
		return getShareUrl(5);
	}
	
	private String getRunRecordShareUrl(){
		return getShareUrl(6);
	}

	private String getLiveClubShareUrl(){
		return getShareUrl(7);
	}

	private String getRunLiveShareUrl(){
		return getShareUrl(8);
	}

	/**
	 * Returns the share url of the given type; currently always empty.
	 * @param type
	 * @return
	 */
	private String getShareUrl(int type){
		return "";
	}
}
