/*
 * Builds the user-related requests of the app and hands each one to request helpers inherited from
 * HttpApi. Most methods append parameters with a leading & to a base URL constant from
 * URLConst.UrlUserInfo. They then call onGetData or onPostData with the class the reply is parsed
 * into, a flag passed through unchanged, and a typed listener. A few send values in a
 * RequestParams body, and the static methods and queryCmtTotalScore use onHttpGet or onHttpPost
 * with an HttpRequestListener and no response class. The sending user's id comes from the
 * inherited userId field, AppContext's getUserId_2, UserUtil.getUserId or an argument, depending
 * on the method.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.settings.SettingsParamRequest;
import com.neusoft.core.entity.settings.CheckVersionRequest;
import com.neusoft.core.entity.user.ActMedalDetailResp;
import com.neusoft.core.entity.user.AttentionEntity;
import com.neusoft.core.entity.user.FansEntity;
import com.neusoft.core.entity.user.MedalInfoResp;
import com.neusoft.core.entity.user.PersonHistoryResponse;
import com.neusoft.core.entity.user.PersonalSpaceResp;
import com.neusoft.core.entity.user.PersonnalAuthResp;
import com.neusoft.core.entity.user.PersonnalSetResp;
import com.neusoft.core.entity.user.RaceListEntity;
import com.neusoft.core.entity.user.RaceShareResp;
import com.neusoft.core.entity.user.SearchFriendEntity;
import com.neusoft.core.entity.user.ShareWebUrlResp;
import com.neusoft.core.entity.user.UserCommonContactResp;
import com.neusoft.core.entity.user.UserHistoryIndexResponse;
import com.neusoft.core.entity.user.UserHistoryOfDayResponse;
import com.neusoft.core.entity.user.UserPermission;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.json.UserInfoResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.route.UserRouteHistoryResponse;

/**
 * Declares no fields of its own, so any state a request depends on, such as userId, comes from
 * HttpApi or from the app-wide helpers it calls.
 */
public class HttpUserApi extends HttpApi {
    public HttpUserApi(Context mContext) {
        super(mContext);
    }

    /**
     * Creates a new instance bound to the given Context on every call; nothing is cached, despite
     * the name.
     */
    public static HttpUserApi getInstance(Context context) {
        return new HttpUserApi(context);
    }
    //region 获取个人主页的信息
    public void personalSpaceW(long targetUserId, boolean showing, HttpResponeListener<PersonalSpaceResp> l) {
        // The userId parameter here is the profile being viewed (targetUserId), not the signed-in
        // user, so the same call serves one's own page and other people's pages.
        String url = URLConst.UrlUserInfo.PERSONALSPACE_URL_W + "&userId=" + targetUserId;
        onGetData(url, PersonalSpaceResp.class, showing, l);
    }
    //endregion

    //region 获取个人设置
    public void changeMedalOrder(String leagueMedals, boolean showing, HttpResponeListener<CommonResp> l) {
        // The medal ids string is appended exactly as given, so the caller must already have
        // joined them in the format the server expects; the user id is the inherited field.
        String url = URLConst.UrlUserInfo.CHANGEMEDALORDER_URL + "&userId=" + userId + "&medalIds=" + leagueMedals;
        onGetData(url, CommonResp.class, showing, l);
    }

    public void getPersonalSetting(boolean submitDialog, HttpResponeListener<PersonnalSetResp> l) {
        // The varargs RequestParams constructor reads its arguments as alternating keys and
        // values, giving a body of userId and sign, where sign is the inherited getUserPwdMD5
        // value.
        RequestParams params = new RequestParams("userId", AppContext.getInstance().getUserId_2(), "sign", getUserPwdMD5());
        onPostData(URLConst.UrlUserInfo.GETPERSONALSETTING_URL, params, PersonnalSetResp.class, submitDialog, l);
    }
    //endregion

    //region 更新个人设置
    public void updatePersonalSetting(SettingsParamRequest paramBean, boolean submitDialog, HttpResponeListener<CommonResp> l) {
        String url = URLConst.UrlUserInfo.UPDATEPERSONALSETTING_URL + "&userId=" + AppContext.getInstance().getUserId_2();
        // The user id travels in the URL while the settings bean is turned into the POST body by
        // the inherited toRequestParams.
        onPostData(url, toRequestParams(paramBean), CommonResp.class, submitDialog, l);
    }
    //endregion

