/*
 * Extends CommonResp with a verification status code, a verified item string and a first-join
 * flag.
 */
package com.neusoft.core.entity.json;

import com.neusoft.core.entity.CommonResp;

public class ClubVerifyResp extends CommonResp {
	//- verify 认证信息状况（ 0标识此人已经认证未填，1已经认证已填但是未被审核，2已经认证已填已被审核）
	public int verify;
	//- verifyItem 已经被审核过的认证信息可以没有
	public String verifyItem;
	//- isFistJoin  //首次加入俱乐部 0表示非首次，1表示是首次
	public int isFistJoin;

	/**
	 * verify and verifyItem are public and also have accessors; isFistJoin has none and is read
	 * through the field.
	 */
	public int getVerify() {
		return verify;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}

	public String getVerifyItem() {
		return verifyItem;
	}

	public void setVerifyItem(String verifyItem) {
		this.verifyItem = verifyItem;
	}
	
	
}
