/*
 * A base screen that sends an SMS verification code through SMSSDK, runs a resend countdown, and
 * submits the code the user enters. init must supply the phone number and area code before
 * initData runs, because initData sends the first code at once. SDK results arrive through an
 * EventHandler that packs them into a Message for the Handler. The Handler calls the abstract
 * success hook, or shows the server's error detail in a dialog. The event handler is registered in
 * initData and unregistered in onDestroyView.
 */
package com.neusoft.core.ui.fragment.login.common;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.login.RegistSMSCodeResponse;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.core.ui.view.widget.ResizeLayout;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.LogUtil;

import org.json.JSONObject;

public abstract class SMSCodeCheckFragment extends BaseFragment{
	protected TextView txtPhone;
	protected LoginEditText edtTel;
	protected NeuButton btnNext;
	protected NeuImageView imgBack;
	private TextView txtSMSCode;
	protected int type; 
	protected String phoneNo;
	protected String areaCode;
	protected String token;
	protected ResizeLayout relRoot;
	protected TextView titleTxt;
	private EventHandler eventHandler;
	
	/**
	 * Must run before the view is created. A null phoneNo would make initData fail on trim, while
	 * a null areaCode falls back to "86".
	 */
	public void init(String token, int type, String phoneNo,
			String areaCode) {
		this.type = type;
		this.phoneNo = phoneNo;
		this.areaCode = areaCode;
		this.token = token;
		
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_login_smscode);
	}
	@Override
	protected void initView() {
		txtPhone = (TextView) findViewById(R.id.txt_phone_num);
		edtTel = (LoginEditText) findViewById(R.id.edt_tel);
		btnNext = (NeuButton) findViewById(R.id.btn_next);
		imgBack = (NeuImageView) findViewById(R.id.img_regist_back);
		relRoot = (ResizeLayout) findViewById(R.id.rel_regist_bg);
		txtSMSCode = (TextView) findViewById(R.id.txt_reget_code);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		relRoot.setOnResizeEnable(true);
		txtSMSCode.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		relRoot.setOnClickListener(this);
		txtSMSCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		// Clears the code field each time the view is built.
		edtTel.setText("");
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
        initMobSDK();
        // Integer.valueOf drops leading zeros, so "0086" is sent as "86". Spaces are removed, so
        // "138 1234 5678" becomes "13812345678". The handler returns false, so the send goes
        // ahead.
        SMSSDK.getVerificationCode(Integer.valueOf(areaCode != null?areaCode:"86").toString(), phoneNo.trim().replaceAll(" ",""), new OnSendMessageHandler() {
			@Override
			public boolean onSendMessage(String country, String phone) {
				return false;
			}
		});
		txtPhone.setText("验证码已发送至手机号"+phoneNo);
		txtSMSCode.setEnabled(false);
		  // A CountDownTimer of about 60 seconds, ticking every 1000 ms. The resend link stays
		  // disabled until onFinish re-enables it.
		  TimeCount time = new TimeCount(60011, 1000);
		  time.start();
	}

	/**
	 * Invoked from the Handler after server verification or smart verification succeeds. The
	 * overloads taking a response are not called here.
	 */
	public abstract void onCheckSuccess() ;
	public abstract void onCheckSuccess(RegistSMSCodeResponse response);
	public abstract void onRegetSuccess(RegistSMSCodeResponse response);
	@Override
	public void onClick(View v) {
		super.onClick(v);
		EditTextUtil.clearEditFoucus(getActivity(),edtTel.getEditText());
		int id = v.getId();
		if (id == R.id.btn_next) {
			onCheckSMSCode();
        	
        	// The code is submitted even when onCheckSMSCode has just shown the empty-field toast.
        	// The result comes back as EVENT_SUBMIT_VERIFICATION_CODE.
        	SMSSDK.submitVerificationCode(Integer.valueOf(areaCode != null?areaCode:"86").toString(), phoneNo.trim().replaceAll(" ",""), edtTel.getText());
			
		} else if (id == R.id.img_regist_back) {
			onBack();
			
		} else if(id == R.id.txt_reget_code){
        	// Disabling the link before starting a new timer stops repeated taps from sending more
        	// codes during the countdown.
        	txtSMSCode.setEnabled(false);
    		TimeCount time = new TimeCount(60011, 1000);
    		time.start();
        	
        	SMSSDK.getVerificationCode(Integer.valueOf(areaCode != null?areaCode:"86").toString(), phoneNo.trim().replaceAll(" ",""), new OnSendMessageHandler() {
				@Override
				public boolean onSendMessage(String country, String phone) {
					return false;
				}
			});
		}
	}
	public void onCheckSMSCode(){
		// Shows a toast for a null or empty entry only; it does not stop the caller.
		if(edtTel.getText() == null || "".equals(edtTel.getText())){
			showToast("验证码不能为空");
		}
	}
    public abstract void onBack();
    public abstract void onRegetCode();
    
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            LogUtil.e("--TimeCount-----" + millisInFuture);
        }
        @Override
        public void onFinish() {
        	txtSMSCode.setText("重新获取验证码");
        	txtSMSCode.setEnabled(true);
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
        	// Integer division shows whole seconds, e.g. 59500 ms left displays as 59.
        	txtSMSCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重新获取验证码");
        }
    }
    
	public void showHintDialog(String detail){
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage(detail);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dig = dialog.create();
		dig.show();
	}
	public void initMobSDK(){
		// Runs on every initData call, and a new event handler is registered each time.
		// onDestroyView removes the current one.
		SMSSDK.initSDK(getActivity(), Config.MOB_APPKEY, Config.MOB_APPSECRET,false);
		// Packs event, result and data into a Message so the UI work happens in handleMessage, on
		// the thread the Handler was bound to.
		eventHandler = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
		SMSSDK.registerEventHandler(eventHandler);
	}
	@Override
	public void onDestroyView() {
		// The null check and reset make this safe to reach when no handler was registered, and
		// stop a second unregister.
		if (eventHandler != null) {
			SMSSDK.unregisterEventHandler(eventHandler);
			eventHandler = null;
		}
		super.onDestroyView();
	}
	Handler handler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
			// On success, a submit event or a smart-verified get event calls onCheckSuccess. A
			// plain get event, where the SMS was simply sent, only dismisses the loading dialog.
			if (result == SMSSDK.RESULT_COMPLETE) {
                dismissLoadingDialog();
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证码验证成功
                	showToast("验证成功");
                	onCheckSuccess();
                }else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                	// For a get event the SDK data is cast to Boolean; true means the number
                	// passed smart verification without an SMS code.
                	boolean smart = (Boolean) data;
                	if (smart) {//智能校验成功
                		showToast("智能验证成功");
                		onCheckSuccess();
                	}
                }else {
                	((Throwable) data).printStackTrace();
                }
            } 
            
                // Error results carry a Throwable whose message is parsed as JSON. Any cast or
                // parse failure is caught and ignored, so no dialog appears.
                if (result == SMSSDK.RESULT_ERROR) {
                   dismissLoadingDialog();
					try {
						 Throwable throwable = (Throwable) data;
		                 throwable.printStackTrace();
		                 JSONObject object = new JSONObject(throwable.getMessage());
		                 String des = object.optString("detail");
		                 int status = object.optInt("status");
		                 // The dialog appears only when status is positive and detail is
		                 // non-empty; e.g. status 0 or a blank detail shows nothing.
		                 if(status > 0 && !TextUtils.isEmpty(des)){
		                     showHintDialog(des);
		                 }
					} catch (Exception e) {
					}
                
                } 
            
            }
       
};
}
