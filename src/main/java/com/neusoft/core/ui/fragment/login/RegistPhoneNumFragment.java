/*
 * Runs the phone-number step of registration. On "next" it shows a loading dialog and sends the
 * phone number (trimmed, spaces removed) and the device serial, both DESede-encrypted, to the
 * phone-check API along with the area code. The reply goes to checkPhoneSuccess. Only a status of
 * 0 with a phone status of 0 hands the returned token, phone and area code to the host activity.
 * Every other outcome shows a hint dialog.
 */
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
import com.neusoft.core.ui.fragment.login.listener.OnRegistListener;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.library.util.DESedeUtil;

public class RegistPhoneNumFragment extends PhoneAndCountryFragment {

	private OnRegistListener listener;
	
	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		super.onFragemntCreate(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState){
		super.initData(savedInstanceState);
		titleTxt.setText("手机号注册");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnRegistListener. A failed cast is rethrown with a
			// clearer message, so attaching to any other activity fails at once.
			listener = (OnRegistListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnRegistListener");
		}
	}
	
	
	/**
	 * The loading dialog is dismissed first, whatever the outcome. Example: status 0 with phone
	 * status 1 shows the "already registered or invalid" hint. Status 0 with phone status 2, a
	 * non-zero status, or a null listener all fall through to the generic failure hint.
	 */
	protected void checkPhoneSuccess(RegistCheckNoResponse rsp){
		
		this.dismissLoadingDialog();
		
		switch(rsp.getStatus()){
		case 0:
			if(rsp.getPhoneStatus() == 0 && listener != null){
				listener.onRegistCode(rsp.getToken(),edtTel.getText().trim(),areaCode);
				
			}else if(rsp.getPhoneStatus() == 1 && listener != null){
				showHintDialog("手机号已注册或不合法");
				this.dismissLoadingDialog();
				
			}else{
				showHintDialog("注册失败");
				this.dismissLoadingDialog();
			}
			break;
		case 1:
			
			showHintDialog("注册失败");
			this.dismissLoadingDialog();
			
			break;
		default:
			showHintDialog("注册失败");
			this.dismissLoadingDialog();
			
		}
	}
	
	/**
	 * Shows a message with a single OK button that only dismisses the dialog.
	 */
	public void showHintDialog(String content){
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage(content);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	@Override
	public void onClickNext() {
		//loading...
		showLoadingDialog();
		// The same key encrypts both the phone and the serial. Build.SERIAL passes through
		// StringUtil.getText before encryption.
		HttpLoginApi.getInstance(getActivity()).checkPhoneW(
				DESedeUtil.encryptMode("YOUR_DESEDE_KEY", edtTel.getText()
						.trim().replace(" ", "")),
				0,
				DESedeUtil.encryptMode("YOUR_DESEDE_KEY", StringUtil
						.getText(Build.SERIAL)), areaCode, false,
				new HttpResponeListener<RegistCheckNoResponse>() {

					@Override
					public void responeData(RegistCheckNoResponse rsp) {
						// A null response only closes the loading dialog, so the user sees no
						// message.
						if (rsp != null) {
							checkPhoneSuccess(rsp);
						} else {
							dismissLoadingDialog();
						}
					}
				});
	}
	
	
}
