/*
 * Downloads a response into a given File through android-async-http and hands the result to the
 * subclass through responeData. A progress dialog can be shown from onStart to onFinish. setClassT
 * must run before the request starts, because onStart reads the loading flag and the dialog is
 * built on mContext. Success passes the downloaded file and failure passes null.
 */
package com.neusoft.core.http.response;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.neusoft.core.app.AppContext;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public abstract class HttpFileResponeListener extends FileAsyncHttpResponseHandler {

    protected Context mContext;
    private ProgressDialog pDialog;
    private boolean isShowLoading = false;

    public HttpFileResponeListener(File file) {
        super(file);
    }

    public void setClassT(Context context, boolean isShowLoading) {
        mContext = context;
        this.isShowLoading = isShowLoading;
    }

    @Override
    public void onStart() {
        if (isShowLoading) {
            showLoadingDialog();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        responeData(file);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        // Null is the only failure signal the subclass gets; the status code, throwable and
        // partial file are dropped here.
        responeData(null);
    }

    public void onFailure(String status, String info) {
        AppContext.showToast(info);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (isShowLoading) {
            dismissLoadingDialog();
        }
    }

    /**
     * 显示dialog
     */
    public void showLoadingDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);
        }

        try {
            pDialog.setMessage("正在加载数据...");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消dialog
     */
    public void dismissLoadingDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Clearing the reference makes the next showLoadingDialog build a new dialog on
            // whatever mContext holds then.
            pDialog = null;
        }
    }

    public abstract void responeData(File file);
}
