/*
 * Turns an android-async-http response body into an object of type T and hands it to the subclass
 * via responeData. Raw bytes arrive in onSuccess(byte[]). If the configured class is byte[], they
 * pass through unchanged. Otherwise they become a String and Gson maps them onto innerClass. A
 * Gson exception or an HTTP failure ends in responeData(null), so subclasses must treat null as
 * failure. setClassT must be called before the request runs, since it supplies the target class,
 * the dialog context and the loading flag.
 */
package com.neusoft.core.http.response;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.neusoft.library.util.LogUtil;

import cz.msebera.android.httpclient.Header;

public abstract class HttpResponeListener<T> extends AsyncHttpResponseHandler {

  private Class<T> innerClass;
  protected Context mContext;
  private ProgressDialog pDialog;
  private boolean isShowLoading = false;

  public void setClassT(Class<T> innerClass, Context context, boolean isShowLoading) {
    this.innerClass = innerClass;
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
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    onSuccess(responseBody);
  }

  public void onProgress(int bytesWritten, int totalSize) {
  }

  public void onSuccess(String content) {
    try {
      Gson gson = new Gson();
      T resultObject = gson.fromJson(content, innerClass);
      responeData(resultObject);
    } catch (Exception e) {
      responeData(null);
      e.printStackTrace();
    }
  }

  public void onSuccess(byte[] content) {
    LogUtil.e("--->" + new String(content));
    // Class names are compared, so after setClassT(byte[].class, ...) Gson is skipped and the cast
    // to T holds; any other class, such as an entity type, goes through onSuccess(String) and
    // Gson.
    if (byte[].class.getName().equals(innerClass.getName())) {
      responeData((T) content);
    } else {
      onSuccess(new String(content));
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    try {
      LogUtil.e("error code--->" + statusCode);
      // When responseBody is null, new String throws here; the catch absorbs it and the finally
      // block still delivers null to the subclass.
      LogUtil.e("error --->" + new String(responseBody));
    } catch (Exception e1) {
      e1.printStackTrace();
    } finally {
      responeData(null);
    }
  }

  public void onFailure(String status, String info) {
  }

  @Override
  public void onFinish() {
    super.onFinish();
    // The dismiss is also wrapped in try/catch, so a failing dismiss cannot escape onFinish.
    if (isShowLoading && mContext != null) {
      try {
        dismissLoadingDialog();
      } catch (Exception e) {
        e.printStackTrace();
      }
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
      pDialog = null;
    }
  }

  public abstract void responeData(T entity);
}
