package com.neusoft.core.http.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Handler for plain requests to outside services (weather): the body is handed over as text, null
 * when the request failed.
 */
public abstract class SimpleLoadDatahandler extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        loadData(responseBody == null ? null : new String(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (error != null) {
            error.printStackTrace();
        }
        loadData(null);
    }

    public abstract void loadData(String content);
}
