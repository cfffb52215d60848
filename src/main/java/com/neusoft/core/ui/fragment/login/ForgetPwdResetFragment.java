package com.neusoft.core.ui.fragment.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.login.listener.OnForgetPwdListener;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.core.ui.view.widget.ResizeLayout;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.DESedeUtil;

/**
 * Final step of the forgotten-password flow, where the user enters a new password. The host must
 * call setResetInfos with the token from the SMS step before OK is pressed, because that token
 * goes with the request. OK checks the password format, then sends the token and the
 * DESede-encrypted password through HttpLoginApi.updatePwd_W. Two eye icons switch the field
 * between hidden and visible input. Back and success are reported to the activity through
 * OnForgetPwdListener.
 */
public class ForgetPwdResetFragment extends BaseFragment {

	private ResizeLayout relRoot;
	private NeuButton loginBtn;
	private LoginEditText pwdEdit;
	private ImageView imgClose;
	private ImageView imgOpen;
	private NeuImageView imgBack;

	private TextView titleTxt;

	/**
	 * Token that authorises the reset; it is null until setResetInfos is called.
	 */
	private String mToken;

	/**
	 * 传递限制参数,用于修改密码
	 * 
	 * @param token
	 */
	public void setResetInfos(String token) {
		mToken = token;
	}

	private OnForgetPwdListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement OnForgetPwdListener, the ClassCastException is
			// caught and back and success events are not delivered.
			listener = (OnForgetPwdListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_login_reset_password);
	}

	@Override
	protected void initView() {
		pwdEdit = (LoginEditText) findViewById(R.id.edt_pwd);
		loginBtn = (NeuButton) findViewById(R.id.btn_ok);
		relRoot = (ResizeLayout) findViewById(R.id.rel_regist_bg);
		imgBack = (NeuImageView) findViewById(R.id.img_regist_back);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		imgClose = (ImageView) findViewById(R.id.pwd_edit_close);
		imgOpen = (ImageView) findViewById(R.id.pwd_edit_open);

		imgBack.setOnClickListener(this);
		relRoot.setOnClickListener(this);
		// Lets the root layout react to size changes, such as the soft keyboard opening.
		relRoot.setOnResizeEnable(true);
		loginBtn.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		imgOpen.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		pwdEdit.setText("");
		titleTxt.setText("忘记密码");
		pwdEdit.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_ok) {
			onPasswordReset();
		} else if (id == R.id.img_regist_back) {
			if (listener != null) {
				listener.backForgetPwd();
			}
		} else if (id == R.id.pwd_edit_close) {
			// The close icon switches the field to visible text and shows the open icon; the open
			// icon reverses this. Only one icon is visible at a time.
			imgClose.setVisibility(View.INVISIBLE);
			imgOpen.setVisibility(View.VISIBLE);
			pwdEdit.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// Changing the input type can reset the selection, so the cursor is moved back to the
			// end of the text.
			cursorOnLastPosition();
		} else if (id == R.id.pwd_edit_open) {
			imgClose.setVisibility(View.VISIBLE);
			imgOpen.setVisibility(View.INVISIBLE);
			pwdEdit.getEditText().setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			cursorOnLastPosition();
		}
	}

	/**
	 * 找到更新密码框密码的最后一位光标
	 */
	private void cursorOnLastPosition() {
		Editable etable = pwdEdit.getEditText().getText();
		Selection.setSelection(etable, etable.length());

	}

	/**
	 * 重新设置密码，密码应满足6~12位字母，数字，下划线
	 */
	private void onPasswordReset() {
		// Requires 6 to 12 characters, each a digit, ASCII letter or underscore. For example,
		// "abc_12" passes, while "abc12" (too short) and "abc-123" (has a hyphen) fail.
		String regex = "^[0-9A-Za-z_]{6,12}$";
		if (!pwdEdit.getText().toString().matches(regex)) {
			showHintDialog("密码为6-12字母，数字，下划线");
			return;
		}

		if (pwdEdit.getText()==null){
			showHintDialog("密码不能为空");
			return;
		}
		
		if (pwdEdit.getText().toString().trim().length()==0){
			showHintDialog("密码不能为空");
			return;
		}

		else {
			HttpLoginApi
					.getInstance(getActivity())
					.updatePwd_W(
							mToken,
							DESedeUtil
									.encryptMode(
											"YOUR_DESEDE_KEY",
											pwdEdit.getText()),
							true, new HttpResponeListener<CommonResp>() {

								@Override
								public void responeData(CommonResp response) {

									// Only status 0 counts as success and moves the host on. A
									// null response or any other status gives the user no message
									// here.
									if (response != null
											&& response.getStatus() == 0) {
										showToast("密码修改成功");
										if (listener != null) {
											listener.onForgetSuccess();
										}
									}

								}
							});
		}
	}

	/**
	 * Shows a modal message with a single confirm button that only dismisses it.
	 */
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
