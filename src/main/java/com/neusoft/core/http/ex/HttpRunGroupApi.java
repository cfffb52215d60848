/*
 * Sends the app's run-group, club and activity requests through the HttpApi base class. Instance
 * methods join every value onto a URL constant as query text, using the inherited userId. They
 * pass that URL to onGetData or onPostData with the entity class the reply becomes and a boolean
 * flag that is forwarded unchanged. Static methods need no instance: they read the user id from
 * UserUtil (one reads it from AppContext), gather values in a loopj RequestParams, and call
 * onHttpGet or onHttpPost with an HttpRequestListener. Several methods share one endpoint constant
 * and differ only by a type value or an added id, so changing such a constant affects each of
 * them.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.ActivityCreateRequest;
import com.neusoft.core.entity.request.EventCreateRequest;
import com.neusoft.core.entity.request.rungroup.RunGroupCreateRequest;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.entity.rungroup.AlbumListVEntity;
import com.neusoft.core.entity.rungroup.ClubHistoryEntity;
import com.neusoft.core.entity.rungroup.ClubNoticeListEntity;
import com.neusoft.core.entity.rungroup.ClubTimeLineEntity;
import com.neusoft.core.entity.rungroup.EditClubNoticeEntity;
import com.neusoft.core.entity.rungroup.HistoryEventsEntity;
import com.neusoft.core.entity.rungroup.OtherRunGroupEntity;
import com.neusoft.core.entity.rungroup.RepeatActSignCountEntity;
import com.neusoft.core.entity.rungroup.RunClubTrainingRankEntity;
import com.neusoft.core.entity.rungroup.WeekTrainEntity;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.club.ClubUtil;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * Instances are needed only for the instance methods, which read the userId inherited from
 * HttpApi; every static method below can be called without constructing this class.
 */
public class HttpRunGroupApi extends HttpApi {
	public HttpRunGroupApi(Context mContext) {
		// The context is handed straight to HttpApi and nothing else is stored here, so any
		// request state the instance methods use comes from the parent class.
		super(mContext);
	}
	/**
	 * 获取跑团广播列表
	 * @param clubId
	 * @param pageStart
	 * @param pageSize
	 * @param l
	 */
	public void getClubNoticeList(long clubId,int pageStart,int pageSize,HttpResponeListener<ClubNoticeListEntity> l){
		// Every appended part starts with an ampersand, so the constant must already carry the
		// start of a query. Values are inserted as written: pageStart 0 and pageSize 20 add
		// "&pageStart=0&pageSize=20" after the user and club ids.
		String url = URLConst.UrlRunGroup.GETCLUBNOTICELIST_URL + "&userId=" + userId +"&clubId=" + clubId + "&pageStart=" + pageStart + "&pageSize=" + pageSize;
		// The false flag is passed through unchanged, and ClubNoticeListEntity names the type the
		// reply is parsed into before it reaches l.
		onGetData(url, ClubNoticeListEntity.class, false, l);
	}
	
	/**
	 * 发布、编辑、删除跑团广播
	 * @param clubId
	 * @param operation
	 * @param type
	 * @param content
	 * @param id
	 * @param urlStr
	 * @param l
	 */
	public void editClubNotice(long clubId,String operation,int type,String content,int id,String urlStr,HttpResponeListener<EditClubNoticeEntity> l){
		// Only the user id rides in the URL; the notice fields travel in the POST body built
		// below.
		String url = URLConst.UrlRunGroup.EDITCLUBNOTICE_URL + "&userId=" + userId;
		// operation, type and id are passed through unchecked, so callers must supply values the
		// endpoint accepts for the action they intend.
		RequestParams params = new RequestParams();
		params.put("clubId", clubId);
		params.put("operation", operation);
		params.put("type", type);
		params.put("content", content);
		params.put("id", id);
		// urlStr is sent under the key url and is separate from the request address built above.
		params.put("url", urlStr);
		// Unlike the notice list request, this call passes true as the forwarded flag.
		onPostData(url, params, EditClubNoticeEntity.class, true, l);
	}
	
	
	/**
	 * The fields sent are whatever the inherited toRequestParams produces from the request object,
	 * so adding a field to RunGroupCreateRequest changes this body without any edit here.
	 */
	public static void createRunGroup(RunGroupCreateRequest mCreateRequest,HttpRequestListener httpResponeListener){
		String url = URLConst.UrlRunGroup.RUNGOURP_CREATE_EDIT+"&userId="+UserUtil.getUserId();
		RequestParams requestParams = toRequestParams(mCreateRequest);
		onHttpPost(url,requestParams,httpResponeListener);
	}
	
