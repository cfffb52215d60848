/*
 * Returns an integer apply status for a friend request alongside the CommonResp fields, and no
 * status codes are defined in this class.
 */
package com.neusoft.core.http.json.friend;

import com.neusoft.core.entity.CommonResp;

/**
 * @category 向好友请求添加朋友Respones
 */
public class FriendAddResp extends CommonResp {
	private int applyStatus;

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}
	
}
