package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.friend.FriendSuggestEntity;

import java.util.List;

/**
 * 关注列表
 */
public class AttentionEntity extends CommonResp {
	private List<FriendList> friendList;

	public List<FriendList> getFriendList() {
		return friendList;
	}

	/**
	 * Same bean as a suggested friend, plus the follow state and gender.
	 */
	public class FriendList extends FriendSuggestEntity {
		/**
		 * Inner class, so a FriendList made with new needs an enclosing AttentionEntity.
		 * applyStatus is public and has no accessor.
		 */
		public int applyStatus;
		private String userGender;

		public String getUserGender() {
			return userGender;
		}
	}
}
