package com.neusoft.core.ui.fragment.login.listener;

/**
 * Callbacks for the forgot-password flow, from requesting the code through resetting and returning
 * to phone entry.
 */
public interface OnForgetPwdListener {
	/**
	 * 输入手机号获取验证码成功之后
	 * 
	 * @param token
	 * @param phoneNo
	 */
	public void onForgetPwdCode(String token, String phoneNo, String areaCode);

	/**
	 * 设置密码
	 * 
	 * @param token
	 */
	public void onRestPwd(String token);

	/**
	 * 设置海外密码
	 * 
	 * @param token
	 */
	public void onRestOutChinaPwd(String token);

	/**
	 * 修改密码成功
	 */
	public void onForgetSuccess();

	/**
	 * 返回手机号
	 */
	public void backForgetPwd();
}
