/*
 * Splits search results into two lists of the same FriendSuggestEntity type, one for existing
 * friends and one for other users. Both lists travel alongside the inherited CommonResp fields.
 */
package com.neusoft.core.http.json.friend;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.friend.FriendSuggestEntity;

import java.util.List;

/**
 * @category 搜索
 */
public class FriendSearchResp extends CommonResp{
	/***
	 * 好友List
	 */
	private List<FriendSuggestEntity> friendsList;
	/***
	 * 用户List
	 */
	private List<FriendSuggestEntity> strangersList;
	
	public List<FriendSuggestEntity> getFriendsList() {
		return friendsList;
	}
	/**
	 * Both setters keep the passed list reference rather than a copy, so the caller's later
	 * changes remain visible.
	 */
	public void setFriendsList(List<FriendSuggestEntity> friendsList) {
		this.friendsList = friendsList;
	}
	public List<FriendSuggestEntity> getStrangersList() {
		return strangersList;
	}
	public void setStrangersList(List<FriendSuggestEntity> strangersList) {
		this.strangersList = strangersList;
	}

	
}
