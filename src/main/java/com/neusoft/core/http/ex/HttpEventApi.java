/*
 * Builds and sends the app's requests for events, topics, competitions, traces and notifications,
 * and builds a few page URLs for Weex screens. wishRunevent is an instance method: it assembles a
 * full query URL and passes it to onGetData with a response class and a flag. Every other request
 * method is static: it fills a loopj RequestParams and passes it, with an EventsUrlConst endpoint,
 * to onHttpGet or onHttpPost, and the result comes back through the given listener. The
 * URL-returning methods only join strings and send nothing. Each call reads the user ids from
 * UserUtil at that moment, either getUserId or getEventsUserId, under whatever key that endpoint
 * uses.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.constant.EventsUrlConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.events.DeleteEntity;
import com.neusoft.core.entity.events.EventsHotCityEntity;
import com.neusoft.core.entity.events.EventsSaveOrUpdateResultEntity;
import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.entity.events.InsertTopicCommentEntity;
import com.neusoft.core.entity.events.NotifyPageByTypeEntity;
import com.neusoft.core.entity.events.PraiseTopicEntity;
import com.neusoft.core.entity.events.QueryByUserIdEntity;
import com.neusoft.core.entity.events.QueryCommentsByTopicIdEntity;
import com.neusoft.core.entity.events.QueryEntity;
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.entity.events.UnReadNumEntity;
import com.neusoft.core.entity.handpick.CommentEntity;
import com.neusoft.core.entity.handpick.FilexEntity;
import com.neusoft.core.entity.handpick.GetTopicListEntity;
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.entity.handpick.TraceEntity;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.user.UserUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Subclass of HttpApi, which supplies onGetData, onHttpGet and onHttpPost; the class declares no
 * fields of its own.
 */
public class HttpEventApi extends HttpApi {

    public HttpEventApi(Context mContext) {
        super(mContext);
    }

    /**
     * Returns a new instance on every call; nothing is cached between calls.
     */
    public static HttpEventApi getInstance(Context context) {
        return new HttpEventApi(context);
    }

    /**
     * 确认参与活动 的数据,0不参与，1参与
     *
     * @param eventId
     * @param index
     * @param listener
     */
    public void wishRunevent(long eventId, int index, HttpResponeListener<CommonResp> listener) {
        // Each parameter is appended with a leading '&', so WISHRUNEVENT_URL must already carry a
        // query string; eventId 12 and index 1 give a tail of "&userId=<id>&eventId=12&index=1".
        String url = URLConst.UrlEvent.WISHRUNEVENT_URL + "&userId=" + UserUtil.getUserId() + "&eventId=" +
                eventId + "&index=" + index;
        // The body is parsed as CommonResp; the third argument is fixed to true rather than taken
        // from the caller.
        onGetData(url, CommonResp.class, true, listener);
    }

    /* 赛事相关接口 */


    /**
     * 主题列表
     *
     * @param sort
     * @param page
     * @param key
     * @param listener
     */
    public static void getQueryTopicBySort(int sort, int page, String key, HttpRequestListener<QueryTopicBySortEntity> listener) {
        RequestParams params = new RequestParams();
        // Both identities go along: the app user id as userId and the events user id as GuserId.
        // Methods such as insertTopicComment put the events id under userId instead, so what
        // userId means depends on the endpoint.
        params.put("userId", UserUtil.getUserId());
        params.put("GuserId", UserUtil.getEventsUserId());
        params.put("sort", sort);
        // key must not be null because equals is called on it; an empty string leaves keyword out
        // of the request.
        if (!key.equals("")) {
            params.put("keyword", key);
        }
        // The page size is fixed at 10, so the caller chooses only the page.
        params.put("size", 10);
        params.put("page", page);
        onHttpPost(EventsUrlConst.GETQUERYTOPICBYSORT_URL, params, listener);
    }

    /**
     * 评论主题
     *
     * @param relateId
     * @param toUserId
     * @param content
     * @param listener
     */
    public static void insertTopicComment(int relateId, long toUserId, String content, HttpRequestListener<InsertTopicCommentEntity> listener) {
        RequestParams params = new RequestParams();
        // userId here carries the events user id, not the app user id.
        params.put("userId", UserUtil.getEventsUserId());
        params.put("relateId", relateId);
        // -1 is the sentinel for no target user, and toUserId is then not sent at all.
        if (toUserId != -1) {
            params.put("toUserId", toUserId);
        }
        params.put("content", content);
        onHttpPost(EventsUrlConst.GETINSERTTOPICCOMMENT_URL, params, listener);
    }


