/*
 * Builds and sends the app's account requests: phone checks, SMS code request and check,
 * registration, password resets, third-party login, binding and unbinding, and the user's summary
 * and daily figures. Each public method either packs its arguments into loopj RequestParams and
 * hands them to the inherited onPostData, or joins them with '&' onto a URLConst base and hands
 * the string to the inherited onGetData. Both paths pass the response class to parse into, a flag
 * for a loading indicator and the caller's listener. Several requests read the inherited userId
 * field instead of taking the user as an argument, so they send whatever that field holds when
 * called.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.login.LoginResponse;
import com.neusoft.core.entity.login.RegistCheckNoResponse;
import com.neusoft.core.entity.login.RegistSMSCodeResponse;
import com.neusoft.core.entity.login.RegisterNickResponse;
import com.neusoft.core.entity.login.RegisterThirdResponse;
import com.neusoft.core.entity.run.UserLifeSummaryResponse;
import com.neusoft.core.entity.run.UserTodayInforResponse;
import com.neusoft.core.entity.settings.ThirdStatusEntity;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.user.UserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description:用户登录模块http请求
 */
public class HttpLoginApi extends HttpApi {

	/**
	 * Passes the context on to HttpApi; this class declares no fields of its own.
	 */
	public HttpLoginApi(Context mContext) {
		super(mContext);
	}

	public static HttpLoginApi getInstance(Context context) {
		// Creates a new instance on every call instead of caching one, so each caller gets an
		// object bound to the context it passes.
		return new HttpLoginApi(context);
	}

