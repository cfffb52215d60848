/*
 * Converts friend records, taken either from the local contacts table or from a search suggestion
 * result, into FriendPickEntity items, copying each friend's id, avatar version and nickname.
 */
package com.neusoft.core.utils.friend;

import com.neusoft.core.db.dao.ContactsFriend;
import com.neusoft.core.entity.friend.FriendSuggestEntity;
import com.neusoft.core.entity.live.FriendPickEntity;

import java.util.ArrayList;
import java.util.List;

public class FriendUtil {

	/**
	 * Returns a raw List holding only FriendPickEntity objects, one per input in the same order;
	 * an empty input gives an empty list, and a null input throws NullPointerException in the
	 * loop.
	 */
	public static List formatFriend(List<ContactsFriend> contactsFriends) {
		List<FriendPickEntity> fests = new ArrayList<FriendPickEntity>();
		for (ContactsFriend contactsFriend : contactsFriends) {
			FriendPickEntity pickEntity = new FriendPickEntity();
			pickEntity.setId(contactsFriend.getFriendId());
			pickEntity.setAvatarVersion(contactsFriend.getResVersion());
			pickEntity.setName(contactsFriend.getNickName());
			fests.add(pickEntity);
		}
		return fests;
	}

	/**
	 * Applies the same mapping as formatFriend to search suggestions, so both sources produce the
	 * same item type.
	 */
	public static List formatFriendSearch(List<FriendSuggestEntity> friendsSuggestEntities) {
		List<FriendPickEntity> fests = new ArrayList<FriendPickEntity>();
		for (FriendSuggestEntity friendSuggestEntity : friendsSuggestEntities) {
			FriendPickEntity pickEntity = new FriendPickEntity();
			pickEntity.setId(friendSuggestEntity.getFriendId());
			pickEntity.setAvatarVersion(friendSuggestEntity.getResVersion());
			pickEntity.setName(friendSuggestEntity.getNickName());
			fests.add(pickEntity);
		}
		return fests;
	}
	
}
