/*
 * Member list for an activity, holding a size count and MemberEntity items.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActMemberResponse {
	private int size;
	private List<MemberEntity> memberList;

	public int getSize() {
		return size;
	}

	public List<MemberEntity> getMemberList() {
		return memberList;
	}
}
