package com.neusoft.core.ui.fragment.login.listener;

/**
 * Callbacks for the forgot-password flow, from requesting the code through resetting and returning
 * to phone entry.
 */
public interface OnForgetPwdListener {
	/**
	 * 输入手机号获取验证码成功之后
	 * 
	 * @param phoneNo
	 * @param countryCode
	 */
	public void onForgetPwdCode(String phoneNo, String countryCode, String code);

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void onRestPwd(String pwd);

	/**
	 * 设置海外密码
	 * 
	 * @param pwd
	 */
	public void onRestOutChinaPwd(String pwd);

	/**
	 * 修改密码成功
	 */
	public void onForgetSuccess();

	/**
	 * 返回手机号
	 */
	public void backForgetPwd();
}
