package com.neusoft.core.ui.fragment.login.listener;

/**
 * 注册相关接口
 */
public interface OnRegistListener {
	/**
	 * 输入手机号
	 * 
	 * @param token
	 * @param phoneNo
	 */
	public void onRegistCode(String token, String phoneNo, String areaCode);

	/**
	 * 验证码正确之后
	 * 
	 * @param token
	 */
	public void onRegistInfo(String token);
	
	/**
	 * 国外验证码正确之后
	 * 
	 * @param token
	 */
	public void onRegistOutCountryInfo(String token);
	
	/**
	 * 注册成功
	 */
	public void onRegistSuccess();
	
	/**
	 * 输入手机号
	 */
	public void backRegistPhoneNo();
}
