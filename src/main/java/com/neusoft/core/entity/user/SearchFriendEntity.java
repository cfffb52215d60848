/*
 * Holds friend-search results: a list whose items reuse the suggested-friend bean unchanged, on
 * top of CommonResp's fields.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.friend.FriendSuggestEntity;

import java.util.List;

public class SearchFriendEntity extends CommonResp {
	private List<FriendsList> friendsList;

	public List<FriendsList> getFriendsList() {
		return friendsList;
	}

	/**
	 * Same bean as a suggested friend.
	 */
	public static class FriendsList extends FriendSuggestEntity {
	}
}
