/*
 * Lets the user verify a phone number by SMS and reports the result to the host activity through
 * OnBindingCompleteListener. Tapping get-code checks the number format, disables the button behind
 * a 60-second countdown and sends the encrypted number to the server. Only when the server says
 * the number is free is token set (type 2) and SMSSDK asked to send a code. SMSSDK results come in
 * through an EventHandler that forwards each one as a Message to a Handler, which does the UI work
 * and calls bindingComplete once a submit or smart check succeeds. The SDK handler is registered
 * in initData and removed in onDestroy, and the host activity must implement the listener or
 * onAttach throws.
 */
package com.neusoft.core.ui.fragment.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.login.RegistCheckNoResponse;
import com.neusoft.core.entity.login.RegistSMSCodeResponse;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.setting.listener.OnBindingCompleteListener;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.core.ui.view.widget.ResizeLayout;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.WidgetUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.util.DESedeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 描述：获取短信验证码界面
 */
public class GetSMSAuthCodeFragment extends BaseFragment{

	private OnBindingCompleteListener mListener;
	private ResizeLayout relRoot;
	private LoginEditText editPhone;
	private LoginEditText editAuthCode;
	private NeuButton btnGetAuthCode;
	private NeuButton btnNext;
	
	/**
	 * A new timer is made on each valid get-code tap; it is cancelled when the number is already
	 * taken or when server-side code checking succeeds.
	 */
	private TimeCount mTimeCount;
	/**
	 * Empty until a phone check or code request succeeds; clickNext refuses to submit while it is
	 * empty.
	 */
	private String token = "";
	private EventHandler eh;
    
