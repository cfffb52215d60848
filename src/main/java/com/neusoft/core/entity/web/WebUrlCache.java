/*
 * Holds share-page web addresses set from outside. For each one it returns a fixed default under
 * URLConst's web server base when the stored value is null or empty by ObjectUtil.isNullOrEmpty.
 * Setters store values unchanged, and getters choose between stored value and default on every
 * call, so setting an empty value brings the default back. A time value is kept alongside with no
 * logic attached.
 */
package com.neusoft.core.entity.web;

import com.neusoft.core.constant.URLConst;
import com.neusoft.core.utils.ObjectUtil;

/**
 * 定义存储获取Web分享到地址
 *
 */
public class WebUrlCache {

	private String friendUrl;//好友页面Web地址
	
	private String activityUrl;//活动作战页面Web地址
	
	private String clubUrl;//俱乐部页面Web地址
	
	private String routeLibUrl;//路线库Web地址
	
	/**
	 * Built on WEB_SERVER_HTTP_URL, unlike the other defaults, which use WEB_SERVER_URL.
	 * getFriendUrl falls back to it.
	 */
	private String personDefauleUrl = URLConst.WEB_SERVER_HTTP_URL+"personalInfoShare";//个人主页分享页面的默认地址
	
	private String activityDefauleUrl = URLConst.WEB_SERVER_URL+"activityShare";//活动分享页面的默认地址
	
	private String clubDefauleUrl = URLConst.WEB_SERVER_URL+"clubShare";//俱乐部分享页面的默认地址
	
	private String routeDefauleUrl = URLConst.WEB_SERVER_URL + "routeLibShare.html";//路线库页面默认地址
	
	private String eventDefauleUrl = URLConst.WEB_SERVER_URL +"runEventShare.html";//赛事默认地址
	
	/**
	 * Has no default of its own; getRunRecordUrl falls back to runRecordDefauleUrl.
	 */
	private String runRecordUrl;
	
    private String runRecordDefauleUrl = URLConst.WEB_SERVER_URL +"runRecordShare.html";
    
    private String liveClubUrl;
    
    private String liveClubDefauleUrl = URLConst.WEB_SERVER_URL +"liveStudioShare.html";
    
    /**
     * getRunEventUrl falls back to eventDefauleUrl, and getRunLiveUrl to runLivingDefauleUrl.
     */
    private String runEventUrl;
    
    private String runLiveUrl;
    
    private String runLivingDefauleUrl = URLConst.WEB_SERVER_URL +"runLiveStudioShare.html";

	private long time;
	
	public String getRunRecordUrl() {
		// E.g. after setRunRecordUrl("") this returns WEB_SERVER_URL followed by
		// runRecordShare.html.
		return ObjectUtil.isNullOrEmpty(runRecordUrl)?runRecordDefauleUrl:runRecordUrl;
	}

	public void setRunRecordUrl(String runRecordUrl) {
		this.runRecordUrl = runRecordUrl;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getFriendUrl() {
		if(ObjectUtil.isNullOrEmpty(friendUrl)){
			return personDefauleUrl;
		}else{
			return friendUrl;
		}
	}

	public void setFriendUrl(String friendUrl) {
		this.friendUrl = friendUrl;
	}

	public String getActivityUrl() {
		if(ObjectUtil.isNullOrEmpty(activityUrl)){
			return activityDefauleUrl;
		}else{
			return activityUrl;
		}
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getClubUrl() {
		if(ObjectUtil.isNullOrEmpty(clubUrl)){
			return clubDefauleUrl;
		}else{
			return clubUrl;
		}
	}

	public void setClubUrl(String clubUrl) {
		this.clubUrl = clubUrl;
	}

	public String getRouteLibUrl() {
		if(ObjectUtil.isNullOrEmpty(routeLibUrl)){
			return routeDefauleUrl;
		}else{
			return routeLibUrl;
		}
	}

	public void setRouteLibUrl(String routeLibUrl) {
		this.routeLibUrl = routeLibUrl;
	}

	public String getLiveClubUrl() {
		if(ObjectUtil.isNullOrEmpty(liveClubUrl)){
			return liveClubDefauleUrl;
		}else{
			return liveClubUrl;
		}
	}

	public void setLiveClubUrl(String liveClubUrl) {
		this.liveClubUrl = liveClubUrl;
	}

	public String getRunEventUrl() {
		if(ObjectUtil.isNullOrEmpty(runEventUrl)){
			return eventDefauleUrl;
		}else{
			return runEventUrl;
		}
		
	}

	public void setRunEventUrl(String runEventUrl) {
		this.runEventUrl = runEventUrl;
	}

	public String getRunLiveUrl() {
		if(ObjectUtil.isNullOrEmpty(runLiveUrl)){
			return runLivingDefauleUrl;
		}else{
			return runLiveUrl;
		}
	}

	public void setRunLiveUrl(String runLiveUrl) {
		this.runLiveUrl = runLiveUrl;
	}
	
}
