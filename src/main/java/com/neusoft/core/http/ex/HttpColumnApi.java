/*
 * Sends the column list, search and share requests. Every method is static and posts all its
 * values, including the user id from UserUtil, as form fields to a fixed URLColumnConst endpoint
 * through onHttpPost.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.constant.URLColumnConst;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 专栏相关接口
 */
public class HttpColumnApi extends HttpApi {

    public HttpColumnApi(Context mContext) {
        super(mContext);
    }

    /**
     * 专栏列表接口(平台内所有用户)
     * @param type  0:全部,1-4:标签一到标签四
     * @param sp    用于分页的字段
     * @param pages    用于分页的字段
     */
    public static void columnListDisplay(int type,int sp,int pages,HttpRequestListener listener) {
        // Unlike the URL-built calls in the other API classes, userId travels in the POST body.
        RequestParams para = new RequestParams();
        para.put("userId", UserUtil.getUserId());
        para.put("type", type);
        para.put("sp", sp);
        para.put("pages", pages);
        onHttpPost(URLColumnConst.columnListDisplay, para, listener);
    }

    /**
     * 专栏查询接口(平台内所有用户)
     * @param keyword  词组或短语
     * @param sp    用于分页的字段
     * @param pages    用于分页的字段
     */
    public static void columnListSearch(String keyword,int sp,int pages,HttpRequestListener listener) {
        // The keyword is sent as given; paging uses the same sp and pages fields as
        // columnListDisplay.
        RequestParams para = new RequestParams();
        para.put("userId", UserUtil.getUserId());
        para.put("keyword", keyword);
        para.put("sp", sp);
        para.put("pages", pages);
        onHttpPost(URLColumnConst.columnListSearch, para, listener);
    }

    /**
     * 添加专栏到动态
     * @param content  专栏公众号的codeId
     * @param columnName   专栏名称
     * @param columnImg 专栏图片URL
     * @param url 微信链接
     * @param listener
     */
    public static void insertColumnToTrace(String content,String columnName,String columnImg,String url,HttpRequestListener listener) {
        // content holds the column's code id, and the other three fields describe the item added
        // to the trace.
        RequestParams para = new RequestParams();
        para.put("userId", UserUtil.getUserId());
        para.put("content", content);
        para.put("columnName", columnName);
        para.put("columnImg", columnImg);
        para.put("url", url);
        onHttpPost(URLColumnConst.insertColumnToTrace, para, listener);
    }

}
