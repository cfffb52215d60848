/*
 * Runs the last registration step, which collects a nickname and password. The "finish" button
 * validates both, encrypts the password and calls the register API with the token given through
 * setToken. A status of 0 stores the user id, nickname and password in preferences and notifies
 * the host listener. Eye icons switch the password between hidden and visible input. A TextWatcher
 * on the nickname's inner EditText caps the nickname's byte length.
 */
package com.neusoft.core.ui.fragment.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.login.RegisterNickResponse;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.login.listener.OnRegistListener;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.core.ui.view.widget.ResizeLayout;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.DESedeUtil;
import com.umeng.analytics.MobclickAgent;

public class RegistPwdFragment extends BaseFragment implements TextWatcher {

	private ImageView imgOpen, imgClose;

	private NeuButton btnFinish;

	private NeuImageView imgBack;

	private TextView titleTxt;

	private ResizeLayout relRoot;

	private LoginEditText edtNickName, edtPwd;

	private String mToken;

	/**
	 * This stays null if the host activity does not implement OnRegistListener, because onAttach
	 * only logs the failed cast. Every use checks for null.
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
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_login_regist_pwd);
	}

	@Override
	protected void initView() {
		edtNickName = (LoginEditText) findViewById(R.id.edt_nick);
		edtPwd = (LoginEditText) findViewById(R.id.edt_pwd);

		btnFinish = (NeuButton) findViewById(R.id.btn_ok);
		relRoot = (ResizeLayout) findViewById(R.id.rel_regist_bg);
		imgBack = (NeuImageView) findViewById(R.id.img_regist_back);

		titleTxt = (TextView) findViewById(R.id.title_txt);
		imgClose = (ImageView) findViewById(R.id.pwd_edit_close);
		imgOpen = (ImageView) findViewById(R.id.pwd_edit_open);

		// The root layout is registered as a click target, but onClick has no branch for its id,
		// so its clicks reach only super.onClick.
		imgBack.setOnClickListener(this);
		relRoot.setOnClickListener(this);

		relRoot.setOnResizeEnable(true);

		btnFinish.setOnClickListener(this);

		imgClose.setOnClickListener(this);
		imgOpen.setOnClickListener(this);

		// This stores the inner EditText that afterTextChanged reads. It must be set before the
		// watcher is added, or the first callback would see a null field.
		editText = edtNickName.getEditText();
		editText.addTextChangedListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		edtNickName.setText("");
		edtPwd.setText("");
		titleTxt.setText("手机号注册");
		edtPwd.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
	}

	/**
	 * This token is passed unchanged to the register call. If it is never set, the request carries
	 * null.
	 */
	public void setToken(String token) {
		this.mToken = token;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The analytics event is logged before validation, so it counts every tap, including taps
		// with invalid input.
		if (id == R.id.btn_ok) {
			MobclickAgent.onEvent(getContext(), MobclickAgentConst.Signin_Finish);
			onRegisterFinish();
		} else if (id == R.id.img_regist_back) {
			if (listener != null) {
				listener.backRegistPhoneNo();
			}
		} else if (id == R.id.pwd_edit_close) {
			imgClose.setVisibility(View.INVISIBLE);
			imgOpen.setVisibility(View.VISIBLE);
			edtPwd.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// Changing the input type can move the caret, so it is put back at the end of the
			// password.
			cursorOnLastPosition();
		} else if (id == R.id.pwd_edit_open) {
			imgClose.setVisibility(View.VISIBLE);
			imgOpen.setVisibility(View.INVISIBLE);
			edtPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			cursorOnLastPosition();
		}
	}

	private void cursorOnLastPosition(){
		Editable etable = edtPwd.getEditText().getText();
		Selection.setSelection(etable, etable.length());
	}
	/**
	 * Nothing is sent unless checkEditInput passes. The password is trimmed and encrypted, and the
	 * nickname is sent as typed. A null response or a non-zero status is ignored without any
	 * message.
	 */
	private void onRegisterFinish() {
		if (checkEditInput()) {
			HttpLoginApi
					.getInstance(getActivity())
					.register(
							mToken,
							DESedeUtil.encryptMode("YOUR_DESEDE_KEY",
									edtPwd.getText().trim()),
							edtNickName.getText(), true,
							new HttpResponeListener<RegisterNickResponse>() {

								@Override
								public void responeData(RegisterNickResponse rsp) {
									if (rsp != null&&rsp.getStatus()==0) {
										showToast("注册成功");

										AppContext.getInstance().getPreUtils()
												.put("user_id",
														rsp.getUserId());
										AppContext
												.getInstance()
												.getPreUtils()
												.put("settings_nick_name",
														edtNickName.getText());

										AppContext.getInstance().getPreUtils().put("user_pwd", edtPwd.getText());
										if (listener != null) {
											listener.onRegistSuccess();
										}
									}

								}
							});
		}
	}

	/**
	 * Checks run in order: the nickname must not be blank, then the password must not be blank,
	 * then the untrimmed password must match the pattern. The pattern allows 6 to 12 ASCII
	 * letters, digits or underscores. For example, "abc12" fails with five characters, "abc_123"
	 * passes, and " abc123" fails because of its leading space.
	 */
	private boolean checkEditInput() {
		boolean isSucess = false;
		if (edtNickName.getText() == null
				|| edtNickName.getText().toString().trim().length() == 0) {
			showHintDialog("昵称不能为空");
		} else if (edtPwd.getText() == null
				|| edtPwd.getText().toString().trim().length() == 0) {
			showHintDialog("密码不能为空");
		} else {
			String regex = "^[0-9A-Za-z_]{6,12}$";
			if (!edtPwd.getText().toString().matches(regex)) {
				showHintDialog("密码为6-12字母，数字，下划线");
			} else {
				isSucess = true;
			}
		}
		return isSucess;
	}

	public void showHintDialog(String content) {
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Counts bytes in the platform default charset, not characters. Under UTF-8, each Chinese
	 * character counts as 3 bytes, so 12 of them make exactly 36 bytes.
	 */
	private int calculateLength(String editTextValues) {
		byte[] s = editTextValues.getBytes();
		return s.length;
	}

	private EditText editText;

	@Override
	public void afterTextChanged(Editable s) {
		// The listener is removed first so that the deletions and the setText below do not fire
		// this callback again.
		int editStart = editText.getSelectionStart();
		int editEnd = editText.getSelectionEnd();
		editText.removeTextChangedListener(this);
		// Trim the nickname until its byte length fits the limit
		if (!TextUtils.isEmpty(editText.getText())) {
			// Each pass deletes the character before the caret, along with any selected text, then
			// steps the selection back and measures again. Example: pasting 40 ASCII characters
			// with the caret at the end removes the last 4.
			while (calculateLength(editText.getText().toString()) > 36) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
		}
		editText.setText(s);
		editText.setSelection(editStart);
		// The watcher is reattached only after the text and caret are restored.
		editText.addTextChangedListener(this);
	}

}
