/*
 * Wraps the enterprise activity endpoints: list, join, verification info, member search, details
 * and the attached URL. Every method is static, so no instance state is used. Each one puts userId
 * from UserUtil in the URL's query string and sends through the inherited static onHttpGet or
 * onHttpPost. The remaining values travel as RequestParams, except in member search, which puts
 * its ids in the URL.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 创建活动 & 活动查询 & 活动修改
 */
public class HttpCpActApi extends HttpApi {

    public HttpCpActApi(Context mContext) {
        super(mContext);
    }

    /**
     * 获取我的企业活动列表
     */
    public static void getMyEnterpriseActsW( int sp, int pages, HttpRequestListener httpResponeListener ) {
        // userId goes into the query string, and the paging values go into RequestParams passed to
        // onHttpGet together with the URL. sp and pages are forwarded as given.
        String url = URLConst.UrlCpAct.GETMYENTERPRISEACTSW_URL + "&userId="+UserUtil.getUserId();
        RequestParams para=new RequestParams();
        para.put("sp", sp);
        para.put("pages", pages);
        onHttpGet(url, para, httpResponeListener);
    }
    /**
     * 获取全部企业活动列表
     */
    public static void getAllEnterpriseActsW( int sp,int pages,HttpRequestListener httpResponeListener ) {
        // Same shape as getMyEnterpriseActsW; only the endpoint constant differs.
        String url = URLConst.UrlCpAct.GETALLENTERPRISEACTSW_URL + "&userId="+UserUtil.getUserId();
        RequestParams para=new RequestParams();
        para.put("sp", sp);
        para.put("pages", pages);
        onHttpGet(url, para, httpResponeListener);
    }
    /**
     * 申请加入活动
     */
    public static void getAddEnterpriseActW(long actId,HttpRequestListener httpResponeListener ) {
        // Despite the get prefix, this sends the join request for actId, as a GET.
        String url = URLConst.UrlCpAct.GETADDENTERPRISEACTW_URL + "&userId="+UserUtil.getUserId();
        RequestParams para=new RequestParams();
        para.put("actId", actId);
        onHttpGet(url, para, httpResponeListener);
    }
    /**
     * 获取企业活动报名验证信息
     */
    public static void getActVerifyInfoW(long activityId,HttpRequestListener httpResponeListener ) {
        String url = URLConst.UrlCpAct.GETACTVERIFYINFOW_URL + "&userId="+UserUtil.getUserId();
        RequestParams para=new RequestParams();
        para.put("activityId", activityId);
        onHttpGet(url, para, httpResponeListener);
    }
    /**
     *  修改企业俱乐部活动报名验证信息
     */
    public static void editActVerifyInfoW(long activityId,String verifyInfo,HttpRequestListener l){
        // This is the POST counterpart of getActVerifyInfoW; both the activity id and the text go
        // in the body.
        String url = URLConst.UrlCpAct.EDITACTVERIFYINFOW_URL + "&userId="+UserUtil.getUserId();
        RequestParams para=new RequestParams();
        para.put("activityId", activityId);
        para.put("verifyInfo", verifyInfo);
        onHttpPost(url, para, l);
    }
    /**
     * 查找活动内成员
     */
    public static void getActivityMembersV2(String keyWord,long actId,int pageStart,int pageSize, int isRank,HttpRequestListener l) {
        // Uses a URLConst.UrlRunth constant. All ids and paging go in the query, and only keyWord
        // goes in the POST body.
        String url = URLConst.UrlRunth.GETACTIVITYMEMBERSV2 + "&userId=" + UserUtil.getUserId() + "&activityId="+actId+"&isRank="+isRank+"&pageStart="+pageStart+"&pageSize="+pageSize;
        RequestParams para=new RequestParams();
        para.put("keyWord", keyWord);
        onHttpPost(url,para,l);
    }

    /**
     * 获取企业活动详情
     */
    public static void getEnterpriseActW(int invitedCode,int timeLine,HttpRequestListener httpResponeListener ) {
        // invitedCode and timeLine are both ints here and are sent as request parameters.
        String url = URLConst.UrlCpAct.GETENTERPRISEACTW_URL + "&userId="+UserUtil.getUserId();
        RequestParams para=new RequestParams();
        para.put("invitedCode", invitedCode);
        para.put("timeLine", timeLine);
        onHttpGet(url, para, httpResponeListener);
    }
    /**
     * 添加内附URL
     */
    public static void addActUrl( long actId,String urlStr, HttpRequestListener l) {
        String url = URLConst.UrlCpAct.GETADDACT_URL+ "&userId=" + UserUtil.getUserId() +"&activityId="+actId;
        RequestParams para=new RequestParams();
        // The body key depends on AppUtil.isEcnu(): introduceURL when it returns true, url
        // otherwise. The value is the same string either way.
        para.put(AppUtil.isEcnu() ? "introduceURL" : "url", urlStr);
        onHttpPost(url, para, l);
    }
}
