/*
 * Builds the account-binding settings list. On start it asks the server for the user's phone
 * number and third-party binding status, saves any returned open ids through UserUtil, and turns
 * the status into one row per account. A successful bind, an unbind, a WeChat id update or a
 * completed phone binding all clear stateList and request the status again, so the rows are
 * rebuilt from scratch.
 */
package com.neusoft.core.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.settings.AccountBindingState;
import com.neusoft.core.entity.settings.ThirdStatusEntity;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.setting.BindingAccountAdapter;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号绑定
 */
public class BindingAccountBaseActivity extends BaseActivity {

	private ListView lvBinding;
	protected BindingAccountAdapter mAdapter;
	/**
	 * Rows handed to the adapter. handleData only appends to it, so every refresh clears it first
	 * or the rows would repeat.
	 */
	private List<AccountBindingState> stateList = new ArrayList<AccountBindingState>();
	/**
	 * 手机绑定成功时返回码
	 */
	public static final int BINDING_PHONE_SUCCESS =10;
	/**
	 * 绑定的手机号
	 */
	private String phoneNum;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_binding_account);
	}

	@Override
	protected void initView() {
		lvBinding = (ListView) findViewById(R.id.lv_binding);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("账号绑定设置");
		mAdapter = new BindingAccountAdapter(mContext);
		lvBinding.setAdapter(mAdapter);
		// 获取用户绑定的第三方账号信息
		requestThirdStatusData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 请求第三方用户是否绑定接口
	 */
	private void requestThirdStatusData() {
		
		HttpLoginApi.getInstance(mContext).getThirdStatus(true, new HttpResponeListener<ThirdStatusEntity>() {
			
			@Override
			public void responeData(ThirdStatusEntity response) {
				
				// A null or failed response still builds the rows, with an empty phone and status
				// string, so only the login-type check can set a state.
				if(response !=null && response.getStatus()==0){
					phoneNum = response.getMobileNum();
					setBindingOpenId(response);
					handleData(phoneNum,response.getThirdUserStatus());
				}else{
					handleData("","");
				}
				
				
			}
		});
	}
	/**
	 * 保存用户绑定的第三方用户信息
	 * @param thirdUser 
	 */
	private void setBindingOpenId(ThirdStatusEntity thirdUser ){
		// Only non-empty ids are saved, so an id stored earlier is never overwritten by an empty
		// one.
		if(!ObjectUtil.isNullOrEmpty(thirdUser.getQQOpenId())){
			UserUtil.setBindingQQOpenId(thirdUser.getQQOpenId());
		}
		if(!ObjectUtil.isNullOrEmpty(thirdUser.getWXOpenId())){
			UserUtil.setBindingWeChatOpenId(thirdUser.getWXOpenId());
		}
		if(!ObjectUtil.isNullOrEmpty(thirdUser.getWXUnionId())){
			UserUtil.setBindingWeChatUnionId(thirdUser.getWXUnionId());
		}
		if(!ObjectUtil.isNullOrEmpty(thirdUser.getWBOpenId())){
			UserUtil.setBindingSinaOpenId(thirdUser.getWBOpenId());
		}
	}
	/**
	 * 处理获取的三方绑定状态，并显示到ui上
	 */
	private void handleData(String phoneNum, String statusStr) {
		// The row for the account used to log in gets state 2 in place of its real status.
		int loginType = UserUtil.getUserLoginWay();
		AccountBindingState statePhone = new AccountBindingState();
		statePhone.setTitleName("手机");
		
		if(loginType==4){
			//当通过手机号登录时，禁用绑定按钮并隐藏状态文字
			statePhone.setIsBinding(2);
		}else if(phoneNum.length()>1){
			//手机号不为空
			statePhone.setIsBinding(1);
		}
		stateList.add(statePhone);
		// The WeChat row is left out when AppUtil.isEcnu() is true, which gives three rows instead
		// of four.
		if(!AppUtil.isEcnu()){
			AccountBindingState stateWeChat = new AccountBindingState();
			stateWeChat.setTitleName("微信账号");
			if(loginType==6){
				//当通过微信登录时，禁用绑定按钮并隐藏状态文字
				
				stateWeChat.setIsBinding(2);
			}else if(!"".equals(statusStr)){
				// The status string is read by position: index 0 is WeChat, 1 is Weibo and 2 is
				// QQ, each a single digit. For example, "101" gives WeChat 1, Weibo 0 and QQ 1, so
				// at least three digit characters are needed.
				stateWeChat.setIsBinding(Integer.valueOf(statusStr.substring(0, 1)));
			}
			stateList.add(stateWeChat);
		}
		
		AccountBindingState stateQQ = new AccountBindingState();
		stateQQ.setTitleName("QQ账号");
		if(loginType==3){
			//当通过QQ登录时，禁用绑定按钮并隐藏状态文字
			stateQQ.setIsBinding(2);
		}else if(!"".equals(statusStr)){
			stateQQ.setIsBinding(Integer.valueOf(statusStr.substring(2, 3)));
		}
		stateList.add(stateQQ);
		
		AccountBindingState stateSina = new AccountBindingState();
		stateSina.setTitleName("微博账号");
		if(loginType==2){
		//当通过微博登录时，禁用绑定按钮并隐藏状态文字
			stateSina.setIsBinding(2);
		}else if(!"".equals(statusStr)){
			stateSina.setIsBinding(Integer.valueOf(statusStr.substring(1, 2)));
		}
		stateList.add(stateSina);
		
		// The adapter receives the same list object that later refreshes clear and refill.
		mAdapter.setData(stateList);
	}

	
	/**
	 *  微博授权回调；手机绑定成功后重新获取绑定状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo authorization results go to the adapter's SSO handler first, whatever the request
		// code.
		if(mAdapter.getSsoHandler() !=null){
			mAdapter.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
		// BindingPhoneNumActivity returns this code with an intent holding the phone number, and
		// only that result reloads the list.
		if(resultCode==BINDING_PHONE_SUCCESS && data != null){
			stateList.clear();
			requestThirdStatusData();
		}
		
	}
    
	/**
	 * 第三方用户绑定账号接口,传入OpenId及对应类型
	 */
	public void updateThirdUser(String openId,int Type) {
		HttpLoginApi api = new HttpLoginApi(mContext);
		api.updateThirdUser(openId,Type,true,new HttpResponeListener<CommonResp>() {
			
			@Override
			public void responeData(CommonResp respData) {
				// Status 0 refreshes the list, status 2 shows the server message, and any other
				// status or a null response is ignored.
				if(respData != null && respData.getStatus()==0){
					stateList.clear();
					requestThirdStatusData();
				}else if(respData != null && respData.getStatus()==2){
					showToast(respData.getMsg());
				}
				
			}
		});
	}
	
	/**
	 * 新增或更新OpenId，UnionId，用于微信
	 */
	public void updateWXInfo(String OpenId,String UnionId){
		HttpLoginApi api = new HttpLoginApi(mContext);
		api.updateWXInfo(UserUtil.getUserId(),OpenId,UnionId,true,new HttpResponeListener<CommonResp>() {
			
			@Override
			public void responeData(CommonResp t) {
				// The list is reloaded whatever comes back, including a null response or a failed
				// status.
				stateList.clear();
				requestThirdStatusData();
				
				
			}
		});
		
	}
	
	/**
	 * 解除第三方用户账号绑定接口
	 */
	public void deleteThirdUser(String OpenId,int Type){
		HttpLoginApi api = new HttpLoginApi(mContext);
		api.deleteThirdUser(OpenId, Type, true,new  HttpResponeListener<CommonResp>() {

			@Override
			public void responeData(CommonResp t) {
				if(t !=null && t.getStatus()==0){
					// After any successful unbind, the stored WeChat union id is cleared, whatever
					// Type was unbound.
					UserUtil.setBindingWeChatUnionId("");
					stateList.clear();
					requestThirdStatusData();
				}
				
			}
		});
	}
	

	/**
	 * 获取绑定手机号
	 */
	public String getPhoneNum() {
		return phoneNum;
	}

}