    //region 获取个人认证信息
    public void getAuthentication(long targetid, boolean submitDialog, HttpResponeListener<PersonnalAuthResp> l) {
        // Sends both the signed-in user's id and the target id, so the server can answer about
        // another user on the current user's behalf.
        String url = URLConst.UrlUserInfo.GETAUTHENTICATION_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&targetid=" + targetid;
        onGetData(url, PersonnalAuthResp.class, submitDialog, l);
    }
    //endregion

    //region 获取勋章信息
    public void getMedalDetailInfo(String medalId, boolean submitDialog, HttpResponeListener<MedalInfoResp> l) {
        // The type parameter is always sent as 0; for medalId "12" the query ends in
        // "&medalId=12&type=0".
        String url = URLConst.UrlUserInfo.GETMEDALDETAILINFO_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&medalId=" + medalId + "&type=" + 0;
        onGetData(url, MedalInfoResp.class, submitDialog, l);
    }
    //endregion

    //region　联赛勋章详情
    public void getActMedalDetail(String actMedalId, boolean submitDialog, HttpResponeListener<ActMedalDetailResp> l) {
        String url = URLConst.UrlUserInfo.GETACTMEDALDETAIL_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&actMedalId=" + actMedalId;
        onGetData(url, ActMedalDetailResp.class, submitDialog, l);
    }
    //endregion

    //region 根据ID获取个人信息
    public void getPersonalInfoById(long targetUserId, boolean showing, HttpResponeListener<UserInfoResp> l) {
        // As with personalSpaceW, the id sent as userId is the looked-up user, not the caller.
        String url = URLConst.UrlUserInfo.GETPERSONALINFOBYID_URL + "&userId=" + targetUserId;
        onGetData(url, UserInfoResp.class, showing, l);
    }
    //endregion

    //region 获取分享的url
    public void getShareWebUrl(int requestType, boolean submitDialog, HttpResponeListener<ShareWebUrlResp> l) {
        // requestType is forwarded as the type parameter with no check of its range.
        String url = URLConst.UrlUserInfo.GETAPPSHAREURL_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&type=" + requestType;
        onGetData(url, ShareWebUrlResp.class, submitDialog, l);
    }

    //检测版本
    public void checkVersion(boolean submitDialog, HttpResponeListener<CheckVersionRequest> l) {
        // Uses the inherited userId field, unlike the neighbouring methods that read AppContext.
        String url = URLConst.UrlUserInfo.CHECKVERSION_URL + "&userId=" + userId;
        onGetData(url, CheckVersionRequest.class, submitDialog, l);
    }
    //endregion

    //region 上传位置
    public void uploadLocation(double lat, double lng) {
        // A double is appended through Java string conversion, so lat 39.9 and lng 116.4 give
        // "&lat=39.9&lng=116.4".
        String url = URLConst.UrlUserInfo.UPLOADLOCATION_URL +
                "&userId=" + userId +
                "&lat=" + lat +
                "&lng=" + lng;
        // No listener is passed and the flag is false, so the caller receives no callback from
        // this method.
        onGetData(url, CommonResp.class, false, null);
    }
    //endregion

    //region 运动记录
    public void getUserRunhistory(long targetUserId, int allOfRecords, int pageIndex, int pageSize, boolean submitDialog,
                                  HttpResponeListener<PersonHistoryResponse> httpResponeListener) {
        // With targetUserId 42, allOfRecords 1, pageIndex 0 and pageSize 20, the appended part is
        // "&userId=42&type=1&sp=0&pages=20"; sp and pages are the paging names this endpoint uses.
        String url = URLConst.UrlUserInfo.USERRUNHISTORY_URL +
                "&userId=" + targetUserId +
                "&type=" + allOfRecords +
                "&sp=" + pageIndex +
                "&pages=" + pageSize;

        onGetData(url, PersonHistoryResponse.class, submitDialog, httpResponeListener);
    }

    public void getUserRunhistoryIndex(long targetUserId, int allOfRecords, String date, boolean submitDialog,
                                       HttpResponeListener<UserHistoryIndexResponse> httpResponeListener) {
        // The date string is appended unchanged as day, so its format must already match what the
        // server parses.
        String url = URLConst.UrlUserInfo.USERRUNHISTORYINDEX_URL +
                "&userId=" + targetUserId +
                "&type=" + allOfRecords +
                "&day=" + date;

        onGetData(url, UserHistoryIndexResponse.class, submitDialog, httpResponeListener);
    }