    /**
     * 删除主题
     *
     * @param id
     * @param listener
     */
    public static void deleteTopic(int id, HttpRequestListener<DeleteEntity> listener) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // Only the topic id is sent, over onHttpGet, with no user id attached.
        onHttpGet(EventsUrlConst.DELETE_TOPIC_URL, params, listener);
    }

    /**
     * 订阅赛事详情页列表
     *
     * @param cmptId   赛事id
     * @param linkType 链接类型，-1时不传
     * @param page
     * @param listener
     */
    public static void getQueryCmptPage(int cmptId, int linkType, int page, HttpRequestListener<QueryTopicBySortEntity.ResultBean> listener) {
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getUserId());
        params.put("GuserId", UserUtil.getEventsUserId());
        params.put("cmptId", cmptId);
        // The link type travels under the key type, not linkType.
        if (linkType != -1) {
            params.put("type", linkType);
        }
        // Page size is fixed at 10, as in getQueryTopicBySort.
        params.put("size", 10);
        params.put("page", page);
        onHttpGet(EventsUrlConst.GETQUERYCMPTPAGE_URL, params, listener);
    }


    /**
     * 新增或编辑主题
     *
     * @param cmptId
     * @param title
     * @param content
     * @param linkType
     * @param imgUrl
     * @param listener
     */
    public static void saveOrUpdate(int cmptId, String title, String content, int linkType, String imgUrl, HttpRequestListener<EventsSaveOrUpdateResultEntity> listener) {
        RequestParams params = new RequestParams();
        // No field is optional here, unlike getQueryCmptPage, which drops type at -1; linkType is
        // sent as type.
        params.put("userId", UserUtil.getEventsUserId());
        params.put("cmptId", cmptId);
        params.put("title", title);
        params.put("content", content);
        params.put("type", linkType);
        params.put("imgUrl", imgUrl);
        onHttpGet(EventsUrlConst.SAVEORUPDATE_URL, params, listener);
    }

    /**
     * 获取用户通知未读消息数
     *
     * @param listener
     */
    public static void getUnReadNum(HttpRequestListener<UnReadNumEntity> listener) {
        RequestParams params = new RequestParams();
        // Sends only the events user id; updateIsRead below uses the same single parameter against
        // a different endpoint.
        params.put("userId", UserUtil.getEventsUserId());
        onHttpGet(EventsUrlConst.GETUNREADNUM_URL, params, listener);
    }

    /**
     * 修改所有未读消息为已读
     *
     * @param listener
     */
    public static void updateIsRead(HttpRequestListener<UnReadNumEntity> listener) {
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getEventsUserId());
        onHttpGet(EventsUrlConst.UPDATEISREAD_URL, params, listener);
    }

    /**
     * 通知页接口
     *
     * @param type
     * @param size
     * @param page
     * @param listener
     */
    public static void getNotifyPageByType(int type, int size, int page, HttpRequestListener<NotifyPageByTypeEntity> listener) {
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getEventsUserId());
        params.put("type", type);
        // Size and Page are capitalised here, unlike the lowercase size and page keys of the other
        // paged calls.
        params.put("Size", size);
        params.put("Page", page);
        onHttpPost(EventsUrlConst.GETNOTIFYPAGEBYTYPE_URL, params, listener);
    }


    /**
     * 获取主题
     *
     * @param listener
     */
    public static void query(HttpRequestListener<QueryEntity> listener) {
        // The request carries no parameters and no user id, using the onHttpGet overload without
        // RequestParams.
        onHttpGet(EventsUrlConst.QUERY_URL, listener);
    }


    /**
     * 赛事列表页，用于详情页换一换
     *
     * @param page
     * @param size
     */
    public static void cmptList(int page, int size, HttpRequestListener listener) {
        // The listener is raw, so this signature does not fix the result type.
        RequestParams params = new RequestParams();
        params.put("size", size);
        params.put("page", page);
        // searchCmptList uses the same cmptList_url; the two differ only in the optional
        // searchName.
        onHttpPost(EventsUrlConst.cmptList_url, params, listener);
    }

    /**
     * 带搜索的赛事列表页，用于选择赛事
     *
     * @param page
     */
    public static void searchCmptList(int page, int size, String searchName,  HttpRequestListener<HomeEventsResp> httpRequestListener) {
        RequestParams params = new RequestParams();
        params.put("size", size);
        params.put("page", page);
        // searchName must be non-null; an empty string omits the search filter.
        if (!searchName.equals("")) {
            params.put("searchName", searchName);
        }
        onHttpPost(EventsUrlConst.cmptList_url, params, httpRequestListener);
    }

    /**
     * Like searchCmptList, but it posts to WRAP_CMPTLIST_URL and adds userId and four more
     * filters. Each String filter must be non-null and is left out when empty. monthNum is sent as
     * type only when it is not zero. For example, page 1, size 20, a city name and everything else
     * empty or 0 sends userId, size, page and city only.
     */
    public static void searchCmptListWrap(int page, int size, String searchName, String city, int monthNum, String startTime, String endTime, HttpRequestListener<HomeEventsResp> httpRequestListener) {
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getUserId());
        params.put("size", size);
        params.put("page", page);
        if (!searchName.equals("")) {
            params.put("searchName", searchName);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        if (monthNum != 0) {
            params.put("type", monthNum);
        }
        if (!startTime.equals("")) {
            params.put("startTime", startTime);
        }
        if (!endTime.equals("")) {
            params.put("endTime", endTime);
        }
        onHttpPost(EventsUrlConst.WRAP_CMPTLIST_URL, params, httpRequestListener);
    }

    /**
     * 获取热门城市列表
     */
    public static void getHotCity(int size, HttpRequestListener<EventsHotCityEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Size is capitalised, as in getNotifyPageByType.
        params.put("Size", size);
        onHttpGet(EventsUrlConst.GETHOTCITY_URL, params, httpRequestListener);
    }

    /**
     * 获取跑吧列表
     */
    public static void getTraceListByTopic(int sp, int pages, int topicId, int isHot, HttpRequestListener<GetTraceListByTopicEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Paging here uses the keys sp and pages rather than size and page, and isHot is passed
        // through as given.
        params.put("userId", UserUtil.getUserId());
        params.put("sp", sp);
        params.put("pages", pages);
        params.put("topicId", topicId);
        params.put("isHot", isHot);
        onHttpPost(EventsUrlConst.GETTRACELISTBYTOPIC_URL, params, httpRequestListener);
    }


    /**
     * 获取主题列表
     *
     * @param httpRequestListener
     */
    public static void getTopicList(HttpRequestListener<GetTopicListEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Sends only the app user id.
        params.put("userId", UserUtil.getUserId());
        onHttpGet(EventsUrlConst.GETTOPICLIST_URL, params, httpRequestListener);
    }

    /**
     * 根据topicId获取主题
     *
     * @param topicId
     * @param httpRequestListener
     */
    public static void queryTopicById(int topicId, HttpRequestListener<QueryTopicBySortEntity.ResultBean.ContentBean> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Sends both ids the same way as getQueryTopicBySort: userId from getUserId and GuserId
        // from getEventsUserId.
        params.put("userId", UserUtil.getUserId());
        params.put("GuserId", UserUtil.getEventsUserId());
        params.put("topicId", topicId);
        onHttpGet(EventsUrlConst.QUERYTOPICBYID_URL, params, httpRequestListener);
    }

    /**
     * 上传图片
     *
     * @param imgPath             图片路径
     * @param httpRequestListener
     */
    public static void filex(String imgPath, HttpRequestListener<FilexEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // loopj's put with a File declares FileNotFoundException, which is caught here and
        // printed.
        try {
            params.put("file", new File(imgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // When a File part is present, loopj sends this POST as multipart.
        onHttpPost(EventsUrlConst.FILEX_URL, params, httpRequestListener);
    }

    /**
     * 添加跑步状态点赞
     *
     * @param traceId
     * @param httpRequestListener
     */
    public static void getTracePraise(long traceId, HttpRequestListener httpRequestListener) {
        RequestParams params = new RequestParams();
        // The listener is raw; sends the app user id and traceId over GET.
        params.put("userId", UserUtil.getUserId());
        params.put("traceId", traceId);
        onHttpGet(EventsUrlConst.GETTRACEPRAISE_URL, params, httpRequestListener);
    }

    /**
     * 获取跑步状态
     *
     * @param traceId
     * @param httpRequestListener
     */
    public static void getTraceById_W2_2(long traceId, HttpRequestListener<TraceEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Uses the same userId and traceId pair as getTracePraise; the two differ only in endpoint
        // and response type.
        params.put("userId", UserUtil.getUserId());
        params.put("traceId", traceId);
        onHttpGet(EventsUrlConst.GETTRACEBYID_W2_2_URL, params, httpRequestListener);
    }

    /**
     * 获取跑步状态评论
     *
     * @param traceId
     * @param httpRequestListener
     */
    public static void getTraceComment2_2(long traceId, HttpRequestListener<CommentEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Same parameters as getTraceById_W2_2, against the comment endpoint and parsed as
        // CommentEntity.
        params.put("userId", UserUtil.getUserId());
        params.put("traceId", traceId);
        onHttpGet(EventsUrlConst.GETTRACECOMMENT2_2_URL, params, httpRequestListener);
    }

    /**
     * 根据topicId获取评论列表
     *
     * @param topicId
     * @param sort
     * @param page
     * @param size
     * @param httpRequestListener
     */
    public static void queryCommentsByTopicId(int topicId, int sort, int page, int size, HttpRequestListener<QueryCommentsByTopicIdEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Unlike the other paged topic calls, the page size comes from the caller rather than
        // being fixed at 10.
        params.put("userId", UserUtil.getUserId());
        params.put("topicId", topicId);
        params.put("sort", sort);
        params.put("page", page);
        params.put("size", size);
        onHttpGet(EventsUrlConst.QUERYCOMMENTSBYTOPICID_URL, params, httpRequestListener);
    }


    /**
     * 我的赛事主页
     */
    public static String getMyWeexUrl() {
        // Returns a URL string instead of sending a request. The key is lowercase guserId here,
        // against GuserId in the RequestParams calls. Both ids are read from UserUtil when the
        // method is called.
        return EventsUrlConst.MY_EVENTS_WEEX_URL + "&userId=" + UserUtil.getUserId() + "&guserId=" +
                UserUtil.getEventsUserId();
    }

    /**
     * 我的赛事-报名赛事
     */
    public static String getMyEnterWeexUrl() {
        // Built the same way as getMyWeexUrl, on MY_ENTER_WEEX_URL.
        return EventsUrlConst.MY_ENTER_WEEX_URL + "&userId=" + UserUtil.getUserId() + "&guserId=" +
                UserUtil.getEventsUserId();
    }

    /**
     * 我的积分
     *
     */
    public static String getMyCmptScoreWeexUrl(String userId,String auth) {
        // The query starts with '?', so MY_CMPT_SCORE_WEEX_URL must not already carry a query.
        // Unlike the neighbouring builders, it takes userId and auth from the caller and does not
        // read UserUtil.
        return EventsUrlConst.MY_CMPT_SCORE_WEEX_URL + "?userId=" + userId + "&auth=" + auth;
    }

    /**
     * 类型赛事页
     */
    public static String getEventsDetailWeexUrl(long userId, int eId, int type, String source) {
        // The userId argument goes into guserId, while the URL's userId comes from UserUtil; (55,
        // 3, 2, "home") ends in "&userId=<app id>&guserId=55&cmptId=3&type=2&source=home".
        return EventsUrlConst.EVENTS_DETAIL_WEEX_URL + "&userId=" + UserUtil.getUserId() +
                "&guserId=" + userId + "&cmptId=" + eId + "&type=" + type + "&source=" + source;
    }


    /**
     * 添加内容推荐
     *
     * @param columnName
     * @param content
     * @param columnImg
     * @param url
     * @param httpRequestListener
     */
    public static void insertColumnToTrace(String columnName, String content, String columnImg,
                                           String url, HttpRequestListener<CommonResp> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Sends the app user id and all four fields unconditionally.
        params.put("userId", UserUtil.getUserId());
        params.put("columnName", columnName);
        params.put("content", content);
        params.put("columnImg", columnImg);
        params.put("url", url);
        onHttpPost(EventsUrlConst.INSERTCOLUMNTOTRACE_URL, params, httpRequestListener);
    }

    /**
     * 主题点赞
     *
     * @param relateId
     * @param httpRequestListener
     */
    public static void praiseTopic(int relateId, HttpRequestListener<PraiseTopicEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // userId carries the events user id, as in insertTopicComment.
        params.put("userId", UserUtil.getEventsUserId());
        params.put("relateId", relateId);
        onHttpGet(EventsUrlConst.PRAISETOPIC_URL, params, httpRequestListener);
    }

    /*获取我报名的赛事列表*/
    public static void getMyEnrollCmptInfo(int guserId, HttpRequestListener httpRequestListener) {
        RequestParams params = new RequestParams();
        // guserId comes from the caller as an int rather than from UserUtil.
        params.put("guserId", guserId);
        onHttpGet(EventsUrlConst.getMyEnrollCmptInfo, params, httpRequestListener);
    }

    /*获取我的赛事*/
    public static void queryByUserId(HttpRequestListener<QueryByUserIdEntity> httpRequestListener) {
        RequestParams params = new RequestParams();
        // Sends the events user id under userId; getUnPayCount_W below does the same.
        params.put("userId", UserUtil.getEventsUserId());
        onHttpGet(EventsUrlConst.QUERYBYUSERID_URL, params, httpRequestListener);
    }

    /*获取未支付数量*/
    public static void getUnPayCount_W(HttpRequestListener httpRequestListener) {
        RequestParams params = new RequestParams();
        params.put("userId", UserUtil.getEventsUserId());
        onHttpGet(EventsUrlConst.GETUNPAYCOUNT_W_URL, params, httpRequestListener);
    }
}
