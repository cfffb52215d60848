/*
 * Wraps the server's route-library endpoints: each method builds a request for one action
 * (listing, searching, detail, marks, comments, edits, deletion) and hands it to the inherited
 * HttpApi helpers, which parse the reply into the given entity class and pass it to the listener.
 * GET calls carry every argument in the query string built by plain concatenation, while POST
 * calls keep only the user id (and sometimes routeLibId) in the URL and put the rest in a
 * RequestParams body. The user id comes from UserUtil, AppContext or the inherited userId field,
 * depending on the method. The one static method skips the Context-bound helpers and goes through
 * onHttpPost with an HttpRequestListener.
 */
package com.neusoft.core.http.ex;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst.UrlRoute;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.route.RouteCity;
import com.neusoft.core.entity.json.route.RouteDetail;
import com.neusoft.core.entity.json.route.RouteLibInsertResponse;
import com.neusoft.core.entity.json.route.RouteLibMarks;
import com.neusoft.core.entity.json.route.RouteList;
import com.neusoft.core.entity.json.route.RouteSelectedList;
import com.neusoft.core.entity.json.route.RouteTrackList;
import com.neusoft.core.entity.request.AlbumZorenResponse;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.request.route.RouteCommetRequest;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.user.UserUtil;

public class HttpRouteApi  extends HttpApi {
	
	/**
	 * The Context is handed straight to HttpApi, which the inherited onGetData/onPostData helpers
	 * and the userId field belong to.
	 */
	public HttpRouteApi(Context mContext) {
		super(mContext);
	}

	/**
	 * Builds a fresh instance on every call; nothing is cached, so two callers never share an
	 * object.
	 */
	public static HttpRouteApi getInstance(Context context) {
		return new HttpRouteApi(context);
	}
	/**
	 * 获取线路库列表
	 * 
	 * @param startPage
	 * @param pages
	 */
	public void getMyRouteLibList(int startPage, int pages, long routeLibId,
			boolean showLoading, HttpResponeListener<RouteList> listener) {
		// Location is read from LatlngUtil when the URL is built, so the list reflects the
		// position at call time; sp is the start page and pages the page count, and routeLibId
		// narrows the list to that library.
		String url = UrlRoute.GETMYROUTELIBLIST_URL + "&userId="
				+ UserUtil.getUserId() + "&sp=" + startPage + "&pages=" + pages
				+ "&userLat=" + LatlngUtil.getLat() + "&userLng="
				+ LatlngUtil.getLng() + "&routeLibId=" + routeLibId;
		// The reply is parsed into RouteList, and showLoading is passed through unchanged.
		onGetData(url, RouteList.class, showLoading, listener);
	}

	/**
	 * getAllRouteLibList
	 * 
	 * @param startPage
	 * @param pages
	 * @param city
	 * @param orderType
	 * @param desc
	 */
	public void getAllRouteLibList(int startPage, int pages, int orderType,
			int desc, String city, boolean showLoading,
			HttpResponeListener<RouteList> listener) {
		// Same paging and position fields as the personal list, plus orderType, desc (an int flag)
		// and city for sorting and filtering.
		String url = UrlRoute.GETALLROUTELIBLIST_URL + "&userId="
				+ UserUtil.getUserId() + "&sp=" + startPage + "&pages=" + pages
				+ "&userLat=" + LatlngUtil.getLat() + "&userLng="
				+ LatlngUtil.getLng() + "&orderType=" + orderType + "&desc="
				+ desc + "&city=" + city;
		onGetData(url, RouteList.class, showLoading, listener);
	}

	/**
	 * 通过关键字搜索线路库
	 * 
	 * @param city
	 * @param tag
	 * @param keyWord
	 */
	public void searchRouteLib(String city, int tag, String keyWord,
			HttpResponeListener<RouteList> listener) {
		// Only the user id goes in the URL; the search criteria are sent in the POST body below.
		String url = UrlRoute.SEARCHROUTELIB_URL + "&userId="
				+ UserUtil.getUserId();
		RequestParams requestParams = new RequestParams();
		requestParams.put("city", city);
		requestParams.put("tag", tag);
		// TextUtils.isEmpty is true for both null and "", so in either case the server receives
		// only city and tag.
		if (!TextUtils.isEmpty(keyWord)) {
			requestParams.put("keyWord", keyWord);
		}
		// The loading flag is fixed at true here; callers cannot suppress it.
		onPostData(url, requestParams, RouteList.class, true, listener);
	}

