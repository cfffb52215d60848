package com.neusoft.core.http.json.club;

/**
 * 跑团中的好友
 */
public class ClubFriendResp {

	public static class ClubFriend {
	}
}
