/*
 * Builds ranking and run-record requests by appending query parameters to URLConst.UrlRank
 * constants. Each request goes to the inherited onGetData or onPostData, with the class the reply
 * is parsed into and the caller's listener. All methods but one take the user id from
 * AppContext.getInstance().getUserId_2(). The exception is the getRunDetail overload taking an
 * HttpRequestListener, which reads UserUtil.getUserId() and sends its values as RequestParams
 * through onHttpGet. The class adds no fields, so one instance behaves like any other for the same
 * Context.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.json.rank.LastRunInfoResponse;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.http.json.rank.RunRanksResp;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.http.json.rank.WordRankResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.user.UserUtil;

public class HttpRankApi extends HttpApi{

    public HttpRankApi(Context mContext) {
        super(mContext);
    }

    /**
     * Creates a new instance on every call instead of caching one, so each caller gets its own
     * object bound to the given Context.
     */
    public static HttpRankApi getInstance(Context context) {
        return new HttpRankApi(context);
    }

    /**
     * 获取世界排名
     * @param type
     * @param day
     * @param pageIndex
     * @param pageSize
     * @param keyword
     * @param isShowD
     * @param httpResponeListener
     */
    public void getWorldRankList(int type, String day, int pageIndex, int pageSize, String keyword, boolean isShowD, final HttpResponeListener <WordRankResponse> httpResponeListener) {
        // Only keyword travels in the POST body, and everything else is in the query string. For
        // example, type 1, pageIndex 2 and pageSize 20 append &type=1, the day, then
        // &pageIndex=2&pageSize=20.
        String urlOne = URLConst.UrlRank.GETWORLDRANKLIST_URL +
                "&userId=" + AppContext.getInstance().getUserId_2()+"&type="+type+"&day="+day+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword",keyword);
        onPostData(urlOne, requestParams, WordRankResponse.class, isShowD, httpResponeListener);
    }

    /**
     * 获取世界排名跑步记录
     * @param memberId
     * @param type
     * @param day
     * @param sp
     * @param pages
     * @param isShowD
     * @param httpResponeListener
     */
    public void getPersonRunRecord(long memberId,int type, String day,int sp,int pages,boolean isShowD, final HttpResponeListener <RunRecordResponse> httpResponeListener) {
        // A GET with all arguments in the query string, where sp and pages are appended under
        // those same names. The reply is parsed as RunRecordResponse.
        String urlOne = URLConst.UrlRank.GETPERSONRUNLIST_URL +
                "&userId=" + AppContext.getInstance().getUserId_2()+"&memberId="+memberId+"&type="+type+"&day="+day+"&sp="+sp+"&pages="+pages;
        onGetData(urlOne, RunRecordResponse.class, isShowD , httpResponeListener);
    }

    /**
     * 获取世界排名跑步记录
     * @param memberId
     * @param type
     * @param day
     * @param sp
     * @param pages
     * @param clubId
     * @param isShowD
     * @param httpResponeListener
     */
    public void getNewPersonRunRecord(long memberId,int type, String day,int sp,int pages,long clubId,boolean isShowD, final HttpResponeListener  httpResponeListener) {
        // Differs from getPersonRunRecord only in the endpoint constant and the extra clubId
        // parameter. The listener is untyped, but the reply is still parsed as RunRecordResponse.
        String urlOne = URLConst.UrlRank.GETNEWPERSONRUNLIST_URL +
                "&userId=" + AppContext.getInstance().getUserId_2()+"&memberId="+memberId+"&type="+type+"&day="+day+"&sp="+sp+"&pages="+pages+"&clubId="+clubId;
        onGetData(urlOne, RunRecordResponse.class, isShowD , httpResponeListener);
    }

    /**
     * 获取跑步排行与用户的相关信息
     * @param memberId
     * @param routeId
     * @param isShowD
     * @param httpResponeListener
     */
    public void getRunDetail(long memberId,long routeId,boolean isShowD, final HttpResponeListener <RouteDetailResponse> httpResponeListener) {
        // In this typed variant the parameters are concatenated into the URL, and onGetData parses
        // the reply as RouteDetailResponse.
        String urlOne = URLConst.UrlRank.GETRUNDETAIL_URL +
                "&userId=" + AppContext.getInstance().getUserId_2()+"&memberId="+memberId+"&routeId="+routeId;
        onGetData(urlOne, RouteDetailResponse.class, isShowD , httpResponeListener);
    }

    /**
     * Uses the same endpoint as the other getRunDetail, but the URL is the bare constant and
     * userId, memberId and routeId are supplied as RequestParams to onHttpGet. The user id here
     * comes from UserUtil, not AppContext. No response class is given, so parsing is left to the
     * HttpRequestListener.
     */
    public void getRunDetail(long memberId, long routeId, final HttpRequestListener httpRequestListener) {
        String urlOne = URLConst.UrlRank.GETRUNDETAIL_URL ;
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", UserUtil.getUserId());
        requestParams.put("memberId", memberId);
        requestParams.put("routeId", routeId);
        onHttpGet(urlOne, requestParams, httpRequestListener);
    }

    /**
     * 获取跑步排行
     * @param memberId
     * @param routeId
     * @param type
     * @param isShowD
     * @param httpResponeListener
     */
    public void getRunRanks(long memberId,long routeId,int type,boolean isShowD, final HttpResponeListener <RunRanksResp> httpResponeListener) {
        // Example: memberId 7, routeId 3 and type 2 yield the constant, then the user id, then
        // &memberId=7&routeId=3&type=2.
        String urlOne = URLConst.UrlRank.GETRUNRANKS_URL +
                "&userId=" + AppContext.getInstance().getUserId_2()+"&memberId="+memberId+"&routeId="+routeId+"&type="+type;
        onGetData(urlOne, RunRanksResp.class, isShowD , httpResponeListener);
    }

    /**
     * 上次跑步相关信息
     * @param memberId
     * @param routeId
     * @param fromType
     * @param isShowD
     * @param httpResponeListener
     */
    public void lastRunInfo(long memberId,long routeId,int fromType,boolean isShowD, final HttpResponeListener <LastRunInfoResponse> httpResponeListener) {
        // Takes the same parameters as getRunRanks, with fromType in place of type. The reply is
        // parsed as LastRunInfoResponse.
        String urlOne = URLConst.UrlRank.LASTRUNINFO_URL +
                "&userId=" + AppContext.getInstance().getUserId_2()+"&memberId="+memberId+"&routeId="+routeId+"&fromType="+fromType;
        onGetData(urlOne, LastRunInfoResponse.class, isShowD , httpResponeListener);
    }
}
