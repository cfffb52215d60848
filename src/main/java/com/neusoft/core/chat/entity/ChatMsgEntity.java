/*
 * Static helpers around the live chat room. One builds an outgoing live text message stamped with
 * the current user and time. Two pass a group id to SendStartThread to announce a live start or
 * stop. The last re-sends the chat-room login on the current socket session.
 */
package com.neusoft.core.chat.entity;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.service.ChatClient;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.client.SendStartThread;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.user.UserUtil;

public class ChatMsgEntity  {

	// 创建点对点或者群聊文本消息实体
	public static ChatMessage getChatMsgWithGroup(long receiverId, String msg) {

		ChatMessage chat = new ChatMessage();
		// The current time in milliseconds doubles as the chat id, so two messages built in the
		// same millisecond share one.
		chat.setChatId(System.currentTimeMillis());
		chat.setChatType(0);
		chat.setGroupType(0);
		chat.setType(2);// 类型，2代表直播消息
		chat.setGroupId(receiverId);
		chat.setConType(1);
		chat.setFormat(0);
		chat.setContent(msg);
		chat.setStatus(2);
		chat.setTime(DateUtil.getCurrSimpleDateFormat());
		chat.setCreateId(AppContext.getInstance().getUserId_2());
		chat.setCreateName(UserUtil.getUserNickName());
		chat.setOption("");
		chat.setUserId(UserUtil.getUserId());

		return chat;
	}

	/*
	 * 抛出开始直播消息
	 */
	public static void sendLiveStartMsg(long groupId){
		SendStartThread sst = new SendStartThread(groupId, "");
		sst.sendLiveStartMsg();
	}

	public static void sendLiveStopMsg(long groupId){
		SendStartThread sst = new SendStartThread(groupId, "");
		sst.sendLiveStopMsg();
	}
	
	public static void reLoginChatRoom(){
		// A failure is only printed, so callers get no signal that the re-login failed.
		try {
			ChatClient.loginChatRoom(SocketService.getSession());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
