package com.neusoft.core.ui.fragment.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.neusoft.core.entity.login.RegistSMSCodeResponse;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.login.common.SMSCodeCheckFragment;
import com.neusoft.core.ui.fragment.login.listener.OnForgetPwdListener;
import com.neusoft.library.util.DESedeUtil;

/**
 * Forgotten-password version of the shared SMS-code screen. It sets the title and sends results to
 * the activity through OnForgetPwdListener. A successful check passes a token to onRestPwd, which
 * moves the host to the reset step. Resending a code calls HttpLoginApi.getSMSCode with the
 * inherited phone number and area code. titleTxt, token, phoneNo and areaCode all come from
 * SMSCodeCheckFragment.
 */
public class ForgetPwdSMSCodeFragment extends SMSCodeCheckFragment {

	OnForgetPwdListener listener;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		titleTxt.setText("忘记密码");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (OnForgetPwdListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack() {
		if (listener != null) {
			listener.backForgetPwd();
		}
	}

	@Override
	public void onCheckSuccess(RegistSMSCodeResponse response) {

		if (response != null) {
			// Status 0 passes the response's token on, status 1 shows an error dialog, and any
			// other status gives no feedback.
			if (listener != null && response.getStatus() == 0) {
				listener.onRestPwd(response.getToken());
			} else if (response.getStatus() == 1) {
				showHintDialog("验证码错误...");
			}
		}
	}

	@Override
	public void onRegetSuccess(RegistSMSCodeResponse response) {
	}

	@Override
	public void showHintDialog(String message) {

		android.support.v7.app.AlertDialog.Builder dialog = new AlertDialog.Builder(
				getActivity());
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	@Override
	public void onCheckSuccess() {
		// This overload uses the token field from the parent class instead of a response.
		listener.onRestPwd(token);
		
	}

	@Override
	public void onRegetCode() {
		// Sends the DESede-encrypted phone number, mode 0 and the area code. The reply goes to
		// onRegetSuccess, which is empty here, so a resend gives the user no feedback.
		HttpLoginApi
		.getInstance(getActivity())
		.getSMSCode(
				DESedeUtil.encryptMode("YOUR_DESEDE_KEY", phoneNo),
				0,areaCode, true,
				new HttpResponeListener<RegistSMSCodeResponse>() {

					@Override
					public void responeData(RegistSMSCodeResponse response) {
						onRegetSuccess(response);
					}
				});
		
	}

}
