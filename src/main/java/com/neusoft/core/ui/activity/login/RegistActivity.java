/*
 * Runs the registration steps as fragments swapped into one container, driven by OnRegistListener
 * callbacks from those fragments. The phone step leads to the SMS code step, the code step leads
 * to nickname and password, and success opens HomeActivity. isShowPhoneF tracks whether the phone
 * step is showing, so back returns to it from any later step and only leaves the screen from
 * there.
 */
package com.neusoft.core.ui.activity.login;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.fragment.login.RegistPhoneNumFragment;
import com.neusoft.core.ui.fragment.login.RegistPwdFragment;
import com.neusoft.core.ui.fragment.login.RegistSMSCodeFragment;
import com.neusoft.core.ui.fragment.login.listener.OnRegistListener;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 注册：手机号 → 短信验证码 → 昵称和密码
 */
public class RegistActivity extends BaseActivity implements OnRegistListener {

	/** 短信验证码用途：注册 */
	private static final int SMS_TYPE_REGIST = 1;

	private RegistPhoneNumFragment phoneNumFragment;
	private RegistSMSCodeFragment smsCodeFragment;
	private RegistPwdFragment pwdFragment;
	/**
	 * This is true only while the phone step is on screen; every callback that swaps fragments
	 * updates it.
	 */
	private boolean isShowPhoneF = true;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_login_regist);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData(Bundle savedInstance) {
		phoneNumFragment = new RegistPhoneNumFragment();
		instantiateFrament(R.id.fragment_container, phoneNumFragment);
	}

	@Override
	public void onRegistCode(String token, String phoneNo, String areaCode) {
		smsCodeFragment = new RegistSMSCodeFragment();
		// Passes the phone step's token, number and area code on, together with the registration
		// code type.
		smsCodeFragment.init(token, SMS_TYPE_REGIST, phoneNo, areaCode);
		instantiateFrament(R.id.fragment_container, smsCodeFragment);
		isShowPhoneF = false;
	}

	@Override
	public void onRegistInfo(String token) {
		pwdFragment = new RegistPwdFragment();
		pwdFragment.setToken(token);
		instantiateFrament(R.id.fragment_container, pwdFragment);
		isShowPhoneF = false;
	}

	@Override
	public void onRegistOutCountryInfo(String token) {
		// Numbers from outside the country go to the same nickname and password step.
		onRegistInfo(token);
	}

	@Override
	public void onRegistSuccess() {
		// 注册的是手机号账号
		UserUtil.setUserLoginWay(4);
		// Finishing after starting home means back from home does not reopen registration.
		startActivity(mContext, HomeActivity.class);
		finish();
	}

	@Override
	public void backRegistPhoneNo() {
		isShowPhoneF = true;
		// Reuses the phone fragment made in initData instead of creating a new one.
		instantiateFrament(R.id.fragment_container, phoneNumFragment);
	}

	@Override
	public void onBackPressed() {
		// From any later step, back goes to the phone step rather than the previous step; e.g.
		// from the password step it skips the code step.
		if (isShowPhoneF) {
			finish();
		} else {
			backRegistPhoneNo();
		}
	}
}