    public void getUserRunhistoryOfDay(long targetUserId, int pageIndex, int pageSize, boolean submitDialog,
                                       HttpResponeListener<UserHistoryOfDayResponse> httpResponeListener) {
        // Pages through records with the same sp/pages pair as getUserRunhistory but sends no
        // type.
        String url = URLConst.UrlUserInfo.USERRUNHISTORYOFDAY_URL +
                "&userId=" + targetUserId +
                "&sp=" + pageIndex +
                "&pages=" + pageSize;
        onGetData(url, UserHistoryOfDayResponse.class, submitDialog, httpResponeListener);
    }
    //endregion

    //region 查看个人权限值
    public void getUserPermissionW(long targetUserId, boolean showing, HttpResponeListener<UserPermission> l) {
        // Reads the permission value of the given user; the matching write below always targets
        // UserUtil's current user.
        String url = URLConst.UrlUserInfo.USERPERMISSIONW_URL + "&userId=" + targetUserId;
        onGetData(url, UserPermission.class, showing, l);
    }
    //endregion

    //region 修改个人权限值
    public void setUserPermissionW(String permission, boolean showing, HttpResponeListener<CommonResp> l) {
        // Only the current user's permission can be changed here, since the id comes from UserUtil
        // rather than an argument.
        String url = URLConst.UrlUserInfo.SETUSERPERMISSIONW_URL +
                "&userId=" + UserUtil.getUserId() +
                "&permission=" + permission;
        onGetData(url, CommonResp.class, showing, l);
    }
    //endregion

    //region 关注取消关注
    public void updateFriendShipW(long targetId, int type, boolean showing, HttpResponeListener<CommonResp> l) {
        // The caller chooses follow or unfollow through type, which is forwarded as is; targetId
        // is the other user.
        String url = URLConst.UrlUserInfo.UPDATEFRIENDSHIPW_URL +
                "&userId=" + UserUtil.getUserId() +
                "&targetId=" + targetId +
                "&type=" + type;
        onGetData(url, CommonResp.class, showing, l);
    }
    //endregion

    //region 朋友列表
    public void friendListW(long targetId, int startIndex, int pageSize, int type, boolean showing, HttpResponeListener<AttentionEntity> l) {
        // Unlike the history calls, list endpoints page with pageStart and pageSize; targetId is
        // sent as userId, so any user's list can be fetched.
        String url = URLConst.UrlUserInfo.FRIENDLISTW_URL +
                "&userId=" + targetId +
                "&pageStart=" + startIndex +
                "&pageSize=" + pageSize +
                "&type=" + type;
        onGetData(url, AttentionEntity.class, showing, l);
    }
    //endregion

    //region 粉丝列表
    public void followerListW(long targetId, int startIndex, int pageSize, int type, boolean showing, HttpResponeListener<FansEntity> l) {
        // Same URL shape as friendListW, only with the follower endpoint and FansEntity as the
        // parsed reply.
        String url = URLConst.UrlUserInfo.FOLLOWERLISTW_URL +
                "&userId=" + targetId +
                "&pageStart=" + startIndex +
                "&pageSize=" + pageSize +
                "&type=" + type;
        onGetData(url, FansEntity.class, showing, l);
    }
    //endregion

    //region 搜索好友入口
    public void searchFriendShipListW(String searchKeyWords, int type, boolean showing, HttpResponeListener<SearchFriendEntity> l) {
        // The user id and type go in the query string while the search words go in the POST body.
        String url = URLConst.UrlUserInfo.SEARCHFRIENDSHIPLISTW_URL +
                "&userId=" + userId +
                "&type=" + type;

        // Putting the keyword into RequestParams, instead of concatenating it into the URL like
        // the other parameters, leaves its encoding to the request library.
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyWord", searchKeyWords);

        onPostData(url, requestParams, SearchFriendEntity.class, showing, l);
    }
    //endregion

