/*
 * Login chooser that starts phone login or registration, or runs one of three third-party
 * authorizations and turns the result into an app login. WeChat authorization opens the WeChat
 * app; when a subclass hands back the code, requestAccessToken trades it for a token, openid and
 * nickname. QQ results arrive in BaseUiListener and Weibo results in AuthListener. Every
 * third-party path ends in loginThird, which logs in or registers on the server with the
 * platform's id and token, stores the user's details in preferences, records the login way and
 * opens HomeActivity.
 */
package com.neusoft.core.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.login.RegisterThirdResponse;
import com.neusoft.core.entity.wechat.AccessTokenResponse;
import com.neusoft.core.entity.wechat.UserInfoResponse;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.ex.HttpWeChatApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录方式选择：手机号登录、注册，或用微信、QQ、微博账号登录
 */
public class LoginWayBaseActivity extends BaseActivity {

	/** 登录方式（与账号绑定页一致）：2 微博，3 QQ，6 微信 */
	private static final int LOGIN_WAY_SINA = 2;
	private static final int LOGIN_WAY_QQ = 3;
	private static final int LOGIN_WAY_WECHAT = 6;

	/**
	 * 注意：SsoHandler 仅当 SDK 支持 SSO 时有效
	 */
	private SsoHandler mSsoHandler;

	private Tencent mTencent;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_login_way);
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		findViewById(R.id.btn_login_wechat).setOnClickListener(this);
		findViewById(R.id.btn_login_qq).setOnClickListener(this);
		findViewById(R.id.btn_login_sina).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_login) {
			startActivity(mContext, LoginActivity.class);
		} else if (id == R.id.btn_regist) {
			startActivity(mContext, RegistActivity.class);
		} else if (id == R.id.btn_login_wechat) {
			loginWeChat();
		} else if (id == R.id.btn_login_qq) {
			loginQQ();
		} else if (id == R.id.btn_login_sina) {
			loginSina();
		}
	}

	/**
	 * 微信授权；授权返回的 code 由子类在 onResume 中交给 requestAccessToken
	 */
	private void loginWeChat() {
		// This check comes first because authorization runs through the installed WeChat app;
		// without it the user only gets a toast.
		if (!AppContext.getInstance().getIWXAPI().isWXAppInstalled()) {
			showToast("请先安装微信");
			return;
		}
		ShareUtil.loginWX();
	}

	private void loginQQ() {
		mTencent = Tencent.createInstance(Config.QQ_APPID, getApplicationContext());
		// The outcome of the QQ login arrives in BaseUiListener.
		mTencent.login(this, "all", new BaseUiListener());
	}

	private void loginSina() {
		// AuthInfo carries the app key, the OAuth redirect address and the comma-separated scopes
		// asked of Weibo.
		AuthInfo authInfo = new AuthInfo(mContext, Config.SINA_APPKEY,
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, authInfo);
		// The SSO flow returns through onActivityResult, which is why the handler is kept in a
		// field.
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * 用微信授权返回的 code 换取 access_token 和 openid，再拉取微信昵称后登录
	 */
	protected void requestAccessToken(String code) {
		final HttpWeChatApi httpWeChatApi = new HttpWeChatApi(mContext);
		httpWeChatApi.getAccessToken(code, true, new HttpResponeListener<AccessTokenResponse>() {
			@Override
			public void responeData(final AccessTokenResponse token) {
				// Both the access token and the openid are needed for the user-info call and the
				// login, so if either is missing the flow stops with a toast.
				if (token == null || ObjectUtil.isNullOrEmpty(token.getAccess_token())
						|| ObjectUtil.isNullOrEmpty(token.getOpenid())) {
					showToast("微信授权失败");
					return;
				}
				httpWeChatApi.getUserInfo(token.getAccess_token(), token.getOpenid(), true,
						new HttpResponeListener<UserInfoResponse>() {
							@Override
							public void responeData(UserInfoResponse userInfo) {
								// A null user-info response still logs in, just with an empty
								// nickname.
								String nickName = userInfo == null ? "" : StringUtil.getText(userInfo.getNickname());
								// The openid and unionid are stored as the WeChat binding before
								// the server login runs, even if that login later fails.
								UserUtil.setBindingWeChatOpenId(token.getOpenid());
								UserUtil.setBindingWeChatUnionId(StringUtil.getText(token.getUnionid()));
								// For WeChat the openid is the account id, the access token is the
								// sign and the unionid is passed too; the QQ and Weibo paths pass
								// an empty unionid.
								loginThird(nickName, LOGIN_WAY_WECHAT, token.getOpenid(),
										token.getAccess_token(), StringUtil.getText(token.getUnionid()));
							}
						});
			}
		});
	}

	/**
	 * 第三方账号登录（首次登录时由服务器创建账号），成功后保存用户信息并进入首页
	 *
	 * @param sign 第三方平台授权的 access token
	 */
	private void loginThird(String nickName, final int loginWay, String openId, String sign, String unionId) {
		HttpLoginApi.getInstance(mContext).getRegisterThird("", nickName, loginWay, openId, sign, unionId, true,
				new HttpResponeListener<RegisterThirdResponse>() {
					@Override
					public void responeData(RegisterThirdResponse t) {
						// A null response ends the flow without any message.
						if (t == null) {
							return;
						}
						if (t.getStatus() == 0) {
							// Status 0 means the server accepted the login; these values are saved
							// before HomeActivity starts so they are already in place when it
							// opens.
							AppContext.getPreUtils().put("user_id", t.getUserId());
							AppContext.getPreUtils().put("settings_nick_name", t.getNickName());
							AppContext.getPreUtils().put("settings_head_img_version", t.getResVersion());
							UserUtil.setUserLoginWay(loginWay);

							startActivity(mContext, HomeActivity.class);
							// Finishing means back from the home screen does not return to this
							// chooser.
							finish();
						} else {
							showToast(t.getMsg());
						}
					}
				});
	}

	/**
	 * 微博授权结果需经 SsoHandler 回调 AuthListener
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// The handler is null until a Weibo login starts, so results of other requests pass
			// through without reaching the SDK.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证授权回调类
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// isSessionValid rejects an empty or expired token; a valid token is saved with
			// AccessTokenKeeper before the login.
			if (accessToken != null && accessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, accessToken);
				UserUtil.setBindingSinaOpenId(accessToken.getUid());
				// Weibo's uid is the account id and its token is the sign; no nickname is sent.
				loginThird("", LOGIN_WAY_SINA, accessToken.getUid(), accessToken.getToken(), "");
			} else {
				showToast("微博授权失败");
			}
		}

		/**
		 * Cancelling leaves the chooser open without any message.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast("微博授权失败");
		}
	}

	/**
	 * QQ SDK 的认证回调
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			try {
				// The SDK result arrives as an Object, so it is turned into text and parsed again
				// as JSON.
				JSONObject jsonObject = new JSONObject(String.valueOf(response));
				// A ret other than 0 is dropped silently. getString throws JSONException when
				// openid is missing, and that exception is only logged.
				if (jsonObject.getInt("ret") == 0) {
					String openId = jsonObject.getString("openid");
					UserUtil.setBindingQQOpenId(openId);
					// optString gives an empty sign when access_token is missing, whereas a
					// missing openid stops the login.
					loginThird("", LOGIN_WAY_QQ, openId, jsonObject.optString("access_token"), "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
			showToast("QQ授权失败");
		}

		@Override
		public void onCancel() {
		}
	}
}
