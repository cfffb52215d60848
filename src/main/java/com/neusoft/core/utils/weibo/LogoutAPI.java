package com.neusoft.core.utils.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Revokes the Weibo authorization of the app (the OAuth2 revoke call of the Weibo open API), sent
 * through the Weibo SDK's request runner.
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
	public void logout(RequestListener listener) {
		WeiboParameters params = new WeiboParameters(appKey);
		params.put("access_token", accessToken == null ? "" : accessToken.getToken());
		new AsyncWeiboRunner(context).requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
	}
}