	/**
	 * Uses the same endpoint constant as createRunGroup; the only difference in what is sent is
	 * the id added below.
	 */
	public static void editRunGroup(long clubId,RunGroupCreateRequest mCreateRequest,HttpRequestListener httpResponeListener){
		String url = URLConst.UrlRunGroup.RUNGOURP_CREATE_EDIT+"&userId="+UserUtil.getUserId();
		RequestParams requestParams = toRequestParams(mCreateRequest);
		// Added after conversion, clubId under the key id is the one piece that sets this request
		// apart from a create.
		requestParams.put("id", clubId);
		onHttpPost(url,requestParams,httpResponeListener);
	}
	/**
	 * 获取我的跑团（新版）
	 * @param pageStart
	 * @param pageSize
	 * @param lastRefreshTime
	 * @param httpResponeListener
	 */
	public static void getMyClubListV2(int pageStart,int pageSize,long lastRefreshTime,HttpRequestListener httpResponeListener){
		// The short overload fixes type at 1 and passes every other argument through, so both
		// overloads reach the same request.
		getMyClubListV2(pageStart,pageSize,1,lastRefreshTime,httpResponeListener);
	}
	
	/**
	 * 获取我的跑团（新版）
	 * @param pageStart
	 * @param pageSize
	 * @param type
	 * @param lastRefreshTime
	 * @param httpResponeListener
	 */
	public static void getMyClubListV2(int pageStart,int pageSize,int type,long lastRefreshTime,HttpRequestListener httpResponeListener){
		// The user id goes in the URL, while paging and lastRefreshTime travel as RequestParams
		// handed to the GET helper separately.
		String url = URLConst.UrlRunGroup.GETMYCLUBLISTV2 +"&userId="+UserUtil.getUserId();
		RequestParams mParams = new RequestParams();
		mParams.put("pageStart", pageStart);
		mParams.put("pageSize", pageSize);
		mParams.put("type", type);
		// lastRefreshTime is sent exactly as the caller gives it; a zero is sent as 0 and not
		// dropped.
		mParams.put("lastRefreshTime", lastRefreshTime);
		onHttpGet(url,mParams,httpResponeListener);
	}
	/**
	 * 获取线下活动列表
	 * @param pageStart
	 * @param pageSize
	 * @param sortType
	 * @param tarLocation
	 * @param longitude
	 * @param latitude
	 * @param requestListener
	 */
	public static void getOffLineActivityList(int pageStart,int pageSize,int sortType,String tarLocation,double longitude,double latitude, HttpRequestListener requestListener){
		// Here the user id is a parameter rather than part of the URL, the pattern used by most
		// static calls.
		String url = URLConst.UrlRunGroup.GETOFFLINEACTIVITYLIST;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("pageStart", pageStart);
		mParams.put("pageSize", pageSize);
		mParams.put("sortType", sortType);
		mParams.put("tarLocation", tarLocation);
		// Coordinates come from the caller, whereas getOffActivity_W and the club detail calls
		// read them from LatlngUtil at call time.
		mParams.put("longitude", longitude);
		mParams.put("latitude", latitude);
		onHttpGet(url,mParams, requestListener);
	}
	/**
	 * 获取线上活动列表
	 * @param pageStart
	 * @param pageSize
	 * @param sortType
	 * @param tarLocation
	 * @param requestListener
	 */
	public static void getOnLineActivityList(int pageStart,int pageSize,int sortType,String tarLocation, HttpRequestListener requestListener){
		// Same parameters as getOffLineActivityList without the coordinates.
		String url = URLConst.UrlRunGroup.GETONLINEACTIVITYLIST;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("pageStart", pageStart);
		mParams.put("pageSize", pageSize);
		mParams.put("sortType", sortType);
		mParams.put("tarLocation", tarLocation);
		onHttpGet(url,mParams, requestListener);
	}
	/**
	 * 获取跑团列表v2
	 * @param pageStart
	 * @param pageSize
	 * @param sortType
	 * @param tarLocation
	 * @param requestListener
	 */
	public static void getClubListV2(int pageStart,int pageSize,int sortType,String tarLocation, HttpRequestListener requestListener){
		// Builds exactly the same parameter set as getOnLineActivityList; only the endpoint
		// constant differs.
		String url = URLConst.UrlRunGroup.GETCLUBLISTV2;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("pageStart", pageStart);
		mParams.put("pageSize", pageSize);
		mParams.put("sortType", sortType);
		mParams.put("tarLocation", tarLocation);
		onHttpGet(url,mParams, requestListener);
	}
	
	
	/**
	 * 跑团排行榜（周）
	 * @param clubId
	 * @param weekType(0:本周,1:上周)
	 * @param sp
	 * @param pages
	 * @param l
	 */
	public void getRunClubTrainingRankOfWeek(long clubId,int weekType,int sp,int pages,HttpResponeListener<WeekTrainEntity> l){
		// weekType is sent as given; nothing here rejects values other than the two the Javadoc
		// lists.
		String url = URLConst.UrlRunGroup.SETRUNCLUBTRAININGRANKOFWEEK_URL  + "&userId=" + userId + "&clubId=" + clubId + "&sp=" + sp + "&pages=" + pages + "&weekType=" + weekType;
		onGetData(url, WeekTrainEntity.class, false, l);
	}
	
