/*
 * Runs the forgot-password flow in one fragment container. The phone-number fragment comes first,
 * the SMS code fragment follows onForgetPwdCode, and the reset fragment follows onRestPwd or
 * onRestOutChinaPwd. onForgetSuccess finishes the activity. isShowTelF records whether the phone
 * step is on screen, so back either leaves the activity or returns to the phone step.
 */
package com.neusoft.core.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.login.ForgetPwdResetFragment;
import com.neusoft.core.ui.fragment.login.ForgetPwdSMSCodeFragment;
import com.neusoft.core.ui.fragment.login.ForgetPwdTelFragment;
import com.neusoft.core.ui.fragment.login.listener.OnForgetPwdListener;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity implements OnForgetPwdListener {
	private ForgetPwdSMSCodeFragment fpSmsFragment;
	private ForgetPwdResetFragment pwdResetFragment;

	private ForgetPwdTelFragment pwdTelFragment;
	/**
	 * True only while the phone fragment is shown; each later step sets it to false and
	 * backForgetPwd sets it back to true.
	 */
	boolean isShowTelF = true;
	
	@Override
	protected void onActivityCreate(Bundle bundle) {
		setContentView(R.layout.activity_login_forget_password);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData(Bundle savedInstance) {
		pwdTelFragment = new ForgetPwdTelFragment();
		// The phone fragment is kept in a field so backForgetPwd can show the same instance again.
		instantiateFrament(R.id.fragment_container, pwdTelFragment);
	}

	@Override
	public void onForgetPwdCode(String token, String phoneNum,String areaCode) {
		fpSmsFragment = new ForgetPwdSMSCodeFragment();
		fpSmsFragment.init(token, 3, phoneNum, areaCode);
		instantiateFrament(R.id.fragment_container, fpSmsFragment);
		isShowTelF = false;
	}

	@Override
	public void onRestPwd(String token) {
		pwdResetFragment = new ForgetPwdResetFragment();
		// Both reset callbacks build the same fragment from the token alone.
		pwdResetFragment.setResetInfos(token);
		instantiateFrament(R.id.fragment_container, pwdResetFragment);
		isShowTelF = false;
	}

	@Override
	public void onRestOutChinaPwd(String token) {
		pwdResetFragment = new ForgetPwdResetFragment();
		pwdResetFragment.setResetInfos(token);
		instantiateFrament(R.id.fragment_container, pwdResetFragment);
		isShowTelF = false;
	}

	@Override
	public void backForgetPwd() {
		isShowTelF = true;
		instantiateFrament(R.id.fragment_container, pwdTelFragment);
	}

	@Override
	public void onForgetSuccess() {
		finish();
	}

	@Override
	public void onBackPressed() {
		if(isShowTelF){
			finish();
		}else{
			// From the SMS or reset step, back jumps straight to the phone step rather than one
			// step back.
			backForgetPwd();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