    /**
     * Set to 2 after a passed phone check and to 3 by onGetSMSCodeSuccess; when it is 3,
     * bindingComplete receives "3" instead of the token.
     */
    private int type;// 返回类型 2 或 3

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_getsms_authcode);
		
	}

	@Override
	protected void initView() {
		relRoot = (ResizeLayout) findViewById(R.id.rel_sms_bg);
		editPhone = (LoginEditText) findViewById(R.id.edit_phone);
		editAuthCode = (LoginEditText) findViewById(R.id.edit_authcode);
		btnGetAuthCode = (NeuButton) findViewById(R.id.btn_get_authcode);
		btnNext = (NeuButton) findViewById(R.id.btn_next);
		
		relRoot.setOnResizeEnable(true);
		relRoot.setOnClickListener(this);
		btnGetAuthCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initMobSDK();
		// The limit of 13 allows more than the 11 digits the pattern wants, because spaces are
		// stripped before matching and before sending.
		editPhone.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
		editPhone.getEditText().addTextChangedListener(WidgetUtil.getTextWatcher(editPhone.getEditText()));
		editAuthCode.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; otherwise the cast fails and a
			// ClassCastException naming the activity is thrown.
			mListener = (OnBindingCompleteListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnBindingCompleteListener");
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_get_authcode) {
			// Compares the raw text to empty, so text made only of spaces passes here and is then
			// rejected by the pattern.
			if(!"".equals(editPhone.getText())){
                // Exactly 11 digits starting with 1 after spaces are removed: "138 0013 8000"
                // becomes "13800138000" and matches, while "2380013800" does not.
                Pattern pMobile = Pattern.compile("^1\\d{10}$");  
                Matcher matcher = pMobile.matcher(editPhone.getText().trim().replace(" ", ""));
                if (!matcher.matches()) {
                	showToast("请输入正确格式的手机号");
                }else {
                	// The button is disabled and the countdown started before the request, so
                	// repeated taps cannot start a second check.
                	btnGetAuthCode.setBackgroundResource(R.drawable.activity_gray_btn_bg);
                	btnGetAuthCode.setEnabled(false);
                	mTimeCount = new TimeCount(60000, 1000);
                	mTimeCount.start();
                	getSMSCode();
                }
			}else{
				showToast("手机号码不能为空");
			}
		} else if (id == R.id.btn_next) {
			clickNext();
		}
	}
	
	private void getSMSCode(){
		showLoadingDialog();
		// No SMS is requested here; it is sent only after checkPhone reports that the number is
		// free.
		checkPhone();
	}
	
	/**
	 * Status 0 stores the token and sets type 3; status 1 falls back to a phone check; any other
	 * status or a null response does nothing.
	 */
	private void onGetSMSCodeSuccess(RegistSMSCodeResponse response){
		if(response != null){
			if(response.getStatus()==0){
				token = response.getToken();
				type = 3;
				dismissLoadingDialog();
			}else if(response.getStatus()==1){
				checkPhone();
			}
		}
	}
	
	private void checkPhone(){
	    // Sends the space-free number and the device serial, each encrypted with DESedeUtil,
	    // together with the country code "0086".
	    HttpLoginApi.getInstance(getActivity()).checkPhoneW(DESedeUtil.encryptMode("DESEDE_KEY_PLACEHOLDER", editPhone.getText().trim().replace(" ", "")),
	    		0, DESedeUtil.encryptMode("DESEDE_KEY_PLACEHOLDER", StringUtil.getText(Build.SERIAL)), "0086",
	    		false, new HttpResponeListener<RegistCheckNoResponse>() {
					
					@Override
					public void responeData(RegistCheckNoResponse response) {
						if(response != null){
							checkPhoneSuccess(response);
						}else{
							// A null response only hides the dialog, so the button stays disabled
							// until the countdown ends.
							dismissLoadingDialog();
						}	
					}
				});
	}
	
	private void checkPhoneSuccess(RegistCheckNoResponse response) {
		dismissLoadingDialog();
		// Status 0 with phoneStatus 0 means the number is free: the token is kept, type is set to
		// 2 and SMSSDK sends the code to the number under country code "86".
		if(response.getStatus() == 0 && 
				response.getPhoneStatus() == 0){
			token = response.getToken();
			type = 2;
			SMSSDK.getVerificationCode("86", editPhone.getText().trim().replaceAll(" ", ""), new OnSendMessageHandler() {
				
				@Override
				public boolean onSendMessage(String country, String phone) {
					return false;
				}
			});
		}else if(response.getStatus() == 0 &&
				response.getPhoneStatus() == 1){
			// The number is already in use, so the countdown is stopped and the button is restored
			// at once instead of after 60 seconds.
			mTimeCount.cancel();
			btnGetAuthCode.setText("获取验证码");
			btnGetAuthCode.setBackgroundResource(R.drawable.activity_red_btn_background);
			btnGetAuthCode.setEnabled(true);
			showToast("该手机号码已经被其它账号使用,无法绑定");
		}else{
			// Any other status only shows a toast and leaves the countdown running.
			showToast("网络请求失败");
		}
	}
	
	private void clickNext() {
		if("".equals(token)){
			showToast("请先输入手机号获取验证码");
		}else{
			if("".equals(editAuthCode.getText())){
				showToast("请输入验证码");
			}else{
				// Verification runs inside SMSSDK; its result arrives later through the event
				// handler as EVENT_SUBMIT_VERIFICATION_CODE.
				SMSSDK.submitVerificationCode("86", editPhone.getText().trim().replaceAll(" ", ""), 
						editAuthCode.getText());
			}
		}
	}
	
	/**
	 * Checks the code with the server instead of SMSSDK; on status 0 it cancels the countdown and
	 * reports "3" for type 3, otherwise the token returned by the server.
	 */
	private void checkSMSCode(final String token, final int type){
		HttpLoginApi.getInstance(getActivity()).checkSMSCode(token, type, editAuthCode.getText(), true, new HttpResponeListener<RegistSMSCodeResponse>() {
			
			@Override
			public void responeData(RegistSMSCodeResponse response) {
				if(response != null){
					if(response.getStatus()==0){
						mTimeCount.cancel();
						mListener.bindingComplete(false, type == 3?String.valueOf(type): response.getToken(), editPhone.getText().trim().replace(" ", ""));
					}else{
						showToast(response.getMessage());
					}
				}
			}
		});
	}
	
    /**
     * Receives SMSSDK results packed by afterEvent: arg1 holds the event, arg2 the result and obj
     * the event data.
     */
    Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 分别判断是SDK哪种请求的回调
				dismissLoadingDialog();
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					showToast("验证成功");
					// A successful submit reports "3" when type is 3, otherwise the token from the
					// phone check, along with the space-free number.
					mListener.bindingComplete(false, type == 3?String.valueOf(type): token, editPhone.getText().trim().replace(" ", ""));
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// For the get-code event the data is a Boolean; true means smart verification
					// passed without an SMS, and false leaves the user waiting for the code.
					boolean smart = (Boolean)data;
					if(smart) {
	                    //通过“智能验证”
						showHintDialog("智能验证成功");
						mListener.bindingComplete(false, type == 3?String.valueOf(type): token, editPhone.getText().trim().replace(" ", ""));
	                } else {
	                    //依然走短信验证
	                }
				} else {
					((Throwable) data).printStackTrace();
					// Other completed events print their data as a Throwable and stop here.
					return;
				}
			}
			if (result == SMSSDK.RESULT_ERROR) {
				dismissLoadingDialog();
				try {
					Throwable throwable = (Throwable) data;
					throwable.printStackTrace();
					// The error message is parsed as JSON; "detail" is shown only when "status" is
					// positive and detail is not empty, and any parse failure is swallowed, so
					// nothing is shown.
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					int status = object.optInt("status");
					if (status > 0 && !TextUtils.isEmpty(des)) {
						showHintDialog(des);
						return;
					}
				} catch (Exception e) {
				}
			}
		}
	};
	
	public void showHintDialog(String des) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage(des);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	public void initMobSDK(){
		// Initialises SMSSDK with the app key and secret from Config before the event handler is
		// registered.
		SMSSDK.initSDK(getActivity(), Config.MOB_APPKEY, Config.MOB_APPSECRET, false);
		eh=new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                
                // The event is copied into a Message and sent to handler, so the dialogs, toasts
                // and listener calls run on the handler's thread and not on the SDK callback
                // thread.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
                
            }
        };
        
        SMSSDK.registerEventHandler(eh); //注册短信回调
	}

	@Override
	public void onDestroy() {
		if (eh != null) {
			// Unregistering the SDK handler and dropping queued messages keeps SDK results from
			// reaching the fragment after it is destroyed.
			SMSSDK.unregisterEventHandler(eh);
			eh = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Shows the seconds left on the get-code button and re-enables it when time runs out; for
	 * example, 45300 ms left shows "45秒后重新获取".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnGetAuthCode.setText("获取验证码");
			btnGetAuthCode.setBackgroundResource(R.drawable.activity_red_btn_background);
			btnGetAuthCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetAuthCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重新获取");
		}
	}
}