	/**
	 * 跑团排行榜（月，周）
	 * @param clubId
	 * @param type
	 * @param day
	 * @param sp
	 * @param pages
	 * @param keyWord
	 * @param isShowD
	 * @param l
	 */
	public void getRunClubTrainingRank(long clubId,int type,String day,int sp,int pages,String keyWord,boolean isShowD,HttpResponeListener<RunClubTrainingRankEntity> l){
		// Mixes both styles: the ranking filters are joined into the URL, and keyWord alone goes
		// in the POST body. Because day is a String joined with +, a null day appears in the URL
		// as the text "null".
		String url = URLConst.UrlRunGroup.RUNCLUBTRAININGRANK_URL  + "&userId=" + userId + "&clubId=" + clubId + "&type=" + type + "&day=" + day+ "&sp=" + sp+ "&pages=" + pages;
		RequestParams params = new RequestParams();
		params.put("keyWord", keyWord);
		// The caller's isShowD becomes the forwarded flag, the value most list calls here fix at
		// false.
		onPostData(url, params, RunClubTrainingRankEntity.class, isShowD, l);
	}
	
	/**
	 * 获取跑团跑团排行
	 * @param clubId
	 * @param pageStart
	 * @param pageSize
	 * @param type(1:本周跑团排行,2:上周跑团排行,3:本月跑团排行,4:上月跑团排行)
	 * @param l
	 */
	public void getClubHis(long clubId,int pageStart,int pageSize,int type,HttpResponeListener<ClubHistoryEntity> l){
		// type is passed through unchecked; the period it selects is decided by the endpoint.
		String url = URLConst.UrlRunGroup.GETCLUBHIS_URL + "&userId=" + userId +"&clubId=" + clubId + "&pageStart=" + pageStart + "&pageSize=" + pageSize + "&type=" + type;
		onGetData(url, ClubHistoryEntity.class, false, l);
	}
	
	/**
	 * 获取马拉松活动
	 * @param pageStart
	 * @param mClubId
	 * @param requestListener
	 */
	public static void getOffActivity_W(int pageStart,long mClubId,HttpRequestListener requestListener){
		// Both this list and getOnEvent_W fix pageSize at 20, so callers can only choose
		// pageStart.
		String url = URLConst.UrlRunGroup.GETOFFACTIVITY_W;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("clubId", mClubId);
		// Position is read from LatlngUtil when the call is made, so the request carries whatever
		// location that utility holds at that moment.
		mParams.put("longitude", LatlngUtil.getLng());
		mParams.put("latitude", LatlngUtil.getLat());
		mParams.put("pageStart", pageStart);
		mParams.put("pageSize", 20);
		onHttpGet(url,mParams, requestListener);
	}
	
	/**
	 * 获取日常活动
	 * @param pageStart
	 * @param mClubId
	 * @param requestListener
	 */
	public static void getOnEvent_W(int pageStart,long mClubId,HttpRequestListener requestListener){
		// Same as getOffActivity_W without the coordinates, again with a fixed page size of 20.
		String url = URLConst.UrlRunGroup.GETONEVENT_W;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("clubId", mClubId);
		mParams.put("pageStart", pageStart);
		mParams.put("pageSize", 20);
		onHttpGet(url,mParams, requestListener);
	}
	
	/**
	 * 跑团相关活动
	 * @param clubId
	 * @param pageStart
	 * @param pageSize
	 * @param l
	 */
	public void getHistoryEvents(long clubId,int pageStart,int pageSize,HttpResponeListener<HistoryEventsEntity> l){
		// Same query layout as getClubNoticeList, with another endpoint and HistoryEventsEntity as
		// the reply type.
		String url = URLConst.UrlRunGroup.GETHISTORYEVENTS_URL + "&userId=" + userId +"&clubId=" + clubId + "&pageStart=" + pageStart + "&pageSize=" + pageSize;
		onGetData(url, HistoryEventsEntity.class, false, l);
	}
	
