/*
 * Builds request URLs and form bodies for activity, team and ranking endpoints and hands them to
 * the inherited onGetData or onPostData. Those calls receive the response class to decode into and
 * the listener to notify. Each method starts from a URLConst.UrlRunth constant and appends
 * "&name=value" pairs, so the order in the query follows the code, not the argument list. The user
 * id comes from one of four sources depending on the method: a parameter, the userId field
 * inherited from HttpApi, AppContext.getInstance().getUserId_2(), or UserUtil.getUserId(), so keep
 * the same source when editing a method. Calls that carry free text use POST with a RequestParams
 * body.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.location.ActCityResponse;
import com.neusoft.core.entity.message.MessageActivityResponse;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.more.ActFriendResponse;
import com.neusoft.core.entity.more.ActIntroResp;
import com.neusoft.core.entity.more.ActMemberResponse;
import com.neusoft.core.entity.more.ActPerRankResponse;
import com.neusoft.core.entity.more.ActTeamPerRankResponse;
import com.neusoft.core.entity.more.ActTeamRankResponse;
import com.neusoft.core.entity.more.ActTeamResponse;
import com.neusoft.core.entity.more.ActVerifyInfoResponse;
import com.neusoft.core.entity.more.AllTopActs;
import com.neusoft.core.entity.more.LiveNum;
import com.neusoft.core.entity.more.MyTopActs;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.user.UserUtil;

public class HttpActivityApi extends HttpApi {
    /**
     * The context goes to HttpApi, whose mContext is later reused to build an HttpAlbumApi for the
     * image upload methods.
     */
    public HttpActivityApi(Context mContext) {
        super(mContext);
    }

    /**
     * 获取活动详情
     *
     * @param activityId
     * @param isShowLoading
     * @param l
     */
    public void getActivityDetail(long userId, long activityId,String timeLine, boolean isShowLoading,
                                  HttpResponeListener<ActDetailResp> l) {
        // timeLine is concatenated exactly as given, so it must already be valid inside a query
        // string; the method does no encoding.
        String url = URLConst.UrlRunth.GETACTIVITYDETAIL_URL;
        url += ("&userId=" + userId);
        url += ("&activityId=" + activityId);
        url += ("&timeLine=" + timeLine);
        onGetData(url, ActDetailResp.class, isShowLoading, l);
    }

    /**
     * 获取活动验证信息
     *
     * @param activityId
     * @param isShowLoading
     * @param l
     */
    public void getActivityVerifyInfo(long activityId, long userId, boolean isShowLoading,
                                      HttpResponeListener<ActVerifyInfoResponse> l) {
        // Here activityId comes before userId in the signature, the reverse of getActivityDetail;
        // both are long, so swapped arguments still compile and send the wrong ids.
        String url = URLConst.UrlRunth.GETACTIVITYVERIFYINFO_URL;
        url += ("&activityId=" + activityId);
        url += ("&userId=" + userId);
        onGetData(url, ActVerifyInfoResponse.class, isShowLoading, l);
    }

    /**
     * 获取活动城市列表
     *
     * @param l
     */
    public void getActCityList(boolean isShowLoading, HttpResponeListener<ActCityResponse> l) {
        String url = URLConst.UrlRunth.GETACTCITYLIST_URL;
        // There is no user id parameter; the id is read from AppContext at call time, so it
        // reflects whoever is signed in when the call runs.
        url += ("&userId=" + AppContext.getInstance().getUserId_2());
        onGetData(url, ActCityResponse.class, isShowLoading, l);
    }

    /**
     * 活动召唤校跑友
     *
     * @param activityId
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param isShowLoading
     * @param l
     */
    public void getActivityFriend(long activityId, long userId, int pageIndex, int pageSize,
                                  boolean isShowLoading, HttpResponeListener<ActFriendResponse> l) {
        // Example: getActivityFriend(7, 42, 1, 20, ...) produces GETACTIVITYFRIEND_URL followed by
        // "&userId=42&activityId=7&pageIndex=1&pageSize=20", with userId first even though it is
        // the second argument.
        String url = URLConst.UrlRunth.GETACTIVITYFRIEND_URL;
        url += ("&userId=" + userId);
        url += ("&activityId=" + activityId);
        url += ("&pageIndex=" + pageIndex);
        url += ("&pageSize=" + pageSize);
        onGetData(url, ActFriendResponse.class, isShowLoading, l);
    }

    /**
     * 获取活动团队
     *
     * @param activityId
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param isShowLoading
     * @param l
     */
    public void getActivityTeam(long activityId, long userId, int pageIndex, int pageSize,
                                boolean isShowLoading, HttpResponeListener<ActTeamResponse> l) {
        // pageIndex and pageSize are passed through unchecked, so zero or negative values reach
        // the server as they are.
        String url = URLConst.UrlRunth.GETACTIVITYTEAM_URL;
        url += ("&userId=" + userId);
        url += ("&activityId=" + activityId);
        url += ("&pageIndex=" + pageIndex);
        url += ("&pageSize=" + pageSize);
        onGetData(url, ActTeamResponse.class, isShowLoading, l);
    }

    /**
     * 获取活动留言
     *
     * @param activityId
     * @param pageIndex
     * @param pageSize
     * @param isShowLoading
     * @param l
     */
    public void getActivityMessage(long activityId, String timeLine, int pageIndex, int pageSize,
                                   boolean isShowLoading, HttpResponeListener<MessageActivityResponse> l) {
        String url = URLConst.UrlRunth.GETACTIVITYMESSAGE_URL;
        url += ("&activityId=" + activityId);
        // userId is not a parameter here; it is the field inherited from HttpApi, while timeLine
        // is appended unencoded as in getActivityDetail.
        url += ("&userId=" + userId);
        url += ("&timeLine=" + timeLine);
        url += ("&pageIndex=" + pageIndex);
        url += ("&pageSize=" + pageSize);
        onGetData(url, MessageActivityResponse.class, isShowLoading, l);
    }

    /*
      修改活动团队名称
     */
    public void editActivityTeam(long teamId, String name, HttpResponeListener<CommonResp> l) {
        String url = URLConst.UrlRunth.EDITACTIVITYTEAM_URL;
        url += ("&userId=" + userId);
        url += ("&teamId=" + teamId);

        // The new name travels in the form-encoded POST body rather than the URL, so spaces or
        // non-ASCII text need no manual escaping; the loading indicator is always shown.
        RequestParams requestParams = new RequestParams();
        requestParams.put("name", name);
        onPostData(url, requestParams, CommonResp.class, true, l);
    }

    /*
         type  1 活动   2 跑团   3 球队
    */
    public void joinActivity(long messageId, long activityId, int type, long teamId,
                             long sponsorId, int action, boolean isShowLoading,
                             HttpResponeListener<CommonResp> l) {
        // The sponsorId argument is sent as proposerId, and the acting user comes from AppContext
        // rather than a parameter; everything else goes in the query of a GET.
        String url = URLConst.UrlRunth.JOINACTIVITY_URL;
        url += ("&userId=" + AppContext.getInstance().getUserId_2());
        url += ("&messageId=" + messageId);
        url += ("&activityId=" + activityId);
        url += ("&teamId=" + teamId);
        url += ("&type=" + type);
        url += ("&proposerId=" + sponsorId);
        url += ("&action=" + action);

        if (type == 3) {
            url += ("&teamId=" + teamId);
        }
        onGetData(url, CommonResp.class, isShowLoading, l);
    }

    /*
          type :  1 活动成员（有分组），   2  跑团成员，  3 球队成员
     */
    public void getActivityMember(long userId, int type, long activityId, int pageIndex,
                                  int pageSize, boolean isShowLoading, HttpResponeListener<ActMemberResponse> l) {
        // The userId parameter shadows the inherited field, so the id sent is the one the caller
        // passes.
        String url = URLConst.UrlRunth.GETACTIVITYMEMBER_URL;
        url += ("&userId=" + userId);
        url += ("&type=" + type);
        url += ("&activityId=" + activityId);
        url += ("&pageIndex=" + pageIndex);
        url += ("&pageSize=" + pageSize);
        onGetData(url, ActMemberResponse.class, isShowLoading, l);
    }

    /**
     * 退出 活动/跑团/球队
     *
     * @param type 1 活动， 2 跑团， 3 球队
     * @param activityId
     * @param userId
     * @param teamId
     * @param isShowLoading
     * @param l
     */
    public void quitActivity(int type, long activityId, long userId, long teamId,
                             boolean isShowLoading, HttpResponeListener l) {
        // The listener is raw-typed, but the response is always decoded as CommonResp, so any
        // listener passed in receives that type.
        String url = URLConst.UrlRunth.QUITACTIVITY_URL;
        url += ("&userId=" + userId);
        url += ("&type=" + type);
        url += ("&activityId=" + activityId);
        url += ("&teamId=" + teamId);
        onGetData(url, CommonResp.class, isShowLoading, l);
    }

    /**
     * @param activityId
     * @param userId
     * @param action     1 关注， 2 取消
     * @param l
     */
    public void followActivity(long activityId, long userId, int action,
                               HttpResponeListener<CommonResp> l) {
        // The loading indicator is always shown, and action is passed through without checking
        // that it is one of the documented values.
        String url = URLConst.UrlRunth.FOLLOWACTIVITY_URL;
        url += ("&activityId=" + activityId);
        url += ("&userId=" + userId);
        url += ("&action=" + action);
        onGetData(url, CommonResp.class, true, l);
    }

    /*
    活动管理员将一个成员踢出活动
   type 2 跑团 3 球队
  */
    public void deleteActivityMember(long activityId, String deleteId,
                                     int type, boolean isShowLoading, HttpResponeListener l) {
        // deleteId is a String appended unencoded, and the acting user is read from AppContext
        // rather than passed in.
        String url = URLConst.UrlRunth.DELETEACTIVITYMEMBER_URL;
        url += ("&userId=" + AppContext.getInstance().getUserId_2());
        url += ("&activityId=" + activityId);
        url += ("&deleteId=" + deleteId);
        url += ("&type=" + type);
        onGetData(url, CommonResp.class, isShowLoading, l);
    }

    /**
     * 参加活动
     *
     * @param activityId
     * @param teamId
     * @param verifyInfo
     * @param l
     */
    public void signupActivity(long activityId, long teamId, String verifyInfo, HttpResponeListener<CommonResp> l) {
        // The ids go in the query string and verifyInfo goes in the POST body, so free-form
        // verification text is kept out of the URL.
        String url = URLConst.UrlRunth.SIGNUPACTIVITY_URL;
        url += ("&activityId=" + activityId);
        url += ("&userId=" + AppContext.getInstance().getUserId_2());
        url += ("&teamId=" + teamId);
        RequestParams requestParams = new RequestParams();
        requestParams.put("verifyInfo", verifyInfo);
        onPostData(url, requestParams, CommonResp.class, true, l);
    }

    /**
     * 获取活动成员排行榜
     *
     * @param userId
     * @param actId
     * @param reqType  0 =排行剔除管理员，搜索自己出现 自己的排行位置  1 = 剔除管理员，不搜索自己 2=包含管理员排行
     * @param start
     * @param limit
     * @param isShowLoading
     * @param l
     */
    public void getPerActRank(long userId, long actId, int reqType, int start, int limit,
                              boolean isShowLoading, HttpResponeListener<ActPerRankResponse> l) {
        // This endpoint pages with start and limit rather than pageIndex and pageSize; the names
        // are what the server reads, so they must not be unified with the other methods.
        String url = URLConst.UrlRunth.GETPERACTRANK_URL;
        url += ("&userId=" + userId);
        url += ("&actId=" + actId);
        url += ("&reqType=" + reqType);
        url += ("&start=" + start);
        url += ("&limit=" + limit);
        onGetData(url, ActPerRankResponse.class, isShowLoading, l);
    }

    /**
     * 获取活动跑团/球队排名
     *
     * @param isShowLoading
     * @param l
     */
    public void getActTeamRank(long userId, long actId, int start, int limit,
                               boolean isShowLoading, HttpResponeListener<ActTeamRankResponse> l) {
        // Unlike the two member rankings, this call sends no reqType, only the user, activity and
        // start/limit window.
        String url = URLConst.UrlRunth.GETACTTEAMRANK_URL;
        url += ("&userId=" + userId);
        url += ("&actId=" + actId);
        url += ("&start=" + start);
        url += ("&limit=" + limit);
        onGetData(url, ActTeamRankResponse.class, isShowLoading, l);
    }

    /**
     * 获取活动跑团-队员排行
     *
     * @param isShowLoading
     * @param l
     * @param reqType       0 =排行剔除管理员，搜索自己出现 自己的排行位置  1 = 剔除管理员，不搜索自己 2=包含管理员排行
     * @param teamId
     * @param start
     * @param limit
     */
    public void getActTeamPerRank(long userId, long actId, long teamId, int reqType, int start,
                                  int limit, boolean isShowLoading, HttpResponeListener<ActTeamPerRankResponse> l) {
        // Combines the teamId filter with the same reqType codes as getPerActRank; start and limit
        // come last in the query.
        String url = URLConst.UrlRunth.GETACTTEAMPERRANK_URL;
        url += ("&userId=" + userId);
        url += ("&actId=" + actId);
        url += ("&teamId=" + teamId);
        url += ("&reqType=" + reqType);
        url += ("&start=" + start);
        url += ("&limit=" + limit);
        onGetData(url, ActTeamPerRankResponse.class, isShowLoading, l);
    }

    /**
     * 解散跑团活动
     *
     * @param activityId
     * @param l
     */
    public void dismissActivity(long activityId, HttpResponeListener<CommonResp> l) {
        String url = URLConst.UrlRunth.DISMISSACTIVITY_URL;
        // Uses the inherited userId field and always shows the loading indicator.
        url += ("&userId=" + userId);
        url += ("&activityId=" + activityId);
        onGetData(url, CommonResp.class, true, l);
    }

    /**
     * 解散跑团
     *
     * @param activityId
     * @param teamIds    0，1，2），123（数组没-[]）
     * @param httpResponeListener
     */
    public void deleteActivityTeam(long activityId, String teamIds,
                                   HttpResponeListener<CommonResp> httpResponeListener) {
        String url = URLConst.UrlRunth.DELETEACTIVITYTEAM_URL;
        url += ("&activityId=" + activityId);
        // The user id here comes from UserUtil rather than from the inherited field or AppContext.
        url += ("&userId=" + UserUtil.getUserId());
        RequestParams requestParams = new RequestParams();
        // teamIds is sent as a single form field; the method neither splits nor checks it.
        requestParams.put("teamIds", teamIds);

        onPostData(url, requestParams, CommonResp.class, true, httpResponeListener);
    }

    /**
     * 添加跑团
     *
     * @param activityId
     * @param addTeamCount
     * @param httpResponeListener
     */
    public void addActivityTeam(long activityId, String addTeamCount,
                                HttpResponeListener<CommonResp> httpResponeListener) {
        String url = URLConst.UrlRunth.ADDACTIVITYTEAM_URL;
        url += ("&activityId=" + activityId);
        url += ("&userId=" + UserUtil.getUserId());
        // addTeamCount is a String concatenated as given; the method does not check that it is
        // numeric.
        url += ("&addTeamCount=" + addTeamCount);

        onGetData(url, CommonResp.class, true, httpResponeListener);
    }

    /**
     * Fetches an activity's introduction without the loading indicator, sending the user id from
     * UserUtil.
     */
    public void getActivityIntroduce(long activityId,
                                     HttpResponeListener<ActIntroResp> httpResponeListener) {
        String url = URLConst.UrlRunth.GETACTIVITYINTRODUCTION;
        url += ("&activityId=" + activityId);
        url += ("&userId=" + UserUtil.getUserId());

        onGetData(url, ActIntroResp.class, false, httpResponeListener);
    }

    public void saveRunthIntroduceInfo(long activityId, String strIntroduce,
                                       HttpResponeListener<CommonResp> httpResponeListener) {
        String url = URLConst.UrlRunth.SAVEACTIVITYINTRODUCTION;
        url += ("&activityId=" + activityId);
        url += ("&userId=" + UserUtil.getUserId());

        RequestParams requestParams = new RequestParams();
        // The introduction text goes in the POST body under "introduction", so long or multi-line
        // text is not bound by URL length; the ids stay in the query.
        requestParams.put("introduction", strIntroduce);
        onPostData(url, requestParams, CommonResp.class, true, httpResponeListener);
    }

    /**
     * 上传活动介绍图片
     *
     * @param mRunthId
     * @param mItroImgUrl
     * @param l
     */
    public void uploadActIntroImage(long mRunthId, String mItroImgUrl, HttpResponeListener l) {
        // Delegates to a new HttpAlbumApi built on the inherited mContext, passing fixed numeric
        // arguments together with the activity id and image URL; this call sends an empty file
        // name and 0 in the seventh position.
        HttpAlbumApi httpAlbumApi = new HttpAlbumApi(mContext);
        httpAlbumApi.uploadImgToFile(8, 5,
                mRunthId, 1, 0L, "", 0,
                mItroImgUrl, "", true, l);
    }

    /**
     * 更新活动介绍图片
     *
     * @param mRunthId
     * @param imgUrl
     * @param fileName
     * @param httpResponeListener
     */
    public void updateActIntroImage(long mRunthId, String imgUrl, String fileName,
                                    HttpResponeListener httpResponeListener) {
        HttpAlbumApi httpAlbumApi = new HttpAlbumApi(mContext);
        // Makes the same call as uploadActIntroImage except that it sends the given file name and
        // 1 in the seventh position, so both methods must change together if uploadImgToFile's
        // parameters change.
        httpAlbumApi.uploadImgToFile(8, 5, mRunthId,
                1, 0L, fileName, 1,
                imgUrl, "", true, httpResponeListener);
    }

    /**
     * 调换活动的球队
     *
     * @param activityId
     * @param oldTeamIndex
     * @param newTeamIndex
     * @param listener
     */
    public void changeActivityTeam(long activityId, int oldTeamIndex, int newTeamIndex,
                                   HttpResponeListener<CommonResp> listener) {
        // The teams are identified by their index positions, not their ids, and both indexes are
        // passed through unchecked.
        String url = URLConst.UrlRunth.CHANGEACTIVITYTEAM;
        url += ("&userId=" + UserUtil.getUserId());
        url += ("&activityId=" + activityId);
        url += ("&oldTeamIndex=" + oldTeamIndex);
        url += ("&newTeamIndex=" + newTeamIndex);

        onGetData(url, CommonResp.class, true, listener);
    }

    /***
     * 获取用户参加热门活动列表
     *
     * @param sp
     * @param pages
     * @param l
     */
    public void getMyTopActs(int sp, int pages,
                             HttpResponeListener<MyTopActs> l) {
        // This endpoint pages with sp and pages, and list fetches like this one show no loading
        // indicator.
        String url = URLConst.UrlRunth.GETMYTOPACTS_URL;
        url += ("&userId=" + userId);
        url += ("&sp=" + sp);
        url += ("&pages=" + pages);

        onGetData(url, MyTopActs.class, false, l);
    }

    /***
     * 获取所有跑团热门活动列表
     *
     * @param sp
     * @param pages
     * @param l
     */
    public void getAllTopActs(int sp, int pages,
                              HttpResponeListener<AllTopActs> l) {
        // Has the same query shape as getMyTopActs and differs only in endpoint and response
        // class.
        String url = URLConst.UrlRunth.GETALLTOPACTS_URL;
        url += ("&userId=" + userId);
        url += ("&sp=" + sp);
        url += ("&pages=" + pages);

        onGetData(url, AllTopActs.class, false, l);
    }

    /***
     * 获取进行中的活动数量
     *
     * @param l
     */
    public void getLiveNumber(HttpResponeListener<LiveNum> l) {
        // Sends only the inherited userId and decodes the reply into LiveNum.
        String url = URLConst.UrlRunth.GETLIVENUMBER_URL;
        url += ("&userId=" + userId);
        onGetData(url, LiveNum.class, false, l);
    }

    /**
     * Returns a new instance on every call rather than a cached one, so callers share no state
     * through it.
     */
    public static HttpActivityApi getInstance(Context context) {
        return new HttpActivityApi(context);
    }
}
