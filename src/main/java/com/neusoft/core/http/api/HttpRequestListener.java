package com.neusoft.core.http.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.neusoft.library.util.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cz.msebera.android.httpclient.Header;

/**
 * Response handler that turns the JSON body into T and hands it to onResponse. T is the class
 * given to the constructor or, without one, the type argument of the anonymous subclass; with
 * neither (raw listener) the body is read as untyped JSON (a bare number arrives as a Double); a
 * null class hands the body over as a String.
 */
public abstract class HttpRequestListener<T> extends AsyncHttpResponseHandler {

	private Type mType;
	private ProgressDialog pDialog;

	public HttpRequestListener() {
		// Only the direct superclass is read. new Listener<X>(){} works, but an anonymous subclass
		// of a concrete subclass sees a plain Class and takes the raw branch.
		Type superType = getClass().getGenericSuperclass();
		if (superType instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
			// A type variable, as in new HttpRequestListener<T>(){} inside generic code, leaves
			// mType null, so the body arrives as a String.
			if (arg instanceof Class || arg instanceof ParameterizedType) {
				mType = arg;
			}
		} else {
			mType = Object.class;
		}
	}

	public HttpRequestListener(Class<T> clazz) {
		mType = clazz;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (byte[].class.equals(mType)) {
			onResponse((T) responseBody);
			return;
		}
		String content = responseBody == null ? null : new String(responseBody);
		LogUtil.e("--->" + content);
		if (mType == null || String.class.equals(mType)) {
			onResponse((T) content);
			return;
		}
		T result;
		try {
			// A null or empty body makes Gson return null, so onResponse can receive null.
			result = new Gson().fromJson(content, mType);
		} catch (Exception e) {
			// A body that is not the expected JSON is handled like a failed request.
			onFailure(statusCode, headers, responseBody, e);
			return;
		}
		// This call sits outside the try, so an exception from onResponse propagates and is not
		// reported through onFailure.
		onResponse(result);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		LogUtil.e("error code--->" + statusCode);
		if (error != null) {
			LogUtil.e("error --->" + error.toString());
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		dismissLoading();
	}

	public void showLoading(Context context) {
		showLoading(context, "正在加载数据...");
	}

	public void showLoading(Context context, String msg) {
		if (context == null) {
			return;
		}
		// The dialog keeps the first context given, and later calls reuse it until dismissLoading
		// clears it.
		if (pDialog == null) {
			pDialog = new ProgressDialog(context);
		}
		try {
			pDialog.setMessage(msg);
			// show() can throw once that context's window is gone; the error is only logged.
			pDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		if (pDialog != null) {
			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pDialog = null;
		}
	}

	public abstract void onResponse(T response);
}
