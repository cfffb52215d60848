package com.neusoft.core.ui.fragment.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.neusoft.core.entity.login.RegistCheckNoResponse;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.login.common.PhoneAndCountryFragment;
import com.neusoft.core.ui.fragment.login.listener.OnForgetPwdListener;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.library.util.DESedeUtil;

/**
 * First step of the forgotten-password flow. It checks with the server that the entered phone
 * number is registered. onClickNext shows a loading dialog and sends the encrypted number and
 * device serial through HttpLoginApi.checkPhoneW. checkPhoneSuccess then either hands the token,
 * phone and area code to the activity's onForgetPwdCode or shows a hint dialog. The layout,
 * edtTel, titleTxt and areaCode come from PhoneAndCountryFragment.
 */
public class ForgetPwdTelFragment extends PhoneAndCountryFragment {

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

	/**
	 * 向服务器校验手机号是否已注册，已注册则进入验证码页面，否则提示用户。
	 */
	@Override
	public void onClickNext() {
		showLoadingDialog();
		HttpLoginApi
				.getInstance(getActivity())
				.checkPhoneW(
						DESedeUtil.encryptMode("YOUR_DESEDE_KEY", edtTel.getText().trim()
								.replace(" ", "")),
						0,
						DESedeUtil.encryptMode("YOUR_DESEDE_KEY", StringUtil.getText(Build.SERIAL)),
						areaCode, false,
						new HttpResponeListener<RegistCheckNoResponse>() {
							@Override
							public void responeData(RegistCheckNoResponse response) {
								// A null response only closes the loading dialog, with no message
								// to the user.
								if (response != null) {
									checkPhoneSuccess(response);
								} else {
									dismissLoadingDialog();
								}
							}
						});

	}

	protected void checkPhoneSuccess(RegistCheckNoResponse response) {
		if (response != null && listener != null) {
			// Status 0 with phoneStatus 1 means the number is registered and the flow goes on to
			// the code step. Status 0 with phoneStatus 0 means it is not registered. Any other
			// combination shows a generic failure.
			if (response.getStatus() == 0 && response.getPhoneStatus() == 1) {
				dismissLoadingDialog();

				listener.onForgetPwdCode(response.getToken(), edtTel.getText()
						.trim(), areaCode);

			} else if (response.getStatus() == 0
					&& response.getPhoneStatus() == 0) {
				showHintDialog("手机号码未注册");
				dismissLoadingDialog();
			} else {
				showHintDialog("修改密码失败");
				dismissLoadingDialog();
			}
		}
	}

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

}
