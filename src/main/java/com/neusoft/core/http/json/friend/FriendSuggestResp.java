/*
 * Wraps a single SuggestFriends object in the friends field, next to the inherited CommonResp
 * fields.
 */
package com.neusoft.core.http.json.friend;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.friend.SuggestFriends;

public class FriendSuggestResp extends CommonResp {
	private SuggestFriends friends;

	public SuggestFriends getFriends() {
		return friends;
	}

	public void setFriends(SuggestFriends friends) {
		this.friends = friends;
	}

}