	/**
	 * 获取线路名城市列表
	 * 
	 * @param isShowLoading
	 * @param l
	 */
	public void getRouteLibCity(boolean isShowLoading,
			HttpResponeListener<RouteCity> l) {
		// Unlike its neighbours, this takes the user id from AppContext.getUserId_2() instead of
		// UserUtil.getUserId().
		String url = UrlRoute.GETROUTELIBCITY_URL + "&userId="
				+ AppContext.getInstance().getUserId_2();
		onGetData(url, RouteCity.class, isShowLoading, l);
	}

	/**
	 * 获取线路详细信息
	 * 
	 * @param routeLibId
	 * @param isShowLoading
	 * @param l
	 */
	public void getDetailRouteLib(long routeLibId, boolean isShowLoading,
			HttpResponeListener<RouteDetail> l) {
		// The current latitude and longitude are sent with the detail request alongside
		// routeLibId.
		String url = UrlRoute.GETDETAILROUTELIB_URL + "&userId="
				+ UserUtil.getUserId() + "&userLat=" + LatlngUtil.getLat()
				+ "&userLng=" + LatlngUtil.getLng() + "&routeLibId="
				+ routeLibId;
		onGetData(url, RouteDetail.class, isShowLoading, l);
	}

	/**
	 * 获取线路轨迹列表
	 * 
	 * @param routeLibId
	 * @param sp
	 * @param isShowLoading
	 * @param l
	 */
	public void getRouteLibTraceList(long routeLibId, int sp, int pages,
			boolean isShowLoading, HttpResponeListener<RouteTrackList> l) {

		// No location is sent for the track list; only paging (sp, pages) and routeLibId.
		String url = UrlRoute.GETROUTELIBTRACELIST_URL + "&userId="
				+ UserUtil.getUserId() + "&sp=" + sp + "&pages=" + pages
				+ "&routeLibId=" + routeLibId;
		onGetData(url, RouteTrackList.class, isShowLoading, l);
	}

	/**
	 * 插入线路库
	 * 
	 * @param routeId
	 * @param cityType
	 * @param isShowLoading
	 * @param l
	 */
	public void insertRouteLib(String routeId, int cityType, int tag,
			boolean isShowLoading, HttpResponeListener<RouteLibInsertResponse> l) {
		// Uses the inherited userId field rather than UserUtil; routeId is a String and is
		// appended exactly as given.
		String url = UrlRoute.INSERTROUTELIB_URL + "&userId=" + userId
				+ "&routeId=" + routeId + "&cityType=" + cityType + "&tag="
				+ tag;
		// Although it inserts, this goes out as a GET with every field in the query string.
		onGetData(url, RouteLibInsertResponse.class, isShowLoading, l);
		

	}

	/**
	 * 插入线路库及设置线路库信息
	 * 
	 * @param routeName
	 * @param isPublic
	 * @param cityType
	 * @param tag
	 * @param l
	 */
	public void insertRouteLib_W(String routeId, String routeName,                                                                                                                                                                                                                                                                                                   
			int cityType, int tag, int isPublic,HttpResponeListener<RouteLibInsertResponse> l) {
		
		// A POST variant of the insert: only userId is in the URL, while routeId, name, cityType,
		// isPublic and tag travel in the body, and loading is always shown.
		String url = UrlRoute.INSERTROUTELIB_W_URL +"&userId=" + userId;
		RequestParams requestParams = new RequestParams();
		requestParams.put("routeId", routeId);
		requestParams.put("routeName", routeName);
		requestParams.put("cityType", cityType);
		requestParams.put("isPublic", isPublic);
		requestParams.put("tag", tag);
		onPostData(url, requestParams, RouteLibInsertResponse.class, true, l);
	}