	/**
	 * 获取跑团详情
	 * @param mClubId
	 * @param requestListener
	 */
	public static void getRunGroupDetail(long mClubId,HttpRequestListener requestListener){
		// lastRefreshTime is not a caller argument: it is looked up per club through
		// ClubUtil.getClubTimeLine, so each request carries the value stored for that clubId.
		String url = URLConst.UrlRunGroup.GETCLUBDETAILV2;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("clubId", mClubId);
		mParams.put("longitude", LatlngUtil.getLng());
		mParams.put("latitude", LatlngUtil.getLat());
		mParams.put("lastRefreshTime", ClubUtil.getClubTimeLine(mClubId));
		onHttpGet(url,mParams,requestListener);
	}
	
	
	/**
	 * 获取跑团详情
	 * @param mClubId
	 * @param requestListener
	 */
	public static void getRunGroupDetail_W(long mClubId,HttpRequestListener requestListener){
		// Builds the same parameters as getRunGroupDetail and differs only in the endpoint
		// constant, so a parameter added to one is not sent by the other.
		String url = URLConst.UrlRunGroup.GETCLUBDETAILV2W;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("clubId", mClubId);
		mParams.put("longitude", LatlngUtil.getLng());
		mParams.put("latitude", LatlngUtil.getLat());
		mParams.put("lastRefreshTime", ClubUtil.getClubTimeLine(mClubId));
		onHttpGet(url,mParams,requestListener);
	}
	
	
	
	/**
	 * 获取活动或跑团相册
	 * @param groupId
	 * @param tag(TARGET_CLUB = 0; TARGET_ACTIVITY = 1; TARGET_GROUP = 2;)
	 * @param resId(如果tag是群组，则resId是groupId；如果tag是活动，则resId是activity_id)
	 * @param from
	 * @param start
	 * @param limit
	 * @param startDate
	 * @param endDate
	 * @param l
	 */
	public void getAlbumListV2(int groupId,int tag,long resId,String from,int start,int limit,String startDate,String endDate,HttpResponeListener<AlbumListVEntity> l){
		// from, startDate and endDate are joined as strings, so a null in any of them reaches the
		// URL as the text "null"; groupId and resId are both always sent whatever tag holds.
		String url = URLConst.UrlRunGroup.GETALBUMLISTV2_URL + "&userId=" + userId +"&groupId=" + groupId + "&tag=" + tag + "&resId=" + resId + "&from=" + from + "&start=" + start + "&limit=" + limit + "&startDate=" + startDate + "&endDate=" + endDate;
		onGetData(url, AlbumListVEntity.class, false, l);
	}
	
	
	/**
	 * 评论 TYPE_COMMENT = 1; TYPE_UPVOTE = 2
	 * @param type
	 * @param targetId
	 * @param comment
	 * @param toUser
	 * @param isShowD
	 * @param l
	 */
	public void praiseAndComment(int type,long targetId,String comment,long toUser,boolean isShowD,HttpResponeListener<CommonResp> l){
		// Comments and upvotes share this body, so comment and toUser are sent even when type
		// marks an upvote.
		String url = URLConst.UrlRunGroup.PRAISEANDCOMMENT_URL  + "&userId=" + userId;
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("targetId", targetId);
		// targetType is fixed at 1 on every call, so this method cannot address any other kind of
		// target.
		params.put("targetType", 1);
		params.put("comment", comment);
		params.put("toUser", toUser);
		onPostData(url, params, CommonResp.class, isShowD, l);
	}
	
	/**
	 * 创建线下活动
	 * @param mActCreateRequest
	 * @param requestListener
	 */
	public static void createRunGroupActivity(ActivityCreateRequest mActCreateRequest,HttpRequestListener requestListener){
		// Creating and editing an offline activity share the EDITOFFLINEACTIVITY constant; the
		// edit differs only by the id put after conversion.
		String url = URLConst.UrlRunGroup.EDITOFFLINEACTIVITY+"&userId="+UserUtil.getUserId();
		RequestParams mParams = toRequestParams(mActCreateRequest);
		onHttpPost(url,mParams,requestListener);
	}
	
	
	/**
	 * 编辑线下活动
	 * @param mActId
	 * @param mActCreateRequest
	 * @param requestListener
	 */
	public static void editRunGroupActivity(int mActId,ActivityCreateRequest mActCreateRequest,HttpRequestListener requestListener){
		String url = URLConst.UrlRunGroup.EDITOFFLINEACTIVITY+"&userId="+UserUtil.getUserId();
		RequestParams mParams = toRequestParams(mActCreateRequest);
		// mActId is an int here, while the detail, close and cancel calls take the activity id as
		// a long.
		mParams.put("id", mActId);
		onHttpPost(url,mParams,requestListener);
	}
	
	/**
	 * 创建线上活动
	 * @param eventCreateRequest
	 * @param l
	 */
	public static void createEvent(EventCreateRequest eventCreateRequest,HttpRequestListener l){
		// Online events use the UrlRunth constants rather than UrlRunGroup, and create and edit go
		// to two separate endpoints.
		String url = URLConst.UrlRunth.CREATEACTIVITY_URL +"&userId="+UserUtil.getUserId();
		onHttpPost(url, toRequestParams(eventCreateRequest), l);
	}
	