	/**
	 * 登录http请求
	 * @param deviceId
	 * @param phoneNum
	 * @param password
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void login(final String deviceId, final String phoneNum, final String password,
			boolean isShowLoading,
			final HttpResponeListener<LoginResponse> httpResponeListener) {

		// RequestParams takes alternating key and value arguments, so these three pairs become the
		// form fields deviceId, phoneNum and password in the POST body rather than in the URL.
		RequestParams params = new RequestParams("deviceId", deviceId, "phoneNum", phoneNum, "password", password);
		onPostData(URLConst.UrlLogin.LOGIN_URL, params, LoginResponse.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 验证手机号http请求
	 * @param accountNo
	 * @param accountType
	 * @param deviceId
	 * @param areaCode
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void checkPhone(String accountNo, final int accountType, final String deviceId, final String areaCode,
			boolean isShowLoading,
			final HttpResponeListener<RegistCheckNoResponse> httpResponeListener) {

		// String arguments go through encodeParam so that characters such as '&' or spaces cannot
		// split the query; accountType is an int and needs no escaping, and userId is appended
		// without encoding.
		String url = URLConst.UrlLogin.CHECKPHONE_URL + "&userId=" + userId
				+ "&deviceId=" + encodeParam(deviceId) + "&accountNo="
				+ encodeParam(accountNo) + "&areaCode="
				+ encodeParam(areaCode) + "&accountType=" + accountType;
		onGetData(url, RegistCheckNoResponse.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 验证手机号http请求
	 * @param accountNo
	 * @param accountType
	 * @param deviceId
	 * @param areaCode
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void checkPhoneW(String accountNo, final int accountType, final String deviceId, final String areaCode,
							boolean isShowLoading,
							final HttpResponeListener<RegistCheckNoResponse> httpResponeListener) {

		// Builds the same query as checkPhone but sends it to CHECKPHONEW_URL, so a change to the
		// parameters has to be made in both methods.
		String url = URLConst.UrlLogin.CHECKPHONEW_URL + "&userId=" + userId
				+ "&deviceId=" + encodeParam(deviceId) + "&accountNo="
				+ encodeParam(accountNo) + "&areaCode="
				+ encodeParam(areaCode) + "&accountType=" + accountType;
		onGetData(url, RegistCheckNoResponse.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 获取短信验证码http请求
	 * @param accountNo
	 * @param accountType
	 * @param areaCode
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void getSMSCode(final String accountNo, final int accountType, final String areaCode,
						   boolean isShowLoading,
						   final HttpResponeListener<RegistSMSCodeResponse> httpResponeListener) {

		// Unlike checkPhone, no userId or deviceId is sent here: only the account, its type and
		// the area code.
		String url = URLConst.UrlLogin.GETSMSCODE_URL + "&accountNo="
				+ encodeParam(accountNo) + "&accountType=" + accountType + "&areaCode="
				+ encodeParam(areaCode);
		onGetData(url, RegistSMSCodeResponse.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 检查验证码http请求
	 * @param token
	 * @param type
	 * @param code
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void checkSMSCode(final String token, final int type, final String code,
							 boolean isShowLoading,
							 final HttpResponeListener<RegistSMSCodeResponse> httpResponeListener) {

		// token and code are escaped; type is an int and is appended directly.
		String url = URLConst.UrlLogin.CHECKSMSCODE_URL + "&token=" + encodeParam(token)
				+ "&type=" + type + "&code=" + encodeParam(code);
		onGetData(url, RegistSMSCodeResponse.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 用户注册http请求
	 * @param token
	 * @param password
	 * @param nickName
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void register(final String token, final String password, final String nickName,
						 boolean isShowLoading,
						 final HttpResponeListener<RegisterNickResponse> httpResponeListener) {

		// Sent as POST form fields, so the password and nickname are not placed in the URL.
		RequestParams params = new RequestParams("token", token, "password", password, "nickName", nickName);
		onPostData(URLConst.UrlLogin.REGISTER_URL, params, RegisterNickResponse.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 修改密码http重置
	 * @param token
	 * @param pwd
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void updatePwd(final String token, final String pwd,
						  boolean isShowLoading,
						  final HttpResponeListener<CommonResp> httpResponeListener) {
		// Only token and pwd are sent; no user id is attached.
		RequestParams params = new RequestParams("token", token, "pwd", pwd);
		onPostData(URLConst.UrlLogin.UPDATEPWD_URL, params, CommonResp.class, isShowLoading,
				httpResponeListener);
	}

	/**
	 * 修改密码http重置（附带当前用户id）
	 * @param token
	 * @param pwd
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void updatePwd_W_L(final String token, final String pwd,
						  boolean isShowLoading,
						  final HttpResponeListener<CommonResp> httpResponeListener) {
		// The user id comes from UserUtil.getUserId() at call time, not from the userId field this
		// instance inherits.
		RequestParams params = new RequestParams("token", token, "pwd", pwd, "userId", UserUtil.getUserId());
		onPostData(URLConst.UrlLogin.UPDATEPWD_W_URL, params, CommonResp.class, isShowLoading,
				httpResponeListener);
	}

	/**
	 * 修改密码http重置
	 * @param token
	 * @param pwd
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void updatePwd_W(final String token, final String pwd,
						  boolean isShowLoading,
						  final HttpResponeListener<CommonResp> httpResponeListener) {
		// Takes the same parameters as updatePwd; only the target URL constant differs.
		RequestParams params = new RequestParams("token", token, "pwd", pwd);
		onPostData(URLConst.UrlLogin.UPDATEPWDW_URL, params, CommonResp.class, isShowLoading,
				httpResponeListener);
	}

	/**
	 * 修改密码http重置
	 * @param token
	 * @param pwd
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void updatePwd_W2(final String token, final String pwd,
						  boolean isShowLoading,
						  final HttpResponeListener<CommonResp> httpResponeListener) {
		// Puts the inherited userId field in the form ahead of token and pwd.
		RequestParams params = new RequestParams("userId", userId, "token", token, "pwd", pwd);
		onPostData(URLConst.UrlLogin.UPDATEPWDW2_URL, params, CommonResp.class, isShowLoading,
				httpResponeListener);
	}

	/**
	 * 第三方账号绑定手机号http请求
	 * @param token
	 * @param pwd
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void bindPhoneToThirdUser(final String token, final String pwd,
									 boolean isShowLoading,
									 final HttpResponeListener<CommonResp> httpResponeListener) {
		// Sends the same three form fields as updatePwd_W2, posted to the binding URL instead.
		RequestParams params = new RequestParams("userId", userId, "token", token, "pwd", pwd);
		onPostData(URLConst.UrlLogin.BINDPHONETOTHIRDUSER_URL, params, CommonResp.class,isShowLoading,
				httpResponeListener);
	}

	/**
	 * 获取用户当前身份信息、及生涯总结http请求
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void getUserLifeSummary(boolean isShowLoading,
								   final HttpResponeListener<UserLifeSummaryResponse> httpResponeListener) {
		// The only query parameter is the inherited userId.
		String url = URLConst.UrlHome.GETUSERLIFESUMMARY_URL + "&userId="
				+ userId;
		onGetData(url, UserLifeSummaryResponse.class, isShowLoading,
				httpResponeListener);
	}

	/**
	 * 获取用户当日目标汇总http请求
	 * @param day
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void getUserNowDayInfor(String day, boolean isShowLoading,
								   final HttpResponeListener<UserTodayInforResponse> httpResponeListener) {
		// day is escaped and sent in whatever format the caller supplies.
		String url = URLConst.UrlHome.GETUSERNOWDAYINFOR_URL + "&userId="
				+ userId + "&day=" + encodeParam(day);
		onGetData(url, UserTodayInforResponse.class, isShowLoading,
				httpResponeListener);
	}

	/**
	 * 第三方账号登录http请求
	 * @param password
	 * @param nickName
	 * @param openIdType
	 * @param openId
	 * @param sign
	 * @param unionId
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void getRegisterThird(String password, String nickName, int openIdType, String openId, String sign, String unionId,
			boolean isShowLoading,
			final HttpResponeListener<RegisterThirdResponse> httpResponeListener) {

		try {
			// nickName is encoded here with URLEncoder instead of encodeParam, so the
			// concatenation below uses it unchanged; for example "Tom & Jerry" becomes
			// "Tom+%26+Jerry". If UTF-8 encoding fails, the stack trace is printed and the raw
			// nickname is sent.
			nickName = URLEncoder.encode(nickName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Every string field except the already encoded nickName goes through encodeParam;
		// openIdType is an int and is appended directly.
		String url = URLConst.UrlLogin.REGISTERTHIRD_URL + "&password=" + encodeParam(password) + "&nickName=" + nickName
				+ "&openIdType=" + openIdType + "&openId=" + encodeParam(openId) + "&sign=" + encodeParam(sign) + "&unionId=" + encodeParam(unionId);
		onGetData(url, RegisterThirdResponse.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 获取用户三方帐号绑定状态http请求
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void getThirdStatus(boolean isShowLoading,
							   final HttpResponeListener<ThirdStatusEntity> httpResponeListener){
		// Asks for the binding state of the inherited userId only.
		String urlOne = URLConst.UrlBindingAccount.GETTHIRDSTATUS_URL + "&userId=" + userId;
		onGetData(urlOne, ThirdStatusEntity.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 添加用户三方帐号绑定http请求
	 * @param openId
	 * @param openIdType
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void updateThirdUser(String openId, int openIdType,
											boolean isShowLoading,
											final HttpResponeListener<CommonResp> httpResponeListener){
		// openId is escaped and openIdType is appended as an int; deleteThirdUser sends the same
		// parameter set to a different base constant.
		String urlOne = URLConst.UrlBindingAccount.UPDATETHIRDUSER_URL + "&userId=" + userId + "&openId=" + encodeParam(openId)
				+ "&openIdType=" + openIdType;

		onGetData(urlOne, CommonResp.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 解除用户三方帐号绑定http请求
	 * @param openId
	 * @param openIdType
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void deleteThirdUser(String openId, int openIdType,
								boolean isShowLoading,
								final HttpResponeListener<CommonResp> httpResponeListener){
		String urlOne = URLConst.UrlBindingAccount.DELETETHIRDUSER_URL + "&userId=" + userId + "&openId=" + encodeParam(openId)
				+ "&openIdType=" + openIdType;
		onGetData(urlOne, CommonResp.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 更新微信绑定信息http请求
	 * @param userId
	 * @param openId
	 * @param unionId
	 * @param isShowLoading
	 * @param httpResponeListener
	 */
	public void updateWXInfo(long userId, String openId, String unionId,
			boolean isShowLoading,
			final HttpResponeListener<CommonResp> httpResponeListener) {

		// userId here is the long parameter, which shadows the inherited field, so the caller
		// chooses which user is updated.
		String urlOne = URLConst.UrlBindingAccount.UPDATWXINFO_URL + "&userId=" + userId + "&openId=" + encodeParam(openId)
				+ "&unionId=" + encodeParam(unionId);
		onGetData(urlOne, CommonResp.class, isShowLoading, httpResponeListener);
	}

	/**
	 * 获取微信绑定公众号信息http请求
	 * @param httpResponeListener
	 */
	public void getWxBindingStatus(final HttpResponeListener httpResponeListener) {
		// The base address is written into the method rather than taken from URLConst, and userId
		// is appended without encoding.
		String urlOne = "http://api.example:8080/NewDEyes/getWXGZHStatus.do?appId=00100201_1.9.0&userId=" +
				userId;
		// The listener is raw-typed, the response is parsed as CommonResp, and the loading
		// indicator is always off for this request.
		onGetData(urlOne, CommonResp.class, false, httpResponeListener);
	}

	/**
	 * Escapes query values for the GET requests. String.valueOf turns null into the text "null",
	 * so a null argument is sent as that word instead of throwing. URLEncoder applies form
	 * encoding, for example "a b&c" becomes "a+b%26c".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, but the checked exception still has to be caught; the
			// fallback returns the value unescaped.
			return String.valueOf(value);
		}
	}
}
