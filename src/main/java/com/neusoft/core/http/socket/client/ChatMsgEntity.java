/*
 * Builds outgoing group text messages with the sender taken from the current user, and wraps the
 * live start and stop notices and chat-room re-login.
 */
package com.neusoft.core.http.socket.client;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.user.UserUtil;

public class ChatMsgEntity {

	public static ChatMessage getChatMsgWithGroup(long groupid, String content) {
		ChatMessage entity = new ChatMessage();
		// The current time doubles as the chat id, so two messages built in the same millisecond
		// share an id. Status starts at 2.
		entity.setChatId(System.currentTimeMillis());
		entity.setChatType(0);
		entity.setGroupType(0);
		entity.setType(2);
		entity.setGroupId(groupid);
		entity.setConType(1);
		entity.setFormat(0);
		entity.setContent(content);
		entity.setStatus(2);
		entity.setTime(DateUtil.getCurrSimpleDateFormat());
		entity.setCreateId(AppContext.getInstance().getUserId_2());
		entity.setCreateName(UserUtil.getUserNickName());
		entity.setOption("");
		return entity;
	}

	public static void sendLiveStartMsg(long groupid) {
		new SendStartThread(groupid, "我开始直播啦!\n记得给我点个赞哦!")
				.sendLiveStartMsg();
	}
	public static void sendLiveStopMsg(long groupid) {
		new SendStartThread(groupid, "我直播结束啦!\n谢谢大家给我的问候!")
				.sendLiveStopMsg();
	}

	public static void reLoginChatRoom() {
		try {
			// A null session makes loginChatRoom send nothing; any exception is printed and
			// swallowed.
			ChatClient.loginChatRoom(SocketService.getSession());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