	/**
	 * 编辑线上活动
	 * @param activityId
	 * @param eventCreateRequest
	 * @param l
	 */
	public static void editEvent(long activityId,EventCreateRequest eventCreateRequest,HttpRequestListener l){
		// Unlike the offline edit, the id travels in the URL as activityId, and the body holds
		// only the converted request.
		String url = URLConst.UrlRunth.EDITACTIVITY_URL+"&userId="+UserUtil.getUserId()+"&activityId="+activityId;
		onHttpPost(url, toRequestParams(eventCreateRequest), l);
	}
	
	
	
	/**
	 * 获取线下跑团活动详情
	 * @param mActId
	 * @param httpRequestListener
	 */
	public static void getActivityDetail(long mActId,HttpRequestListener httpRequestListener){
		String url = URLConst.UrlRunGroup.GETOFFLINEACTDETAIL;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		// The offline detail sends the id under actId, while getEventDetail sends it under
		// activityId.
		mParams.put("actId", mActId);
		onHttpGet(url,mParams,httpRequestListener);
	}
	
	/**
	 * 获取线上活动详情
	 * @param mEventId
	 * @param httpRequestListener
	 */
	public static void getEventDetail(long mEventId,HttpRequestListener httpRequestListener){
		String url = URLConst.UrlRunth.GETACTIVITYDETAIL_URL;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("activityId", mEventId);
		// timeLine is always sent as 0; callers have no way to pass another value.
		mParams.put("timeLine", 0);
		onHttpGet(url,mParams,httpRequestListener);
	}
	
	/**
	 * 跑团动态
	 * @param clubId
	 * @param pageStart
	 * @param pageSize
	 * @param l
	 */
	public void getClubTimeLine(long clubId,int pageStart,int pageSize,HttpResponeListener<ClubTimeLineEntity> l){
		// Same paging layout as getClubNoticeList, with ClubTimeLineEntity as the reply type.
		String url = URLConst.UrlRunGroup.GETCLUBTIMELINE_URL + "&userId=" + userId +"&clubId=" + clubId + "&pageStart=" + pageStart + "&pageSize=" + pageSize;
		onGetData(url, ClubTimeLineEntity.class, false, l);
	}
	
	
	/**
	 * 获取跑团审核信息配置
	 * @param clubId
	 * @param listener
	 */
	public static void getRunGroupVerifyInfo(long clubId,HttpRequestListener listener){
		String url = URLConst.UrlClub.GETCLUBVERIFYINFOR_URL + "&userId=" + UserUtil.getUserId() + "&clubId=" +clubId;
		// No RequestParams here: the user and club ids are both in the URL, and the two-argument
		// onHttpGet is used.
		onHttpGet(url,listener);
	}
	
	/**
	 * 申请加入跑团
	 * @param clubId
	 * @param verifyInfo
	 * @param listener
	 */
	public static void applyRunGroup(long clubId,String verifyInfo,HttpRequestListener listener){
		// The user id comes from AppContext.getUserId_2() rather than the UserUtil.getUserId()
		// used elsewhere, so this request follows whatever that method returns.
		String url = URLConst.UrlClub.APPLYFORCLUB_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" +clubId;
		RequestParams mParams = new RequestParams();
		// verifyInfo is free text and goes in the POST body instead of being joined into the URL.
		mParams.put("verifyInfo", verifyInfo);
		onHttpPost(url, mParams,listener);
	}
	
	/**
	 * 活动报名列表
	 * @param search
	 * @param activityId
	 * @param pageStart
	 * @param pageSize
	 * @param activityDate
	 * @param type
	 * @param isShowD
	 * @param l
	 */
	public void getActAppointAndSignList(String search,long activityId,int pageStart,int pageSize,String activityDate,int type,boolean isShowD,HttpResponeListener<ActAppointAndSignEntity> l){
		String url = URLConst.UrlRunGroup.GETACTAPPOINTANDSIGNLIST  + "&userId=" + userId;
		RequestParams params = new RequestParams();
		// search is left out entirely when ObjectUtil.isNullOrEmpty reports it null or empty, so
		// an empty search sends no search key at all.
		if (!ObjectUtil.isNullOrEmpty(search)) {
			params.put("search", search);
		}
		params.put("activityId", activityId);
		params.put("pageStart", pageStart);
		params.put("pageSize", pageSize);
		params.put("type", type);
		// activityDate is sent as given; its format is not checked here.
		params.put("activityDate", activityDate);
		onPostData(url, params, ActAppointAndSignEntity.class, isShowD, l);
	}
	
