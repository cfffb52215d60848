/*
 * Builds request URLs for trace features (lists, detail, praise, comments, messages, creation,
 * photo reports and sharing) and passes each one to the inherited onGetData or onPostData helper,
 * along with the class to parse the reply into and the caller's listener. Most methods add the
 * inherited userId field as the acting user, joining query values onto base URLs from
 * URLConst.UrlTrace by string concatenation. Three list methods go through mainTraceDisplay with
 * fixed index codes. Write requests carry a RequestParams body, and request objects are serialized
 * to JSON with Gson.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rank.ReportCountResp;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.request.track.TrackCreateSignRequest;
import com.neusoft.core.entity.track.FriendshipCountEntity;
import com.neusoft.core.entity.track.TraceDisplayResponse;
import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.entity.track.TrackCommentsListResp;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.entity.track.TrackMsgResp;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.user.UserUtil;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.ByteArrayInputStream;
import java.io.File;

public class HttpTrackApi extends HttpApi {

    public HttpTrackApi(Context mContext) {
        super(mContext);
    }

    /**
     * Creates a new instance on every call instead of sharing one, so each call gets its own
     * inherited state.
     */
    public static HttpTrackApi getInstance(Context context) {
        return new HttpTrackApi(context);
    }

    //region 发现
    public void mainTraceDisplay(long targetUserId, String type, int state, long routeId,
                                  int pageStart, int pageSize, boolean isShow, HttpResponeListener<TraceDisplayResponse> httpResponeListener) {
        // The state argument is sent as the index parameter, and pageStart and pageSize are sent
        // as sp and pages.
        String url = URLConst.UrlTrace.mainTraceDisplay_W2_2 +
                "&type=" + type +
                "&userId=" + targetUserId +
                "&index=" + state +
                "&sp=" + pageStart +
                "&pages=" + pageSize;

        // Only index values 1 and 2 carry a route id; for other values, such as 4 from
        // getAllTracks, routeId is ignored and no Id parameter is added.
        if (state == 1 || state == 2)
            url += ("&Id=" + routeId);

        onGetData(url, TraceDisplayResponse.class, isShow, httpResponeListener);
    }

    public void getAllTracks(int pageStart, int pageSize, HttpResponeListener<TraceDisplayResponse> httpResponeListener) {
        // Lists all traces for the user id from AppContext, with index 4, type "0", no route and
        // the show flag off.
        mainTraceDisplay(AppContext.getInstance().getUserId_2(), "0", 4, 0, pageStart, pageSize, false, httpResponeListener);
    }

    public void getUserTracks(long targetUserId, int pageIndex, int pageSize, HttpResponeListener<TraceDisplayResponse> httpResponeListener) {
        // Lists one user's traces with index 5; pageIndex goes into the sp parameter, where other
        // callers pass a page start.
        mainTraceDisplay(targetUserId, "0", 5, 0, pageIndex, pageSize, false, httpResponeListener);
    }
    //endregion

    //region 详情
    public void getTraceById(long traceId, long userId, HttpResponeListener<TrackEntity> httpResponeListener) {
        String url = URLConst.UrlTrace.GETTRACEBYID_URL +
                "&traceId=" + traceId +
                "&userId=" + userId;

        onGetData(url, TrackEntity.class, true, httpResponeListener);
    }

    public void getTraceById_W(long traceId, long userId, HttpResponeListener<TrackEntity> httpResponeListener) {
        // Same query as getTraceById, sent to the W variant endpoint.
        String url = URLConst.UrlTrace.GETTRACEBYID_W_URL +
                "&traceId=" + traceId +
                "&userId=" + userId;

        onGetData(url, TrackEntity.class, true, httpResponeListener);
    }
    //endregion

    //region 评论
    public void requestSetPraise(long traceId, boolean selected, HttpResponeListener<CommonResp> httpResponeListener) {
        // A praise is stored as a comment: selecting posts one with traceType 10 and fixed text,
        // and deselecting calls the delete endpoint by GET.
        if (selected) {
            // The time is in whole seconds by integer division, e.g. 1700000000999 ms / 1000 gives
            // 1700000000.
            String url = URLConst.UrlTrace.INSERTCOMMENT_URL +
                    "&userId=" + userId +
                    "&toTraceId=" + traceId +
                    "&traceType=" + 10 +
                    "&time=" + System.currentTimeMillis() / 1000;

            RequestParams requestParams = new RequestParams();
            requestParams.put("comment", "赞");

            onPostData(url, requestParams, CommonResp.class, true, httpResponeListener);
        } else {
            String url = URLConst.UrlTrace.DELETEPRAISE_URL +
                    "&userId=" + userId +
                    "&traceId=" + traceId;

            onGetData(url, CommonResp.class, true, httpResponeListener);
        }
    }
    //endregion

    //region 消息
    public void getCommentsMessage(HttpResponeListener<TrackMsgResp> httpResponeListener) {
        String url = URLConst.UrlTrace.GETCOMMENTSMESSAGE_URL + "&userId=" + userId;
        // The show flag is off for this fetch.
        onGetData(url, TrackMsgResp.class, false, httpResponeListener);
    }

    public void getCommentsList(int pageStart, int pageSize, HttpResponeListener<TrackCommentsListResp> httpResponeListener) {
        String url = URLConst.UrlTrace.GETCOMMENTSLIST_URL +
                "&userId=" + userId +
                "&sp=" + pageStart +
                "&pages=" + pageSize;

        onGetData(url, TrackCommentsListResp.class, true, httpResponeListener);
    }
    //endregion

    //region 评论数据插入
    public void insertComment(long traceId, String content, int traceType, boolean isLoading, HttpResponeListener responseListener) {
        // Uses the same endpoint and seconds timestamp as a praise, but the caller chooses the
        // traceType, text and show flag; the untyped listener gets a TrackCommentResp.
        String url = URLConst.UrlTrace.INSERTCOMMENT_URL +
                "&userId=" + userId +
                "&toTraceId=" + traceId +
                "&traceType=" + traceType +
                "&time=" + System.currentTimeMillis() / 1000;

        RequestParams requestParams = new RequestParams();
        requestParams.put("comment", content);

        onPostData(url, requestParams, TrackCommentResp.class, isLoading, responseListener);
    }
    //endregion

    //region 轨迹插入
    public void createTrack(TrackCreateRequest request, HttpResponeListener<TrackCreateRespone> responseListener) {
        String url = URLConst.UrlTrace.INSERTTRACEINFO_URL +
                "&userId=" + userId;

        RequestParams requestParams = new RequestParams();
        // getBytes() encodes the JSON with the platform default charset, and the bytes go out as a
        // stream part named traceInfo.
        requestParams.put("traceInfo", new ByteArrayInputStream(new Gson().toJson(request).getBytes()));

        onPostData(url, requestParams, TrackCreateRespone.class, true, responseListener);
    }

    public void createSignTrack(TrackCreateSignRequest request, String imagePath, HttpResponeListener<CommonResp> responseListener) {
        String url = URLConst.UrlTrace.CHECKORREPLENISH_URL +
                "&userId=" + userId;

        RequestParams requestParams = new RequestParams();
        requestParams.put("traceInfo", new ByteArrayInputStream(new Gson().toJson(request).getBytes()));
        try {
            // An empty path adds no img part; a null path or a file that cannot be attached
            // throws, and the catch below handles it.
            if (!imagePath.equals(""))
                requestParams.put("img", new File(imagePath));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure an empty byte entity is put under img, so the request still carries that
            // key.
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(new byte[0]);
            requestParams.put("img", byteArrayEntity);
        } finally {
            // Placed in finally so the post is sent whether or not the image was attached.
            onPostData(url, requestParams, CommonResp.class, true, responseListener);
        }
    }
    //endregion


    //region上报足迹
    public void reportPhoto(long routeId, long lookUserId, long date, boolean showing, HttpResponeListener<CommonResp> l) {
        // The date is passed through unchanged; toUserId is the viewed user and userId is the
        // inherited acting user.
        String url = URLConst.UrlTrace.REPORTPHOTO_URL + "&userId=" + userId + "&routeId=" + routeId + "&toUserId=" + lookUserId + "&date=" + date;
        onGetData(url, CommonResp.class, showing, l);
    }

    //获取当前足迹的查看人数
    public void getReportCount(long routeId, long userId, boolean showing, HttpResponeListener<ReportCountResp> l) {
        // The userId parameter shadows the inherited field, so this asks about the caller-supplied
        // user, not the current one.
        String url = URLConst.UrlTrace.GETREPORTCOUNT_URL + "&userId=" + userId + "&routeId=" + routeId;
        onGetData(url, ReportCountResp.class, showing, l);
    }
    //endregion

    //region 足迹分享
    public void shareByTraceIdW(long traceId, boolean showing, HttpResponeListener<CommonResp> l) {
        String url = URLConst.UrlTrace.SHAREBYTRACEID_W_URL + "&userId=" + userId + "&traceId=" + traceId;
        onGetData(url, CommonResp.class, showing, l);
    }
    //endregion

    //region 查看朋友关系和数量
    public void getFriendshipCountW(HttpResponeListener<FriendshipCountEntity> l) {
        String url = URLConst.UrlTrace.GETFRIENDSHIPCOUNT_W_URL + "&userId=" + userId;
        // The show flag is off for this fetch.
        onGetData(url, FriendshipCountEntity.class, false, l);
    }
    //endregion

    //赛事分享
    public void shareByRouteIdW(long routeId, boolean showing, HttpResponeListener<CommonResp> l) {
        String url = URLConst.UrlTrace.SHAREBYROUTE_W_URL + "&userId=" + userId + "&routeId=" + routeId;
        onGetData(url, CommonResp.class, showing, l);
    }


    /**
     * Being static, it cannot read the inherited userId, so it takes the id from UserUtil and uses
     * onHttpGet with an untyped HttpRequestListener instead of a parsed response class.
     */
    public static void getSuggestedUsers(HttpRequestListener httpRequestListener) {
        String url = URLConst.UrlTrace.getSuggestedUsers + "&userId=" + UserUtil.getUserId();

        onHttpGet(url, httpRequestListener);
    }

}