	/**
	 * 获取线路库排名
	 * 
	 * @param routeLibId
	 * @param sp
	 * @param isShowLoading
	 * @param l
	 */
	public void getRankOfRouteLibRun(long routeLibId, int sp, int pages,
			boolean isShowLoading, HttpResponeListener<RouteSelectedList> l) {
		// Ranking is paged with sp and pages, like the track list.
		String url = UrlRoute.GETRANKOFROUTELIBRUN_URL + "&userId="
				+ UserUtil.getUserId() + "&sp=" + sp + "&pages=" + pages
				+ "&routeLibId=" + routeLibId;
		onGetData(url, RouteSelectedList.class, isShowLoading, l);
	}

	/**
	 * 获取线路标记
	 * 
	 * @param routeLibId
	 * @param isShowLoading
	 * @param l
	 */
	public void getRouteLibMarks(long routeLibId, boolean isShowLoading,
			HttpResponeListener<RouteLibMarks> l) {
		// Fetches the marks for one library; updateRouteLibMarks writes them back as a marks
		// string.
		String url = UrlRoute.GETROUTELIBMARKS_URL + "&userId="
				+ UserUtil.getUserId() + "&routeLibId=" + routeLibId;
		onGetData(url, RouteLibMarks.class, isShowLoading, l);
	}

	/**
	 * 获取线路内容
	 * 
	 * @param routeLibId
	 * @param isShowLoading
	 * @param l
	 */
	public void getRouteLibContent(long routeLibId, boolean isShowLoading,
			HttpResponeListener<byte[]> l) {
		// byte[].class makes the reply arrive unparsed as raw bytes, so decoding is the listener's
		// job.
		String url = UrlRoute.GETROUTELIBCONTENT_URL + "&userId="
				+ UserUtil.getUserId() + "&routeLibId=" + routeLibId;
		onGetData(url, byte[].class, isShowLoading, l);
	}

	/**
	 * 评论线路库
	 * 
	 * @param routeLibId
	 * @param routeCommetRequest
	 * @param listener
	 */
	public void commentRouteLib(long routeLibId,
			RouteCommetRequest routeCommetRequest,
			HttpResponeListener listener) {
		// toRequestParams (from HttpApi) turns the comment request object into form fields; the
		// reply is typed as Object and no loading is shown.
		String url = UrlRoute.COMMENTROUTELIB_URL + "&userId=" + userId
				+ "&routeLibId=" + routeLibId;

		onPostData(url, toRequestParams(routeCommetRequest), Object.class,
				false, listener);
	}

	/**
	 * 通过线路Id跑一次
	 * 
	 * @param routeLibId
	 * @param listener
	 */
	public void toRunRouteLib(long routeLibId, HttpResponeListener listener) {
		// Loading is always shown; the reply is typed as plain Object.
		String url = UrlRoute.TORUNROUTELIB_URL + "&userId=" + userId
				+ "&routeLibId=" + routeLibId;
		onGetData(url, Object.class, true, listener);
	}

	/**
	 * 删除线路记录
	 * @param routeLibId
	 * @param listener
	 */
	public void delRunRoute(long routeLibId, HttpResponeListener listener) {
		// Uses the DELRUNROUTE constant with routeLibId in the query string and a CommonResp
		// reply.
		String url = UrlRoute.DELRUNROUTE + "&userId=" + userId
				+ "&routeLibId=" + routeLibId;

		onGetData(url, CommonResp.class, true, listener);
	}

	/**
	 * 更新线路标记
	 * 
	 * @param routeLibId
	 * @param marks
	 * @param isShowD
	 * @param l
	 */
	public void updateRouteLibMarks(long routeLibId, String marks,
			boolean isShowD, HttpResponeListener<CommonResp> l) {
		// Instance form: user id from the inherited field, loading controlled by isShowD.
		String url = UrlRoute.UPDATEROUTELIBMARKS_URL + "&userId=" + userId;
		RequestParams params = new RequestParams();
		params.put("routeLibId", routeLibId);
		params.put("marks", marks);
		onPostData(url, params, CommonResp.class, isShowD, l);
	}

	/**
	 * Static overload needing no Context: the same endpoint and body, with the user id taken from
	 * UserUtil and the request sent through onHttpPost to an HttpRequestListener.
	 */
	public static void updateRouteLibMarks(long routeLibId, String marks,
			HttpRequestListener l) {
		String url = UrlRoute.UPDATEROUTELIBMARKS_URL + "&userId="
				+ UserUtil.getUserId();
		RequestParams params = new RequestParams();
		params.put("routeLibId", routeLibId);
		params.put("marks", marks);
		onHttpPost(url, params, l);
	}

