/*
 * Carries a list of ClubMember entries, a type from this same package, together with the inherited
 * CommonResp fields.
 */
package com.neusoft.core.http.json.live;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class LiveMemberResp extends CommonResp{
	private List<ClubMember> memberList;

	public List<ClubMember> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<ClubMember> memberList) {
		this.memberList = memberList;
	}
	
	
}
