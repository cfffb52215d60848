/*
 * Wraps the server's running endpoints: location-share settings, saving and fetching run records,
 * step counts, daily exercise records, route extensions and live-session reports. Instance methods
 * build a URL (usually with the inherited userId field), optionally a RequestParams body, and call
 * onGetData/onPostData with the entity class to parse into. Static methods need no Context, take
 * the user id from UserUtil or an argument, and go through onHttpGet/onHttpPost with an
 * HttpRequestListener. Binary payloads are wrapped in ByteArrayInputStream so they are added to
 * RequestParams as stream parts instead of plain fields. The two uploadLiveStudioReport overloads
 * count chat messages by option prefix and post the totals without a listener.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.constant.URLConst.UrlRun;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.run.RouteInfoRequest;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.json.run.LocationShareResponse;
import com.neusoft.core.http.json.run.RouteInfoResponse;
import com.neusoft.core.http.json.run.RunCountAndPersonResponse;
import com.neusoft.core.http.json.run.RunInfoResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.run.json.HectometreAnalysisJson;
import com.neusoft.run.json.KilometreAnalysisJson;
import com.neusoft.run.json.RunHistoryJson;
import com.neusoft.run.json.RunInfoJson;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HttpRunApi extends HttpApi {

	/**
	 * The Context is passed to HttpApi, which provides the request helpers and the userId field
	 * used below.
	 */
	public HttpRunApi(Context mContext) {
		super(mContext);
	}

	/**
	 * Returns a new instance on every call; no instance is shared.
	 */
	public static HttpRunApi getInstance(Context context) {
		return new HttpRunApi(context);
	}

	/**
	 * 设置我的位置共享
	 * 
	 * @param setting
	 * @param isShowLoading
	 * @param l
	 */
	public void setMylocationShare(int setting, boolean isShowLoading,
			HttpResponeListener<CommonResp> l) {
		// setting is sent as an integer in the query string, and the reply is parsed into
		// CommonResp.
		String url = UrlRun.SETMYLOCATIONSHARE_URL + "&userId=" + userId
				+ "&setting=" + setting;
		onGetData(url, CommonResp.class, isShowLoading, l);
	}

	/**
	 * 获取我的位置共享
	 * 
	 * @param isShowLoading
	 * @param l
	 */
	public void getMylocationShare(boolean isShowLoading,
			HttpResponeListener l) {
		// The listener is a raw type, but the reply is still parsed into LocationShareResponse.
		String url = UrlRun.GETMYLOCATIONSHARE_URL + "&userId=" + userId;
		onGetData(url, LocationShareResponse.class, isShowLoading, l);
	}

	/**
	 * 插入心友
	 * 
	 * @param isShowLoading
	 * @param l
	 */
	public void insertHeartFriends(String ids, boolean isShowLoading,
			HttpResponeListener<CommonResp> l) {
		// ids is sent under the key hearts exactly as passed, so the caller must format the list
		// itself.
		String url = UrlRun.INSERTHEARTFRIENDS_URL + "&userId=" + userId
				+ "&hearts=" + ids;
		onGetData(url, CommonResp.class, isShowLoading, l);
	}

	/**
	 * 获取跑步信息
	 * 
	 * @param isShowLoading
	 * @param l
	 */
	public void getRouteInfo(long routeId, boolean isShowLoading,
			HttpResponeListener<RouteInfoResponse> l) {
		// Fetches one route's info by routeId for the current user, parsed into RouteInfoResponse.
		String url = UrlRun.GETROUTEINFO_URL + "&userId=" + userId
				+ "&routeId=" + routeId;
		onGetData(url, RouteInfoResponse.class, isShowLoading, l);
	}

	/**
	 * 获取跑步信息(日志，速度等)
	 * 
	 * @param isShowLoading
	 * @param l
	 */
	public void getRunInfor(long memberId, long routeId, boolean isShowLoading,
			HttpResponeListener<RunInfoResp> l) {
		// memberId is sent separately from userId, so the record fetched can belong to a runner
		// other than the requester.
		String url = UrlRun.GETREPLENISHRUNINFOR_URL + "&userId=" + userId
				+ "&routeId=" + routeId + "&memberId=" + memberId;
		onGetData(url, RunInfoResp.class, isShowLoading, l);
	}

	/**
	 * 保存跑步内容
	 * 
	 * @param isShowLoading
	 * @param l
	 */
	public void saveRouteInfo(String routeInfo, byte[] content, byte[] step,
			boolean isShowLoading, HttpResponeListener<CommonResp> l) {
		// Each value is wrapped in a stream so it is uploaded as a stream part; String.getBytes()
		// encodes routeInfo in the platform default charset.
		String url = UrlRun.INSERTROUTEINFO_URL + "&userId=" + userId;
		RequestParams params = new RequestParams();
		params.put("routeInfo", new ByteArrayInputStream(routeInfo.getBytes()));
		params.put("content", new ByteArrayInputStream(content));
		params.put("steps", new ByteArrayInputStream(step));
		onPostData(url, params, CommonResp.class, isShowLoading, l);
	}

	/**
	 * 保存跑步信息
	 * 
	 * @param isShowLoading
	 * @param l
	 */
	public void saveRunInfor(byte[] runInfo, boolean isShowLoading,
			HttpResponeListener<CommonResp> l) {
		// The whole run record is sent as a single stream part named str.
		String url = UrlRun.INSERTRUNINFOR_URL + "&userId=" + userId;
		RequestParams params = new RequestParams();
		params.put("str", new ByteArrayInputStream(runInfo));
		onPostData(url, params, CommonResp.class, isShowLoading, l);
	}

	/**
	 * 获取路线内容
	 * 
	 * @param routeId
	 * @param l
	 */
	public void getRouteContent(long routeId, HttpResponeListener<byte[]> l) {
		// The route content comes back as raw bytes with no loading shown.
		String url = UrlRun.GETROUTECONTENT_URL + "&userId=" + userId
				+ "&routeId=" + routeId;
		onGetData(url, byte[].class, false, l);
	}

	/**
	 * 获取步数
	 * 
	 * @param routeId
	 * @param l
	 */
	public void getSteps(long memberId, long routeId,
			HttpResponeListener<byte[]> l) {
		// memberId goes in the userId slot, so steps are fetched for that member rather than for
		// the inherited userId.
		String url = UrlRun.GETSTEPS_URL + "&userId=" + memberId + "&routeId="
				+ routeId;
		onGetData(url, byte[].class, false, l);
	}

	/**
	 * 路线跑步人数和附近的人
	 * 
	 * @param l
	 */
	public void getRunCountAndNearbyRunners(long routeId, HttpResponeListener l) {
		// Paging is fixed at sp=0 and pages=8, so callers cannot request other pages.
		String url = UrlRun.GETRUNCOUNTANDNEARBYRUNNERS_URL + "&userId="
				+ userId + "&routeId=" + routeId + "&sp=0&pages=8";
		onGetData(url, RunCountAndPersonResponse.class, false, l);
	}

	/**
	 * 保存描述
	 * 
	 * @param routeId
	 * @param descript
	 * @param l
	 */
	public void uploadDescrip(long routeId, int tag, String descript,int mapVisible,
			HttpResponeListener<CommonResp> l) {
		// Description, tag and map visibility go in the POST body; routeId stays in the URL.
		String url = UrlRun.UPLOADDESCRIP_URL + "&userId=" + userId
				+ "&routeId=" + routeId;
		RequestParams params = new RequestParams();
		params.put("descript", descript);
		params.put("tag", tag);
		params.put("mapVisible", mapVisible);
		onPostData(url, params, CommonResp.class, false, l);
	}
	
	/**
	 * 上传计步器数据
	 * 
	 * @param date
	 * @param steps
	 * @param listener
	 */
	public static void uploadSteps(String date, int steps,
			HttpRequestListener listener) {
		// The URL carries no query string; the user id, date and current step count all go in the
		// POST body.
		String url = UrlRun.GETUSERSTEPSBYDATE;
		RequestParams params = new RequestParams();

		params.put("userId", UserUtil.getUserId());
		params.put("date", date);
		params.put("currSteps", steps);
		onHttpPost(url, params, listener);
	}

	/**
	 * 上传日锻炼统计情况
	 * 
	 * @param date
	 * @param dayrecord
	 * @param l
	 */
	public void uploadDayRecord(long date, ByteArrayInputStream dayrecord,
			HttpResponeListener<CommonResp> l) {
		// The full URL is logged at error level before the upload; the date is sent as
		// dayTimeInterval.
		String url = UrlRun.INSERTDAYRECORD_URL + "&userId=" + userId
				+ "&dayTimeInterval=" + date;
		LogUtil.e("uploadDayRecord", url + "---uploadDayRecord--");
		RequestParams params = new RequestParams();
		params.put("dayrecord", dayrecord);
		onPostData(url, params, CommonResp.class, false, l);
	}

	/**
	 * 下载日锻炼统计情况
	 * 
	 * @param date
	 * @param l
	 */
	public void downDayRecord(long userId, long date,
			HttpResponeListener<byte[]> l) {
		// The userId parameter shadows the inherited field, so the query uses the caller's value.
		String url = UrlRun.DOWNDAYRECORD_URL + "&userId=" + userId
				+ "&dayTimeInterval=" + date;
		onGetData(url, byte[].class, false, l);
	}

	/**
	 * 保存路线扩展信息
	 * 
	 * @param routeId
	 * @param routeExtends
	 * @param content_extend
	 * @param l
	 */
	public void insertRouteExtendInfo(String routeId, String routeExtends,
			byte[] content_extend, HttpResponeListener<CommonResp> l) {
		// routeExtends is encoded with String.getBytes() and sent as a stream part next to the
		// binary content_extend.
		String url = UrlRun.INSERTROUTEEXTENDINFO_URL + "&userId=" + userId
				+ "&routeId=" + routeId;
		RequestParams params = new RequestParams();
		params.put("routeExtends",
				new ByteArrayInputStream(routeExtends.getBytes()));
		params.put("content_extend", new ByteArrayInputStream(content_extend));
		onPostData(url, params, CommonResp.class, false, l);
	}

	/**
	 * Fetches extended coordinates as raw bytes; targetId and flag are passed in the query string
	 * untouched.
	 */
	public void getRunExtendCoordinate(long targetId, long routeId, int flag,
			HttpResponeListener<byte[]> l) {
		String url = UrlRun.GETRUNEXTENDCOORDINATE_URL + "&userId=" + userId
				+ "&routeId=" + routeId + "&targetId=" + targetId + "&flag="
				+ flag;
		onGetData(url, byte[].class, false, l);
	}

	/**
	 * 直播数据上传
	 * 
	 * @param re
	 */
	public void uploadLiveStudioReport(RouteInfoRequest re,
			List<ChatMessage> list) {
		// These counters and the set of creator ids become the report's counts.
		int comeOns = 0;
		int voices = 0;
		int dogs = 0;
		Set<Long> inId = new HashSet<Long>();

		// A null or empty list skips the loop, so every count stays 0.
		if (!ObjectUtil.isNullOrEmpty(list)) {
			for (ChatMessage chat : list) {
				// The else-if chain puts each message in at most one count. For example, options
				// "14,x", "14,y" and "12,z" give thumbCount 2, voiceCount 1 and dogCount 0.
				if (chat.getOption().startsWith("14,")) {
					comeOns++;
				} else if (chat.getOption().startsWith("12,")) {
					voices++;
				} else if (chat.getOption().startsWith("11,")) {
					dogs++;
				}
				// Every message's creator is added, including those matching no prefix; the set
				// removes repeats, so creators 5, 5 and 7 give peopleCount 2.
				inId.add(chat.getCreateId());
			}
		}

		String url = UrlRun.UPLOADLIVESTUDIOREPORT_URL + "&userId=" + userId;
		RequestParams params = new RequestParams();

		// Start time, distance, duration and calories all come from the RouteInfoRequest; only the
		// counts come from the chat list.
		params.put("startTime", re.getStartTime());
		params.put("dogCount", dogs);
		params.put("thumbCount", comeOns);
		params.put("voiceCount", voices);
		params.put("totalMiles", re.getLength());
		params.put("totalTime", re.getTimespan());
		params.put("totalCalorie", re.getCalorie());
		params.put("peopleCount", inId.size());

		// Passes no listener and no loading indicator.
		onPostData(url, params, CommonResp.class, false, null);
	}

	/**
	 * 按日期获取用户步数
	 * 
	 * @param date
	 * @param sp
	 * @param ps
	 * @param listener
	 */
	public static void getUserStepsByDate(String date, int sp, int ps,
			HttpRequestListener listener) {
		// Same URL constant as uploadSteps, but the body sends paging fields sp and ps instead of
		// currSteps.
		String url = UrlRun.GETUSERSTEPSBYDATE;
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId());
		params.put("date", date);
		params.put("sp", sp);
		params.put("ps", ps);
		onHttpPost(url, params, listener);
	}

	/**
	 * An instance method that still uses onHttpGet, with userId and routeId passed as
	 * RequestParams instead of in the URL.
	 */
	public void getRunInfoW(long routeId, HttpRequestListener l) {
		String url = UrlRun.GETRUNINFO_W_URL;
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId());
		params.put("routeId", routeId);
		onHttpGet(url, params, l);
	}

	/**
	 * 上传路线信息
	 * 
	 * @param gps
	 */
	public static void uploadRoute(FileInputStream mapScreenShot,
			RunInfoJson runInfoEntity, List<HectometreAnalysisJson> haJson,
			List<KilometreAnalysisJson> kaJson, byte[] gps,
			HttpRequestListener<CommonResp> httpRequestListener) {
		// Each object is serialized to JSON with Gson, turned into bytes, and added as a stream
		// part; the map screenshot and GPS bytes are sent as streams too.
		RequestParams params = new RequestParams();
		params.put("mapImage", mapScreenShot);
		params.put("runningInfo", new ByteArrayInputStream(new Gson()
				.toJson(runInfoEntity).getBytes()));
		params.put("hectometreAnalyses", new ByteArrayInputStream(new Gson()
				.toJson(haJson).getBytes()));
		params.put("kilometreAnalyses", new ByteArrayInputStream(new Gson()
				.toJson(kaJson).getBytes()));
		params.put("location", new ByteArrayInputStream(gps));
		// Uses INSERTROUTEINFO_W with the UserUtil id, not the INSERTROUTEINFO_URL used by
		// saveRouteInfo.
		String url = URLConst.UrlRun.INSERTROUTEINFO_W
				+ "&userId="+UserUtil.getUserId();
		onHttpPost(url, params, httpRequestListener);
	}

	/**
	 * 获取我的位置共享
	 * 
	 * @param listener
	 */
	public static void getMylocationShare(HttpRequestListener listener) {
		// Static form using the GETMYLOCATIONSHARE constant (not the _URL one) and the UserUtil
		// id.
		String url = UrlRun.GETMYLOCATIONSHARE + "&userId="
				+ UserUtil.getUserId();
		onHttpGet(url, listener);
	}

	/**
	 * 设置我的位置共享
	 * 
	 * @param setting
	 * @param listener
	 */
	public static void setMylocationShare(int setting,
			HttpRequestListener listener) {
		// Static form of the setting update; setting is appended to the query string.
		String url = UrlRun.SETMYLOCATIONSHARE + "&userId="
				+ UserUtil.getUserId() + "&setting=" + setting;
		onHttpGet(url, listener);
	}

	/**
	 * 直播数据上传
	 * 
	 * @param totalMileage
	 * @param time
	 * @param startTime
	 */
	public void uploadLiveStudioReport(Float totalMileage, Integer time,
			long startTime) {
		// Messages are read from the local chat database for the span from startTime to the
		// current time in whole seconds (milliseconds divided by 1000).
		List<ChatMessage> list = ChatDBHelper.getChatMessageDao()
				.getRunLiveMsgData(startTime,
						System.currentTimeMillis() / 1000);
		// Counting follows the same prefix and distinct-creator rules as the request-based
		// overload.
		int comeOns = 0;
		int voices = 0;
		int dogs = 0;
		Set<Long> inId = new HashSet<Long>();
		if (!ObjectUtil.isNullOrEmpty(list)) {
			for (ChatMessage chat : list) {
				if (chat.getOption().startsWith("14,")) {
					comeOns++;
				} else if (chat.getOption().startsWith("12,")) {
					voices++;
				} else if (chat.getOption().startsWith("11,")) {
					dogs++;
				}
				inId.add(chat.getCreateId());
			}
		}

		String url = UrlRun.UPLOADLIVESTUDIOREPORT_URL + "&userId=" +userId;
		RequestParams params = new RequestParams();

		params.put("startTime", startTime);
		params.put("dogCount", dogs);
		params.put("thumbCount", comeOns);
		params.put("voiceCount", voices);
		params.put("totalMiles", totalMileage);
		params.put("totalTime", time);
		// Calories are computed locally from mileage and time through CaloriUtil instead of being
		// passed in.
		params.put("totalCalorie", CaloriUtil
				.getCalories(totalMileage, time));
		params.put("peopleCount", inId.size());

		onPostData(url, params, CommonResp.class, false, null);
	}

	/**
	 * 获取跑步统计信息
	 * 
	 * @param userId
	 * @param type
	 * @param sp
	 * @param pages
	 * @param listener
	 */
	public static void loadRunStatistic(long userId, int type, long sp,
			int pages, HttpRequestListener listener) {
		// Every argument, including userId, is sent as a request parameter to the static
		// GETUSERRUNHISTORY_W endpoint.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("sp", sp);
		params.put("pages", pages);
		params.put("type", type);

		onHttpGet(UrlRun.GETUSERRUNHISTORY_W, params, listener);
	}

	/**
	 * 获取用户段跑步历史
	 * 
	 * @param userId
	 * @param startMonth
	 * @param stopMonth
	 * @param direction
	 * @param listener
	 */
	public static void getRunHistoryByMonthV2(long userId, String startMonth,
			String stopMonth, int direction,
			HttpRequestListener<RunHistoryJson> listener) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("startMonth", startMonth);
		params.put("stopMonth", stopMonth);
		// direction is sent under the key hasMinCount.
		params.put("hasMinCount", direction);

		onHttpGet(UrlRun.GETRUNHISTORYBYMONTHV2, params, listener);
	}
}
