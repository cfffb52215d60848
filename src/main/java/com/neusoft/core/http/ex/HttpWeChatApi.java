/*
 * Calls WeChat's OAuth endpoints in two steps: trade an authorization code for an access token and
 * openid, then use both to fetch the user's profile. Both requests go through the inherited
 * onGetData and are parsed into the given response class.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.wechat.AccessTokenResponse;
import com.neusoft.core.entity.wechat.UserInfoResponse;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.response.HttpResponeListener;

/**
 * 用于微信授权
 */
public class HttpWeChatApi extends HttpApi {

    private static final String WECHAT_URL = "https://api.weixin.qq.com/sns/";

    public HttpWeChatApi(Context mContext) {
        super(mContext);
    }

    /**
     * 获取access_token和openid
     */
    public void getAccessToken(String code, boolean showing, HttpResponeListener<AccessTokenResponse> l) {
        // Sends the app id and secret from Config with the code; grant_type is fixed to
        // authorization_code, as the OAuth code exchange requires.
        String url = WECHAT_URL
                + "oauth2/access_token"
                + "?appid=" + Config.WEIXIN_APPID
                + "&secret=" + Config.WEIXIN_APPSECRET
                + "&code=" + code
                + "&grant_type=authorization_code";
        onGetData(url, AccessTokenResponse.class, showing, l);
    }

    /**
     * 拉取用户信息
     */
    public void getUserInfo(String access_token, String openid, boolean showing, HttpResponeListener<UserInfoResponse> l) {
        // Both values come from a successful getAccessToken response, so that call has to finish
        // first.
        String url = WECHAT_URL
                + "userinfo"
                + "?access_token=" + access_token
                + "&openid=" + openid;
        onGetData(url, UserInfoResponse.class, showing, l);
    }


}
