/*
 * Final step of phone binding for a third-party login, with two modes chosen by the "type"
 * argument. A one-character type hides the password input and shows a message with the phone
 * number, and a longer type asks for a password of at least 6 characters. That password is sent
 * encrypted to bindPhoneToThirdUser along with the type. Both modes finish by calling
 * bindingComplete(true, "", phoneNum) on the host activity, which must implement
 * OnBindingCompleteListener.
 */
package com.neusoft.core.ui.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.setting.listener.OnBindingCompleteListener;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.core.ui.view.widget.ResizeLayout;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.WidgetUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.library.util.ScreenUtil;

/**
 * 描述：第三方登录手机绑定,处理手机绑定时手机已存在的问题
 */
public class SetPwdFragment extends BaseFragment{
	private ResizeLayout relRoot;
	private LoginEditText editPwd;
	private ImageView imgOpen;
	private ImageView imgClose;
	private NeuButton btnComplete;
	private TextView txtHint;
	
	private OnBindingCompleteListener mListener;
	//记录手机号码
	private String phoneNum;
	//是设置密码|零数据用户登陆
	private String type;
	
	
	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_set_pwd);
	}

	@Override
	protected void initView() {
		relRoot = (ResizeLayout) findViewById(R.id.rel_setpwd_bg);
		editPwd = (LoginEditText) findViewById(R.id.edit_pwd);
		imgOpen = (ImageView) findViewById(R.id.pwd_edit_open);
		imgClose = (ImageView) findViewById(R.id.pwd_edit_close);
	    txtHint = (TextView) findViewById(R.id.txt_hint);
		btnComplete = (NeuButton) findViewById(R.id.btn_complete);

		relRoot.setOnResizeEnable(true);
		relRoot.setOnClickListener(this);
		imgOpen.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The password starts out masked; the open and close icons switch between masked and
		// visible text.
		editPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Without arguments, type stays null and the complete button does nothing.
		if(getArguments()!=null){
			type = getArguments().getString("type");
			phoneNum = getArguments().getString("phoneNum");
			
			// The message is built from a string resource with the phone number filled in, and its
			// first 7 characters are enlarged to 20dp, so the formatted text must be at least 7
			// characters long or setSpan throws.
			if(type!=null&&type.length()==1){//零数据用户登录
				editPwd.setVisibility(View.GONE);
				imgOpen.setVisibility(View.GONE);
				imgClose.setVisibility(View.GONE);
				txtHint.setGravity(Gravity.CENTER_HORIZONTAL);
				txtHint.setPadding(0, 20, 0, 0);
				Spannable wordtoSpan = new SpannableString(String.format(getResources().getString(R.string.binding_phonenum_no_setpwd), phoneNum));
				wordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(getActivity(), 20)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				txtHint.setText(wordtoSpan);
			}else{
				// A longer type shows the password field and both eye icons with the set-password
				// hint.
				editPwd.setVisibility(View.VISIBLE);
				imgOpen.setVisibility(View.VISIBLE);
				imgClose.setVisibility(View.VISIBLE);
				txtHint.setText(getResources().getString(R.string.binding_phonenum_setpwd));
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; otherwise a ClassCastException naming
			// the activity is thrown.
			mListener = (OnBindingCompleteListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnBindingCompleteListener");
		}
	}	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.pwd_edit_open) {
				// Tapping the open icon masks the text and shows the close icon; the close icon
				// does the reverse, and both then move the cursor to the end of the text.
				imgClose.setVisibility(View.VISIBLE);
				imgOpen.setVisibility(View.INVISIBLE);
				editPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				WidgetUtil.cursorOnLastPosition(editPwd.getEditText());
		} else if (id == R.id.pwd_edit_close) {
				imgClose.setVisibility(View.INVISIBLE);
				imgOpen.setVisibility(View.VISIBLE);
				editPwd.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				WidgetUtil.cursorOnLastPosition(editPwd.getEditText());
		} else if (id == R.id.btn_complete) {
				// Clicks are ignored until a type has been read from the arguments.
				if(type!=null){
					clickBtnComplete();
				}
		}
	}
	
	/***
	 * 设置密码|登录按钮
	 */
	private void clickBtnComplete(){
		// A one-character type completes at once without any server call.
		if(type.length()==1){
			mListener.bindingComplete(true, "", phoneNum);
		}else{
			// The trimmed text must be at least 6 characters, so " abc12 " is rejected with 5,
			// while the untrimmed text is what gets encrypted and sent.
			if(ObjectUtil.isNullOrEmpty(editPwd.getText().trim())||editPwd.getText().trim().length()<6){
				showToast("请输入密码至少6位");
			}else{
		 		// The type string goes to the server as the first argument, and the password is
		 		// encrypted with DESedeUtil.
		 		HttpLoginApi.getInstance(getActivity()).bindPhoneToThirdUser(type, DESedeUtil.encryptMode("DESEDE_KEY_PLACEHOLDER", editPwd.getText()), true, new HttpResponeListener<CommonResp>() {
					
					@Override
					public void responeData(CommonResp response) {
						// Status 0 completes the binding and status 2 reports that the number is
						// already registered or bound; any other status or a null response shows
						// nothing.
						if(response!=null&&response.getStatus()==0){
							mListener.bindingComplete(true, "", phoneNum);
						}else if(response!=null&&response.getStatus()==2){
							showToast("该手机号已经注册或被绑定");
						}
					}
				});
			}
		}
		
	}
	
}
