/*
 * Builds endpoint URLs for the events and competition features from base addresses in URLConst.
 * Three kinds come out of it: paths under SERVER_EVENTS_URL (the enroll base plus "weRun/") with
 * no query string, URLConst.SERVER_URL endpoints that already carry "?appId=" and the app id, and
 * script pages under the weex base. All values are static finals joined at class initialisation,
 * so each one depends on the URLConst fields it reads.
 */
package com.neusoft.core.constant;

public class EventsUrlConst {
	//*****************API 相关********************//
	public static final String SERVER_EVENTS_URL_PATH = URLConst.GEEXEK_ENROLL_URL;
	public static final String SERVER_EVENTS_IMG_URL = URLConst.GEEXEK_IMAGE_URL;
	public static final String SERVER_WEEX_URL = URLConst.WEEX_SERVER_URL;
	/**
	 * Because this reads SERVER_EVENTS_URL_PATH by simple name, it must stay below that field,
	 * since Java rejects a forward reference in a static initialiser; if the enroll base ends in
	 * "/", QUERY_URL becomes base + "weRun/banner/query".
	 */
	public static final String SERVER_EVENTS_URL = SERVER_EVENTS_URL_PATH
			+ "weRun/";
	/**
	 * URLs built from SERVER_URL already end in "?appId=" plus the id, so callers add further
	 * parameters with "&", not "?".
	 */
	public final static String GETQUERYTOPICBYSORT_URL = URLConst.SERVER_URL
			+ "Geexek/queryTopicBySort.do?appId=" + URLConst.APPID;
	public final static String GETINSERTTOPICCOMMENT_URL = SERVER_EVENTS_URL
			+ "comment/insertTopicComment";
	public final static String QUERYBYUSERID_URL = SERVER_EVENTS_URL
			+ "registerInfo/queryByUserId";
	public final static String GETUNPAYCOUNT_W_URL = SERVER_EVENTS_URL
			+ "enrollUser/getUnPayCount_w.do";
	public final static String getMyEnrollCmptInfo = URLConst.SERVER_URL
			+ "Geexek/getMyEnrollCmptInfo.do?appId=" + URLConst.APPID;//我参加的活动列表
	public final static String GETQUERYCMPTPAGE_URL = URLConst.SERVER_URL
			+ "Geexek/queryCmptPage.do?appId=" + URLConst.APPID;
	public final static String SAVEORUPDATE_URL = SERVER_EVENTS_URL
			+ "topic/saveOrUpdate";
	public final static String GETUNREADNUM_URL = SERVER_EVENTS_URL
			+ "notify/getUnReadNum";
	public final static String UPDATEISREAD_URL = SERVER_EVENTS_URL
			+ "notify/updateIsRead.do";
	public final static String GETNOTIFYPAGEBYTYPE_URL = SERVER_EVENTS_URL
			+ "notify/getNotifyPageByType";
	public final static String QUERY_URL = SERVER_EVENTS_URL + "banner/query";
	public final static String cmptList_url = SERVER_EVENTS_URL
			+ "competition/cmptList.do";
	/**
	 * A separate endpoint from cmptList_url above: it goes through SERVER_URL and carries the app
	 * id, while cmptList_url sits under the events base without it.
	 */
	public final static String WRAP_CMPTLIST_URL = URLConst.SERVER_URL+
			"Geexek/cmptList.do?appId="+ URLConst.APPID;
	public final static String GETHOTCITY_URL = SERVER_EVENTS_URL
			+ "competition/getHotCity.do";
	public final static String GETTRACELISTBYTOPIC_URL = URLConst.SERVER_URL
			+ "getTraceListByTopic.do?appId=" + URLConst.APPID;
	public final static String GETTOPICLIST_URL = URLConst.SERVER_URL
			+ "getTopicList.do?appId=" + URLConst.APPID;
	public final static String QUERYTOPICBYID_URL = URLConst.SERVER_URL
			+ "Geexek/queryTopicById.do?appId=" + URLConst.APPID;
	public final static String FILEX_URL = SERVER_EVENTS_URL
			+ "upload/filex.do";
	public final static String DELETE_TOPIC_URL = SERVER_EVENTS_URL
			+ "topic/delete";
	public final static String GETTRACEPRAISE_URL = URLConst.SERVER_URL
			+ "getTracePraise2_2.do?appId=" + URLConst.APPID;
	public final static String GETTRACECOMMENT2_2_URL = URLConst.SERVER_URL
			+ "getTraceComment2_2.do?appId=" + URLConst.APPID;
	public final static String GETTRACEBYID_W2_2_URL = URLConst.SERVER_URL
			+ "getTraceById_W2_2.do?appId=" + URLConst.APPID;
	public final static String QUERYCOMMENTSBYTOPICID_URL = SERVER_EVENTS_URL
			+ "topic/queryCommentsByTopicId.do";
	/**
	 * The value ends in "?", so the query parameters are appended straight after it.
	 */
	public final static String PRAISETOPIC_URL = SERVER_EVENTS_URL
			+ "praise/praiseTopic?";
	/**
	 * The weex base is joined with a path that starts with "/", so a base ending in a slash would
	 * produce "//".
	 */
	public final static String MY_EVENTS_WEEX_URL = SERVER_WEEX_URL
			+ "/release/geexek_myGeexek/myCmpt.js?appId=" + URLConst.APPID;
	public final static String EVENTS_DETAIL_WEEX_URL = SERVER_WEEX_URL
			+ "/release/geexek_cmptJoin/cmptInfo.js?appId="
			+ URLConst.APPID;
	public final static String INSERTCOLUMNTOTRACE_URL= URLConst.SERVER_URL
			+ "insertColumnToTrace.do?appId=" + URLConst.APPID;

	public final static String MY_ENTER_WEEX_URL = SERVER_WEEX_URL
			+ "/release/geexek_myGeexek/myOrderList.js?appId=" + URLConst.APPID;

	/**
	 * Built from GEEXEK_WERUN_URL rather than the weex base, and carries no appId parameter.
	 */
	public final static String MY_CMPT_SCORE_WEEX_URL = URLConst.GEEXEK_WERUN_URL
			+ "score/me";

	/**
	 * Carries no user id: the caller appends the signed-in user's id when it opens the page.
	 */
	public final static String confirmRefund = SERVER_WEEX_URL
			+ "/release/geexek_cmptJoin/confirmRefund.js?appId="+ URLConst.APPID;
}
