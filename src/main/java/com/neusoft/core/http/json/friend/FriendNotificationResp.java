/*
 * Carries a list of FriendNotification entities with the CommonResp fields. The list is stored and
 * returned by reference and is null until it is set.
 */
package com.neusoft.core.http.json.friend;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.FriendNotification;

import java.util.List;

public class FriendNotificationResp extends CommonResp {
	private List<FriendNotification> list;

	public List<FriendNotification> getList() {
		return list;
	}

	public void setList(List<FriendNotification> list) {
		this.list = list;
	}
	
}