	/**
	 * 编辑线路库
	 * 
	 * @param routeName
	 * @param isPublic
	 *            0:是 1：否
	 * @param tag
	 * @param listener
	 */
	public void editRouteLib(long routeLibId, String routeName,
			boolean isPublic, int tag, HttpResponeListener listener) {
		// Edit and delete share EDITROUTELIB_URL; the delete field in the body tells them apart.
		String url = UrlRoute.EDITROUTELIB_URL + "&userId=" + userId
				+ "&routeLibId=" + routeLibId;
		RequestParams requestParams = new RequestParams();
		requestParams.put("routeName", routeName);
		// The mapping is inverted: true is sent as 0 and false as 1, matching the 0 = yes, 1 = no
		// note above.
		requestParams.put("isPublic", isPublic ? 0 : 1);
		requestParams.put("tag", tag);
		// delete=0 marks this as an edit rather than a removal.
		requestParams.put("delete", 0);
		onPostData(url, requestParams, CommonResp.class, true, listener);
	}

	/**
	 * 删除线路库
	 * 
	 * @param routeLibId
	 * @param listener
	 */
	public void deleteRouteLib(long routeLibId, HttpResponeListener listener) {
		// Deletion posts to the edit endpoint with delete=1; the empty name and zero isPublic/tag
		// only fill the fields that the edit request also sends.
		String url = UrlRoute.EDITROUTELIB_URL + "&userId=" + userId
				+ "&routeLibId=" + routeLibId;
		RequestParams requestParams = new RequestParams();
		requestParams.put("routeName", "");
		requestParams.put("isPublic", 0);
		requestParams.put("tag", 0);
		requestParams.put("delete", 1);
		onPostData(url, requestParams, CommonResp.class, true, listener);

	}

	/**
	 * 获取路线图片列表
	 */
	public void getRouteLibImgList(long routeLibId,
			HttpResponeListener<AlbumZorenResponse> listener) {
		// Fetches the image list for one library with loading always shown, parsed into
		// AlbumZorenResponse.
		String url = UrlRoute.GETROUTELIBIMGLIST_URL + "&userId=" + userId
				+ "&routeLibId=" + routeLibId;
		onGetData(url, AlbumZorenResponse.class, true, listener);
	}

	/**
	 * 获取屏蔽过滤路线库列表
	 * 
	 * @param orderType
	 * @param sp
	 * @param page
	 * @param listener
	 */
	public void getRouteLibListByType(int routeLibType, int orderType, int sp,
			int page, boolean loading,
			HttpResponeListener<RouteList> listener) {
		// Query keys differ from the other list calls: page instead of pages, and lat/lon instead
		// of userLat/userLng.
		String url = UrlRoute.GETROUTELIBLISTBYTYPE_URL + "&userId="
				+ UserUtil.getUserId() + "&routeLibType=" + routeLibType
				+ "&orderType=" + orderType + "&sp=" + sp + "&page=" + page
				+ "&lat="
				+ LatlngUtil.getLat() + "&lon=" + LatlngUtil.getLng();
		onGetData(url, RouteList.class, loading, listener);
	}

	/**
	 * 搜索目的地路线库列表
	 * 
	 * @param orderType
	 * @param city
	 * @param sp
	 * @param page
	 * @param listener
	 */
	public void searchRouteLibByDestination(int routeLibType, int orderType,
			String city, int sp, int page, boolean loading,
			HttpResponeListener<RouteList> listener) {
		// Builds the same query as getRouteLibListByType with city added, so keys and order of use
		// match that method.
		String url = UrlRoute.SEARCHROUTELIBBYDESTINATION_URL + "&userId="
				+ UserUtil.getUserId() + "&routeLibType=" + routeLibType
				+ "&city=" + city + "&orderType=" + orderType + "&sp=" + sp
				+ "&page=" + page + "&lat=" + LatlngUtil.getLat() + "&lon="
				+ LatlngUtil.getLng();
		onGetData(url, RouteList.class, loading, listener);
	}

}
