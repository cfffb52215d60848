/*
 * Subclasses build a URL, optionally turn a request bean into RequestParams with toRequestParams,
 * and then call a send helper; every helper goes through the one shared client. The instance
 * helpers hand mContext to their listener for its loading dialog, while the static ones need no
 * instance. getUserPwdMD5 produces the hex digest used as a signature.
 */
package com.neusoft.core.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.response.HttpFileResponeListener;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.utils.SimpleLoadDatahandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;

import cz.msebera.android.httpclient.Header;

/**
 * Base of the core.http.ex.Http*Api classes: sends their requests through the application's shared
 * AsyncHttpClient. The instance helpers feed an HttpResponeListener (JSON class, loading dialog on
 * mContext); the static helpers feed an HttpRequestListener.
 */
public class HttpApi {

    protected Context mContext;

    /** 当前登录用户id */
    protected long userId;

    public HttpApi(Context mContext) {
        this.mContext = mContext;
        // The user id is read once here, so an instance keeps the id of whoever was logged in when
        // it was created, even if the user changes later.
        this.userId = AppContext.getUserId_2();
    }

    /**
     * Every helper, static or not, fetches this same client, so any setting made on it applies to
     * every request sent here.
     */
    protected static AsyncHttpClient getClient() {
        return AppContext.getHttpClient();
    }

    /** GET, body parsed into clazz for the listener; a null listener sends without a reply. */
    protected void onGetData(String url, Class<?> clazz, boolean isShowLoading, HttpResponeListener l) {
        getClient().get(url, prepare(l, clazz, isShowLoading));
    }

    protected void onPostData(String url, RequestParams params, Class<?> clazz, boolean isShowLoading,
                              HttpResponeListener l) {
        getClient().post(url, params, prepare(l, clazz, isShowLoading));
    }

    /**
     * Returns the listener itself as the response handler, after giving it the result class,
     * context and loading flag. With no listener it returns a handler whose callbacks do nothing,
     * so the request is still sent and its reply is dropped.
     */
    @SuppressWarnings("unchecked")
    private AsyncHttpResponseHandler prepare(HttpResponeListener l, Class<?> clazz, boolean isShowLoading) {
        if (l == null) {
            return new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            };
        }
        l.setClassT(clazz, mContext, isShowLoading);
        return l;
    }

    protected void onGetFile(String url, boolean isShowLoading, HttpFileResponeListener l) {
        // Unlike prepare, this has no null check: a null listener throws NullPointerException here
        // before anything is sent.
        l.setClassT(mContext, isShowLoading);
        getClient().get(url, l);
    }

    protected void onGet(String url, SimpleLoadDatahandler handler) {
        getClient().get(url, handler);
    }

    protected static void onHttpGet(String url, HttpRequestListener listener) {
        getClient().get(url, listener);
    }

    protected static void onHttpGet(String url, RequestParams params, HttpRequestListener listener) {
        // For a GET, AsyncHttpClient appends params to the URL as a query string.
        getClient().get(url, params, listener);
    }

    protected static void onHttpPost(String url, RequestParams params, HttpRequestListener listener) {
        getClient().post(url, params, listener);
    }

    /**
     * Form fields from a request bean: every non-static field of its class and superclasses whose
     * value is not null, by field name.
     */
    protected static RequestParams toRequestParams(Object request) {
        RequestParams params = new RequestParams();
        // Walks from the request's own class up through its superclasses and stops before Object.
        // Subclass fields come first, so when a subclass and a superclass declare the same name,
        // the has check below keeps the subclass value. A null request throws NullPointerException
        // at getClass.
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Skips static fields such as serialVersionUID and synthetic ones such as an inner
                // class's hidden outer reference, since neither is request data.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(request);
                    // Primitive fields are boxed and never null, so an unset int is sent as "0";
                    // only null reference fields are left out. For example, a PersonSetRequest
                    // with only nickName set sends nickName plus resVersion=0 and birthday=0.
                    if (value != null && !params.has(field.getName())) {
                        params.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /** MD5 (hex) of the password saved at login, sent as the request signature. */
    protected String getUserPwdMD5() {
        String pwd = AppContext.getPreUtils().getString("user_pwd", "");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(pwd.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each byte into 0 to 255 before formatting, so a byte of
                // -1 prints as "ff" and the 16-byte digest becomes 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the error is logged and an empty string is returned
            // instead of a digest.
            e.printStackTrace();
            return "";
        }
    }
}
