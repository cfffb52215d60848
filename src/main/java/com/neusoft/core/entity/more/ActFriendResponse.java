/*
 * Friend list for an activity, holding a size count and MemberEntity items.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActFriendResponse {
	private int size;
	private List<MemberEntity> friendList;

	public int getSize() {
		return size;
	}

	public List<MemberEntity> getFriendList() {
		return friendList;
	}
}
