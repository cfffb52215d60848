/*
 * Extends CommonResp with a numeric invitation code for an activity and a join intro image URL;
 * both are stored and returned unchanged.
 */
package com.neusoft.core.entity.company;

import com.neusoft.core.entity.CommonResp;

public class GetActCodeEntity extends CommonResp{
	private long invitedCode;
	private String joinIntroImgUrl;

	public long getInvitedCode() {
		return invitedCode;
	}
	public void setInvitedCode(long invitedCode) {
		this.invitedCode = invitedCode;
	}
	public String getJoinIntroImgUrl() {
		return joinIntroImgUrl;
	}
	public void setJoinIntroImgUrl(String joinIntroImgUrl) {
		this.joinIntroImgUrl = joinIntroImgUrl;
	}

}
