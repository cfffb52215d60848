/*
 * Runs phone binding as a sequence of fragments in one container, starting with the SMS code
 * fragment. Its bindingComplete callback either swaps in a password fragment, passing type and
 * phone number as arguments, or returns the phone number to the caller with BINDING_PHONE_SUCCESS
 * and closes.
 */
package com.neusoft.core.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.setting.GetSMSAuthCodeFragment;
import com.neusoft.core.ui.fragment.setting.SetPwdFragment;
import com.neusoft.core.ui.fragment.setting.listener.OnBindingCompleteListener;

public class BindingPhoneNumActivity extends BaseActivity implements OnBindingCompleteListener{
	
	private GetSMSAuthCodeFragment getSMSFragment;
	private SetPwdFragment setPwdFragment;
	
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_binding_phonenum);
	}

	@Override
	protected void initView() {
		// Created here because initData attaches it to the container right afterwards.
		getSMSFragment = new GetSMSAuthCodeFragment();
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("绑定手机");
		instantiateFrament(R.id.fragment_container,getSMSFragment);
		
	}

	/**
	 * 接口回调，根据标识改变fragment界面
	 * 未完成时进入设置密码，完成时返回手机号
	 */
	@Override
	public void bindingComplete(boolean isComplete,String type,String phoneNum) {
		if(!isComplete){
			//设置密码
			setPwdFragment = new SetPwdFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putString("phoneNum", phoneNum);
			setPwdFragment.setArguments(bundle);
			instantiateFrament(R.id.fragment_container,setPwdFragment);
		}else{
			Intent intent = new Intent();
			intent.putExtra("phoneNum", phoneNum);
			// BindingAccountBaseActivity checks this result code, together with a non-null intent,
			// before reloading its binding list.
			setResult(BindingAccountBaseActivity.BINDING_PHONE_SUCCESS, intent);
			finish();
		}
		
	}
	
}
