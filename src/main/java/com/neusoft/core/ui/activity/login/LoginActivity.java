/*
 * Phone and password login screen. A text watcher formats the phone number as 3-4-4 digits with
 * spaces, and the two eye icons switch the password between hidden and visible. onLogin checks the
 * input, then encrypts the device serial, the phone number without spaces and the password, each
 * with DESedeUtil and DES_KEY, and sends them through HttpLoginApi. A status of 0 saves the user
 * details in preferences, sets login way 4, opens HomeActivity and finishes; any other status
 * shows the server's message. Page start and end are reported to MobclickAgent in onResume and
 * onPause.
 */
package com.neusoft.core.ui.activity.login;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.login.LoginResponse;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.common.StatusBarUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.DESedeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Key passed to DESedeUtil for each login field sent in onLogin.
	 */
	private static final String DES_KEY = "YOUR_DES_KEY";

	private LoginEditText edtName, edtPwd;
	private NeuButton btnLogin;
	private TextView txtForgetPwd;
	private NeuImageView imgBack;
	/**
	 * Exactly one of these two icons is visible at a time; each click swaps them and the password
	 * input type.
	 */
	private ImageView imgClose,imgOpen;

	@Override
	protected void onActivityCreate(Bundle bundle) {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_title);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		
		StatusBarUtil.setTranslucent(this);
		edtName = (LoginEditText) this.findViewById(R.id.edt_name);
		edtPwd = (LoginEditText) this.findViewById(R.id.edt_pwd);
		btnLogin = (NeuButton) this.findViewById(R.id.btn_login);
		txtForgetPwd = (TextView) this.findViewById(R.id.txt_forget_pwd);
		imgBack = (NeuImageView) this.findViewById(R.id.img_login_back);
		imgClose = (ImageView) this.findViewById(R.id.pwd_edit_close);
		imgOpen = (ImageView) this.findViewById(R.id.pwd_edit_open);
		btnLogin.setOnClickListener(this);
		txtForgetPwd.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		imgOpen.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The password starts hidden, so imgClose should be the icon shown first in the layout.
		edtPwd.getEditText().setInputType(
				InputType.TYPE_TEXT_VARIATION_PASSWORD|
				InputType.TYPE_CLASS_TEXT);
		edtName.getEditText().addTextChangedListener(tw);
	}

	// 手机号码输入时按 3-4-4 位自动插入或删除空格
	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count 1 means one character was typed; for example, typing the 4th digit of "1234"
			// gives "123 4" with the cursor at 5, and the 8th digit of the second group gives "123
			// 4567 8" with the cursor at 10; the setText call re-enters the watcher with count
			// equal to the whole new length, which matches neither branch, so it does not loop.
			if (count == 1) {
				if (s.length() == 4) {
					edtName.getEditText().setText(s.subSequence(0, s.length() - 1) + " " + s.subSequence(s.length() - 1, s.length()));
					edtName.getEditText().setSelection(5);
				}
				if (s.length() == 9) {
					edtName.getEditText().setText(s.subSequence(0, s.length() - 1) + " " + s.subSequence(s.length() - 1, s.length()));
					edtName.getEditText().setSelection(10);
				}
			} else if (count == 0) {
				if (s.length() == 4) {
					edtName.getEditText().setText(s.subSequence(0, s.length() - 1));
					edtName.getEditText().setSelection(3);
				}
				if (s.length() == 9) {
					edtName.getEditText().setText(s.subSequence(0, s.length() - 1));
					edtName.getEditText().setSelection(8);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_login) {
			onLogin();
		} else if (id == R.id.txt_forget_pwd) {
			onForgetPassword();
		} else if (id == R.id.img_login_back) {
			finish();
		} else if (id == R.id.pwd_edit_close) {
			imgClose.setVisibility(View.INVISIBLE);
			imgOpen.setVisibility(View.VISIBLE);
			// After the input type changes, the cursor is put back after the last character.
			edtPwd.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			cursorOnLastPosition();
		} else if (id == R.id.pwd_edit_open) {
			imgClose.setVisibility(View.VISIBLE);
			imgOpen.setVisibility(View.INVISIBLE);
			edtPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			cursorOnLastPosition();
		}

	}

	/**
	 * 将光标放到最后一位
	 */
	private void cursorOnLastPosition() {
		Editable etable= edtPwd.getEditText().getText();
		Selection.setSelection(etable, etable.length());
	}

	/**
	 * 登录操作
	 */
	protected void onLogin() {
		// Checks run in order and only the first failure is shown: empty phone, empty password,
		// then a password outside 6 to 12 letters, digits or underscores (for example, "abc12"
		// fails at 5 characters).
		if (edtName.getText().trim().length() == 0) {
			showToast("手机号码不能为空");
		} else if (edtPwd.getText() == null
				|| edtPwd.getText().trim().length() == 0) {
			showToast("密码不能为空");
		}else if(!edtPwd.getText().matches("^[0-9A-Za-z_]{6,12}$")){
			showToast("密码必须为6-12字母，数字，下划线");
		} else {
			MobclickAgent.onEvent(LoginActivity.this,MobclickAgentConst.UserLogin);
			// Each field is encrypted on its own; the spaces added by the watcher are removed
			// first, so "138 0013 8000" is sent as "13800138000".
			HttpLoginApi.getInstance(mContext).login(
					DESedeUtil.encryptMode(DES_KEY, StringUtil.getText(Build.SERIAL)),				//设备唯一标识
					DESedeUtil.encryptMode(DES_KEY, edtName.getText().trim().replace(" ", "")),		//手机号码
					DESedeUtil.encryptMode(DES_KEY, edtPwd.getText().trim()),			//密码
					true,
					new HttpResponeListener<LoginResponse>() {
						@Override
						public void responeData(LoginResponse t) {
							// A null response is ignored with no message; only status 0 counts as
							// success.
							if (t != null) {
								if (t.getStatus() == 0) {
									// 保存用户信息
									AppContext.getInstance().getPreUtils()
											.put("user_id", t.getUserId());
									AppContext.getInstance().getPreUtils()
											.put("settings_nick_name", t.getNickName());
									AppContext.getInstance().getPreUtils()
											.put("user_pwd", edtPwd.getText().trim());
									AppContext.getPreUtils().put(
											"settings_head_img_version",
											t.getResVersion());
									
									// 设置登录方式
									UserUtil.setUserLoginWay(4);
									
									startActivity(mContext,HomeActivity.class);
									finish();
								} else {
									showToast(t.getMessage());
								}
							}
						}
					});
		}
	}

	/**
	 * 忘记密码操作
	 */
	protected void onForgetPassword() {
		startActivity(mContext,ForgetPasswordActivity.class);
	}

	protected void onRegist() {
		// The registration event is logged before RegistActivity opens.
		MobclickAgent.onEvent(LoginActivity.this,MobclickAgentConst.UserRegister);
		startActivity(mContext, RegistActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with the page-end and pause calls in onPause, so each visit is reported as one
		// page session.
		MobclickAgent.onPageStart(MobclickAgentConst.UserLogin);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(MobclickAgentConst.UserLogin);
		MobclickAgent.onPause(this);
	}
}
