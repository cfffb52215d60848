package com.neusoft.core.utils.weibo;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import cz.msebera.android.httpclient.Header;

/**
 * Revokes the Weibo authorization of the app (the OAuth2 revoke call of the Weibo open API).
 */
public class LogoutAPI {

	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

	private final Context context;
	private final String appKey;
	private final Oauth2AccessToken accessToken;

	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/** Posts the revoke request; the listener gets the answer text or the error. */
	public void logout(final RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("source", appKey);
		params.put("access_token", accessToken == null ? "" : accessToken.getToken());
		new AsyncHttpClient().post(context, REVOKE_OAUTH_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (listener != null) {
					listener.onComplete(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (listener != null) {
					listener.onWeiboException(new WeiboException(throwable == null ? responseString : throwable.getMessage()));
				}
			}
		});
	}
}