    //region 参加过或者创建过的比赛
    /**
     * 参加过或者创建过的比赛
     */
    public void getRaceList(boolean showing, HttpResponeListener<RaceListEntity> l) {
        // Always queries the inherited userId, so only the current user's races can be listed.
        String url = URLConst.UrlUserInfo.GETRACELIST_URL + "&userId=" + userId;
        onGetData(url, RaceListEntity.class, showing, l);
    }
    //endregion

    //region 获取路线集合对象
    public void getUserRoutehistory(long targetId, int startIndex, int pageSize, boolean showing, HttpResponeListener<UserRouteHistoryResponse> l) {
        String url = URLConst.UrlUserInfo.USERROUTELIST_URL +
                "&userId=" + targetId +
                "&pageStart=" + startIndex +
                "&pageSize=" + pageSize;

        onGetData(url, UserRouteHistoryResponse.class, showing, l);
    }
    //endregion

    //region 设置获得Geexek的方式
    public void getGeexekSetting(long userId, boolean showing, HttpResponeListener<RaceShareResp> l) {
        // The userId parameter shadows the inherited field, so the id sent is the argument, not
        // the current user.
        String url = URLConst.UrlUserInfo.getGeexekSetting + "&userId=" + userId;
        onGetData(url, RaceShareResp.class, showing, l);
    }

    public void setGeexekSetting(int pushSetting, boolean showing, HttpResponeListener<RaceShareResp> l) {
        // The write goes to UserUtil's current user, and RaceShareResp is reused as the reply type
        // for both the getter and the setter.
        String url = URLConst.UrlUserInfo.setGeexekSetting +
                "&userId=" + UserUtil.getUserId() +
                "&pushSetting=" + pushSetting;
        onGetData(url, RaceShareResp.class, showing, l);
    }
    //endregion

    //region 设置兴趣标签
    public static void setInterestTag(long id, int updateTag, HttpRequestListener httpRequestListener) {
        // Static, so it needs no instance; the numeric tag id is appended directly and the raw
        // reply goes to the HttpRequestListener.
        String url = URLConst.UrlUserInfo.setInterestTag +
                "&userId=" + id +
                "&interestTagId=" + updateTag;

        onHttpGet(url, httpRequestListener);
    }
    //endregion

    //region 获取兴趣标签
    public static void getInterestTag(long id, HttpRequestListener httpRequestListener) {
        // Fetches the tags of the user whose id is passed in, which may differ from UserUtil's
        // current user.
        String url = URLConst.UrlUserInfo.getInterestTag +
                "&userId=" + id;

        onHttpGet(url, httpRequestListener);
    }
    //endregion

    //region 获取兴趣标签词典
    public static void getInterestTagDict(HttpRequestListener httpRequestListener) {
        // The dictionary request still sends the current user's id from UserUtil.
        String url = URLConst.UrlUserInfo.getInterestTagDict +
                "&userId=" + UserUtil.getUserId();

        onHttpGet(url, httpRequestListener);
    }
    //endregion

    //region 签名
    public void setPersonalSignature(String signature, HttpResponeListener<CommonResp> httpResponeListener) {
        // The signature text goes in the POST body, and no progress flag is offered: false is
        // always passed.
        String url = URLConst.UrlUserInfo.setPersonalSignature +
                "&userId=" + UserUtil.getUserId();

        RequestParams requestParams = new RequestParams();
        requestParams.put("signature", signature);

        onPostData(url, requestParams, CommonResp.class, false, httpResponeListener);
    }
    //endregion

    //region 积分
    public void queryCmtTotalScore(String userId, HttpRequestListener httpRequestListener) {
        // The String userId parameter shadows the inherited field, so the id in the URL is
        // whatever the caller passes.
        String url = URLConst.UrlUserInfo.queryScoreList +
                "&userId=" + userId;

        onHttpGet(url, httpRequestListener);
    }
    //endregion

    //region获取通讯录好友
    public static void getListByRegisterId(String userId, HttpRequestListener<UserCommonContactResp> httpResponeListener) {
        // The URL constant is used unchanged; unlike every other method here, no query parameter
        // is appended.
        String url = URLConst.UrlUserInfo.getListByRegisterId;

        RequestParams requestParams = new RequestParams();
        // The id is sent only as a POST field, which is why nothing is added to the URL above.
        requestParams.put("userId", userId);

        onHttpPost(url, requestParams, httpResponeListener);
    }
    //endregion
}
