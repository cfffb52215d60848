package com.neusoft.core.ui.fragment.login.listener;

/**
 * 注册相关接口
 */
public interface OnRegistListener {
	/**
	 * 输入手机号
	 * 
	 * @param phoneNo
	 * @param countryCode
	 */
	public void onRegistCode(String phoneNo, String countryCode, String yzm);

	/**
	 * 验证码正确之后
	 * 
	 * @param phoneNo
	 */
	public void onRegistInfo(String phoneNo);
	
	/**
	 * 国外验证码正确之后
	 * 
	 * @param phoneNo
	 */
	public void onRegistOutCountryInfo(String phoneNo);
	
	/**
	 * 注册成功
	 */
	public void onRegistSuccess();
	
	/**
	 * 输入手机号
	 */
	public void backRegistPhoneNo();
}