	/**
	 * 活动预约或者签到 type=1:预约   type=2:签到
	 * @param userId
	 * @param type
	 * @param activityId
	 * @param activityDate
	 * @param isShowD
	 * @param l
	 */
	public void appointAndSignActivity(long userId,int type,long activityId,String activityDate,boolean isShowD,HttpResponeListener<CommonResp> l){
		// The userId parameter shadows the inherited field, so this URL carries the caller's value
		// and not the one the other instance methods use. All four values are joined as text, and
		// a null activityDate becomes "null".
		String url = URLConst.UrlRunGroup.APPOINTANDSIGNACTIVITY_URL  + "&userId=" + userId + "&type=" + type + "&activityId=" + activityId + "&activityDate=" + activityDate;
		onGetData(url, CommonResp.class, isShowD, l);
	}
	
	
	/**
	 * 查询跑团成员
	 * @param clubId
	 * @param keyWord
	 * @param listener
	 */
	public static void getClubMember(long clubId,String keyWord,HttpRequestListener listener){
		// The club id is sent under the key groupId, the same key getClubMemberV2 uses.
		String url = URLConst.UrlRunGroup.GETCLUBMEMBER_URL;
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId());
		params.put("groupId", clubId);
		params.put("pageStart", 0);
		// pageStart 0 with pageSize 100000 asks for the whole member list in one page.
		params.put("pageSize", 100000);
		params.put("keyWord", keyWord);
		onHttpPost(url,params,listener);
	}
	
	/**
	 * Paged form of getClubMember: same endpoint and keys, with the caller choosing pageStart and
	 * pageSize.
	 */
	public static void getClubMemberV2(int pageStart,int pageSize,long clubId,String keyWord,HttpRequestListener listener){
		String url = URLConst.UrlRunGroup.GETCLUBMEMBER_URL;
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId());
		params.put("groupId", clubId);
		params.put("pageStart", pageStart);
		params.put("pageSize", pageSize);
		params.put("keyWord", keyWord);
		onHttpPost(url,params,listener);
	}
	
	
	/**
	 * 关闭活动
	 * @param mActId
	 * @param listener
	 */
	public static void closeActivity(long mActId,HttpRequestListener<CommonResp> listener){
		// Closing and cancelling differ only in the endpoint constant; both put the activity id in
		// the URL as actId and expect a CommonResp.
		String url = URLConst.UrlRunGroup.CLOSEACTIVITY+"&userId="+UserUtil.getUserId()+"&actId="+mActId;
		onHttpGet(url,listener);
	}
	
	/**
	 * 撤销活动
	 * @param mActId
	 * @param listener
	 */
	public static void cancelActivity(long mActId,HttpRequestListener<CommonResp> listener){
		// Same shape as closeActivity with the CANCELACTIVITY constant.
		String url = URLConst.UrlRunGroup.CANCELACTIVITY+"&userId="+UserUtil.getUserId()+"&actId="+mActId;
		onHttpGet(url,listener);
	}
	
	/**
	 * 重复性活动签到统计
	 * @param activityId
	 * @param startDate
	 * @param endDate
	 * @param isShowD
	 * @param l
	 */
	public void getActDaySignList(long activityId,String startDate,String endDate,boolean isShowD,HttpResponeListener<RepeatActSignCountEntity> l){
		// startDate and endDate are joined as text, so their format is whatever the caller passes;
		// nothing here validates them.
		String url = URLConst.UrlRunGroup.GETACTDAYSIGNLIST_URL  + "&userId=" + userId + "&activityId=" + activityId + "&startDate=" + startDate + "&endDate=" + endDate;
		onGetData(url, RepeatActSignCountEntity.class, isShowD, l);
	}
	
	/**
	 * 预约活动
	 * @param mActId
	 * @param timeDesc
	 * @param listener
	 */
	public static void appointAct(long mActId,String timeDesc,HttpRequestListener<CommonResp> listener){
		// appointAct and signAct share one endpoint and differ only in type, 1 here and 2 in
		// signAct. This static form takes the user id from UserUtil instead of a caller value.
		String url = URLConst.UrlRunGroup.APPOINTANDSIGNACTIVITY;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("type", 1);
		mParams.put("activityId", mActId);
		mParams.put("activityDate", timeDesc);
		onHttpGet(url,mParams,listener);
	}
	
	/**
	 * 签到
	 * @param mActId
	 * @param timeDesc
	 * @param listener
	 */
	public static void signAct(long mActId,String timeDesc,HttpRequestListener<CommonResp> listener){
		String url = URLConst.UrlRunGroup.APPOINTANDSIGNACTIVITY;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		// type 2 is the only difference from appointAct.
		mParams.put("type", 2);
		mParams.put("activityId", mActId);
		mParams.put("activityDate", timeDesc);
		onHttpGet(url,mParams,listener);
	}
	
	/**
	 * 撤销预约
	 * @param mActId
	 * @param timeDesc
	 * @param listener
	 */
	public static void cancelAppointAct(long mActId,String timeDesc,HttpRequestListener<CommonResp> listener){
		// Cancellation uses its own endpoint with the same type values: 1 here undoes a booking
		// made with type 1.
		String url = URLConst.UrlRunGroup.CANCELAPPOINTMENTANDSIGN;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		mParams.put("type", 1);
		mParams.put("activityId", mActId);
		mParams.put("activityDate", timeDesc);
		onHttpGet(url,mParams,listener);
	}
	
	/**
	 * 撤销签到
	 * @param mActId
	 * @param timeDesc
	 * @param listener
	 */
	public static void cancelSignAct(long mActId,String timeDesc,HttpRequestListener<CommonResp> listener){
		String url = URLConst.UrlRunGroup.CANCELAPPOINTMENTANDSIGN;
		RequestParams mParams = new RequestParams();
		mParams.put("userId", UserUtil.getUserId());
		// type 2 undoes a sign-in made through signAct.
		mParams.put("type", 2);
		mParams.put("activityId", mActId);
		mParams.put("activityDate", timeDesc);
		onHttpGet(url,mParams,listener);
	}
	
	/**
	 * 按日期获取活动预约签到列表
	 * @param activityId
	 * @param actStartDate
	 * @param actEndDate
	 * @param isShowD
	 * @param l
	 */
	public void getActAppointAndSignListByDate(long activityId,String actStartDate,String actEndDate,boolean isShowD,HttpResponeListener<ActAppointAndSignEntity> l){
		// This range uses the keys actStartDate and actEndDate, unlike startDate and endDate in
		// getActDaySignList.
		String url = URLConst.UrlRunGroup.GETACTAPPOINTANDSIGNLISTBYDATE_URL + "&userId=" + userId + "&activityId=" + activityId + "&actStartDate=" + actStartDate + "&actEndDate=" + actEndDate;
		onGetData(url, ActAppointAndSignEntity.class, isShowD, l);
	}

	/**
	 * 上传图片文件
	 * @param resId,已用来区分文件名获取文件
	 * @param path
	 * @param listener
	 */
	public static final void uploadPhoto(long resId,String path,HttpRequestListener listener){
		// Delegates to the HttpAlbumApi instance obtained with the application context. resId and
		// path are the only caller values; the other arguments of uploadImgToFile are fixed here,
		// and the listener is passed on directly.
		HttpAlbumApi albumApi = HttpAlbumApi.getInstance(AppContext.getInstance());
		albumApi.uploadImgToFile(3, 0, resId, 1, 0L, "", 0, path, "",listener);
	}
	
	/**
	 * 个人中心 - 跑团列表
	 * @param targetId
	 * @param sp
	 * @param pages
	 * @param l
	 */
	public void getRunClubsFromPersonalSpace(long targetId,int sp,int pages,HttpResponeListener<OtherRunGroupEntity> l){
		// targetId is sent alongside the inherited userId, with sp and pages as the paging values.
		String url = URLConst.UrlRunGroup.GETRUNCLUBSFROMPERSONALSPACE_URL  + "&userId=" + userId + "&targetId=" + targetId + "&sp=" + sp + "&pages=" + pages;
		onGetData(url, OtherRunGroupEntity.class, false, l);
	}
	
	
	/**
	 * 活动评价
	 * @param mResId
	 * @param orgIndex
	 * @param welfareIndex
	 * @param comment
	 * @param mDate 活动日期
	 * @param listener
	 */
	public static void applyActivity(long mResId,int orgIndex,int welfareIndex,String comment,String mDate,HttpRequestListener<CommonResp> listener){
		// The user id is in the URL and the rating fields are in the POST body.
		String url = URLConst.UrlRunGroup.EVALUATEACTIVITY+"&userId="+UserUtil.getUserId();
		RequestParams mParams = new RequestParams();
		mParams.put("welfareIndex", welfareIndex);
		// orgIndex is sent under the key orgnizeIndex, so look for that spelling when tracing this
		// value through the request.
		mParams.put("orgnizeIndex", orgIndex);
		mParams.put("comment", comment);
		mParams.put("activityId", mResId);
		mParams.put("activityDate", mDate);
		onHttpPost(url,mParams,listener);
	}
	
	/**
	 * 获取评价列表
	 * @param mResId
	 * @param mIndex
	 * @param listener
	 */
	public static void getApprDetail(long mResId,int mIndex,HttpRequestListener listener){
		// Only pageStart is sent and no pageSize, so the page length is left to the endpoint.
		String url = URLConst.UrlRunGroup.GETACTEVALUATIONLIST+"&userId="+UserUtil.getUserId();
		RequestParams mParams = new RequestParams();
		mParams.put("activityId", mResId);
		mParams.put("pageStart", mIndex);
		onHttpGet(url,mParams,listener);
	}
	
	/**
	 * 设置每周训练目标
	 * @param runAim
	 * @param weekDate
	 * @param l
	 */
	public void setWeekTrainingAim(int runAim,String weekDate,HttpResponeListener<CommonResp> l){
		// A setting sent by GET, with all values in the URL; a null weekDate becomes the text
		// "null".
		String url = URLConst.UrlRunGroup.SETWEEKTRAININGAIM_URL + "&userId=" + userId + "&runAim=" + runAim + "&weekDate=" + weekDate;
		onGetData(url, CommonResp.class, false, l);
	}
	/**
	 * 搜索活动与跑团
	 * @param mKey
	 * @param index
	 * @param count
	 * @param listener
	 */
	public static void searchRunGroup(String mKey,int index,int count,HttpRequestListener listener){
		String url = URLConst.UrlRunGroup.SEARCHCLUBANDACTIVITY+"&userId="+UserUtil.getUserId();
		RequestParams mParams = new RequestParams();
		// Coordinates come from LocationUtil here, not from LatlngUtil as in the club detail and
		// marathon calls.
		mParams.put("longitude", LocationUtil.getLon());
		mParams.put("latitude", LocationUtil.getLat());
		mParams.put("search", mKey);
		mParams.put("pageStart", index);
		mParams.put("pageSize", count);
		onHttpPost(url,mParams,listener);
	}
	
	/**
	 * 获取活动排行榜(个人)
	 * @param actId
	 * @param start
	 * @param limit
	 * @param l
	 */
	public static void getPerActRank(long actId,int start,int limit,HttpRequestListener l){
		// reqType is fixed at 0 in the URL, so only start and limit vary between calls.
		String url = URLConst.UrlRunth.GETPERACTRANK_URL+"&userId="+UserUtil.getUserId()+"&actId="+actId+"&reqType=0&start="+start+"&limit="+limit;
		onHttpGet(url,l);
	}
	
	/**
	 * 活动成员列表
	 * @param actId
	 * @param start
	 * @param size
	 * @param isRank
	 * @param l
	 */
	public static void getActivityMembersV2(long actId,int start,int size,int isRank,HttpRequestListener l){
		// isRank is an int passed straight into the URL, with the paging values after it.
		String url = URLConst.UrlRunth.GETACTIVITYMEMBERSV2+"&userId="+UserUtil.getUserId()+"&activityId="+actId+"&isRank="+isRank+ "&pageStart="+start+ "&pageSize="+size;
		onHttpGet(url,l);
	}
	
	/**
	 * 活动组队列表
	 * @param actId
	 * @param start
	 * @param size
	 * @param isRank
	 * @param l
	 */
	public static void getActivityTeamsV2(long actId,int start,int size,int isRank,HttpRequestListener l){
		// Same layout as getActivityMembersV2 against the teams endpoint.
		String url = URLConst.UrlRunth.GETACTIVITYTEAMSV2+"&userId="+UserUtil.getUserId()+"&activityId="+actId+ "&isRank="+isRank+"&pageStart="+start+ "&pageSize="+size;
		onHttpGet(url,l);
	}
	
	/**
	 * 获取队伍成员
	 * @param actId
	 * @param teamId
	 * @param isRank
	 * @param l
	 */
	public static void getActivityTeamMembersV2(long actId,int teamId,int isRank,HttpRequestListener l){
		// Fixed pageStart 0 and pageSize 100000 request the whole team in one page; the overload
		// below lets callers page instead.
		String url =URLConst.UrlRunth.GETACTIVITYTEAMMEMBERSV2+"&userId="+UserUtil.getUserId()+"&activityId="+actId+ "&isRank="+isRank+"&teamId="+teamId+"&pageStart=0&pageSize=100000";
		onHttpGet(url,l);
	}
	
	/**
	 * 获取队伍成员
	 * @param actId
	 * @param teamId
	 * @param isRank
	 * @param pageStart
	 * @param pageSize
	 * @param l
	 */
	public static void getActivityTeamMembersV2(long actId,int teamId,int isRank,int pageStart,int pageSize,HttpRequestListener l){
		// Identical to the overload above except that pageStart and pageSize come from the caller.
		String url =URLConst.UrlRunth.GETACTIVITYTEAMMEMBERSV2+"&userId="+UserUtil.getUserId()+"&activityId="+actId+ "&isRank="+isRank+"&teamId="+teamId+"&pageStart="+pageStart+"&pageSize="+pageSize;
		onHttpGet(url,l);
	}
	
	/**
	 * 编辑跑团管理员
	 * @param clubId
	 * @param ids
	 * @param listener
	 */
	public static void editClubManager(long clubId,String ids,HttpRequestListener<CommonResp> listener){
		// ids is placed into the manager value exactly as passed, with no joining or encoding
		// here, so the caller must already have formatted the list.
		String url = URLConst.UrlRunGroup.EDITCLUBMANAGER+"&userId="+UserUtil.getUserId()+"&clubId="+clubId+"&manager="+ids;
		onHttpGet(url,listener);
	}
}
