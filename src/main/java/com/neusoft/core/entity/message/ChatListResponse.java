/*
 * Chat list response whose entries are ChatRoom objects from com.neusoft.core.chat.db.
 */
package com.neusoft.core.entity.message;

import com.neusoft.core.chat.db.ChatRoom;

import java.util.List;

public class ChatListResponse {
	private List<ChatRoom> chatList;

	public List<ChatRoom> getChatList() {
		return chatList;
	}
}
