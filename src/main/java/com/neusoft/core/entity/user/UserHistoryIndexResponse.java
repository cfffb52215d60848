/*
 * Response for a user history index request. It carries a status, error text and a type code whose
 * three documented values say whether the data is ready, still being prepared, or cannot be built
 * for the user.
 */
package com.neusoft.core.entity.user;

public class UserHistoryIndexResponse {
	private int hasIndex;
	private int status;
	private int sp;
	private int type;// 0代表服务器数据准备完毕请直接请求；1代表正在处理；2代表当前用户没有跑步，也无法生成
	private String errorMsg;

	public int getHasIndex() {
		return hasIndex;
	}

	public void setHasIndex(int hasIndex) {
		this.hasIndex = hasIndex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSp() {
		return sp;
	}

	public void setSp(int sp) {
		this.sp = sp;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
