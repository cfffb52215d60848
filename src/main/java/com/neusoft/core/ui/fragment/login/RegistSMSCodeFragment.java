/*
 * Runs the SMS-code step of registration on top of SMSCodeCheckFragment, which supplies the token,
 * phone number, area code and title. A successful check passes the token to the host's
 * onRegistInfo, and "back" returns to the phone step. Requesting a new code calls the phone-check
 * API again and does not handle its reply.
 */
package com.neusoft.core.ui.fragment.login;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.neusoft.core.entity.login.RegistSMSCodeResponse;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.ui.fragment.login.common.SMSCodeCheckFragment;
import com.neusoft.core.ui.fragment.login.listener.OnRegistListener;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.library.util.DESedeUtil;

public class RegistSMSCodeFragment extends SMSCodeCheckFragment {

	/**
	 * This stays null if the host does not implement OnRegistListener, because onAttach only logs
	 * the failure.
	 */
	private OnRegistListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnRegistListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState){
		super.initData(savedInstanceState);
		titleTxt.setText("手机号注册");
	}

	@Override
	public void onBack() {
		if (listener != null) {
			listener.backRegistPhoneNo();
		}
	}

	@Override
	public void onCheckSuccess(RegistSMSCodeResponse rsp) {
		if (rsp != null) {
			if (rsp.getStatus() == 0&&listener!=null) {
				listener.onRegistInfo(token);
			} else {
				showToast(rsp.getMessage());
			}
		}
	}
		
	@Override
	public void onCheckSuccess() {
		// This overload advances straight to the info step with the current token.
		listener.onRegistInfo(token);
	}
	
	
	@Override
	public void onRegetSuccess(RegistSMSCodeResponse rsp) {
	}

	/**
	 * The listener passed is null, and onRegetSuccess is empty, so the outcome of the re-request
	 * is never processed here.
	 */
	@Override
	public void onRegetCode() {
		// 重新获取验证码时，调用接口
		HttpLoginApi
				.getInstance(getActivity())
				.checkPhone(
						DESedeUtil.encryptMode("YOUR_DESEDE_KEY",
								phoneNo),
						0,
						DESedeUtil.encryptMode("YOUR_DESEDE_KEY",
								StringUtil.getText(Build.SERIAL)), areaCode,
						true,
						null);
	}

}
