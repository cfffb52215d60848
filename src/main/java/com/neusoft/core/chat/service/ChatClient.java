/*
 * Encodes and decodes the chat frames exchanged over an Apache MINA session; each outgoing frame
 * starts with a 2-byte message id. Login, group registration and acknowledgements are small fixed
 * buffers written straight to the session, while text, image and voice messages are returned as
 * buffers for sending. Incoming pushes go through handlerChatMessage, which returns the sync key
 * to be echoed by sendChatRecieveRespone, and saveMsg stores each message, updates its room,
 * broadcasts intents and raises notifications. Send results arrive through sendMsgSuccess, which
 * updates the stored message by client id.
 */
package com.neusoft.core.chat.service;

import android.content.Context;
import android.content.Intent;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.chat.utils.ChatUtil;
import com.neusoft.core.http.socket.SocketMsgId;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.notification.NotificationHelper;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.live.utils.LiveUtil;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class ChatClient {

	/**
	 * The frame is the 2-byte message id followed by the user id cut to 4 bytes; flip sets the
	 * limit to the 6 bytes written, so only those are sent. A null session sends nothing.
	 */
	public static void loginChatRoom(final IoSession session) throws Exception {
		if (session != null) {
			IoBuffer response = IoBuffer.allocate(10);
			response.putShort(SocketMsgId.MSG_REGIST_CHATROOM);
			response.putInt((int) AppContext.getInstance().getUserId_2()); // userId长度是8个字节的，需要扩展
			response.flip();
			session.write(response);
		}
	}

	/**
	 * Fields are read in frame order: a skipped int, a 1-byte result code, a skipped long, then
	 * the server chat id and the client id. Code 0 stores the chat id against the client id and
	 * broadcasts success; any other code marks that client id as failed and broadcasts the error,
	 * both with clientId as an extra.
	 */
	public static void sendMsgSuccess(Context context, IoBuffer readBuffer) {
		readBuffer.getInt();
		byte code = readBuffer.get();
		readBuffer.getLong();
		long chatId = readBuffer.getLong();
		long clientId = readBuffer.getLong();
		System.out.println(code+"<-code---chatId->"+chatId+"----"+clientId);
		if (code == 0) {
			ChatDBHelper.getDaoSession().getChatMessageDao()
					.updateClientId(clientId, chatId);
			Intent intent = new Intent("action_chat_send_msg_success");
			intent.putExtra("clientId", clientId);
			context.sendBroadcast(intent);
		} else {
			// 失败了
			ChatDBHelper.getDaoSession().getChatMessageDao()
					.sendMsgError(clientId);
			Intent intent = new Intent("action_chat_send_msg_error");
			intent.putExtra("clientId", clientId);
			context.sendBroadcast(intent);
		}
	}

	/*
	 * 当收到聊天实时信息
	 */
	public static int handlerChatMessage(Context context, IoBuffer readBuffer,
			long chatGroupId) throws IOException {

		int bodyLength = readBuffer.getInt();
		int syncKey = readBuffer.getInt();
		// The body length also counts the 4-byte sync key, so a body of 104 leaves 100 bytes of
		// UTF-8 JSON. A length under 4 is rejected, and a length past the bytes left in the buffer
		// throws before anything is copied.
		int dataLen = bodyLength - 4;
		if (dataLen < 0) {
			throw new IOException("Invalid chat message length: " + bodyLength);
		}
		if (dataLen > readBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] chatList = new byte[dataLen];
		readBuffer.get(chatList);
		String data = new String(chatList, "utf-8");// 转成utf-8的字符串
		saveMsg(context, data, chatGroupId);
		// The sync key is returned so it can be acknowledged with sendChatRecieveRespone.
		return syncKey;
	}

	/*
	 * 保存实时的聊天记录
	 */
	private static void saveMsg(Context context, String data, long chatGroupId) {
		// Everything runs inside one try block, so an exception on any message stops the loop and
		// skips the unread-count broadcast and the notifications for the whole batch; the error is
		// only printed.
		try {

			/**
			 * 1. 保存消息
			 * 
			 * 2. 更新房间列表
			 * 
			 * 3. 更新用户界面
			 * 
			 * 4. 更新桌面状态栏提醒
			 */
			List<ChatMessage> list = ChatUtil.getChatList(data);

			for (ChatMessage chat : list) {

				// 已读，未读的区分
				if (chat.getGroupId().longValue() == chatGroupId) {
					// 在当前聊天窗口 消息要设为已读
					chat.setStatus(0);// 当前聊天界面
				} else {
					chat.setStatus(1);// 其他界面
				}

				// 保存chat
				long rowId = ChatDBHelper.getChatMessageDao().insert(chat);
				// Reloading by row id gives the message its database _id, which the live-start
				// bookkeeping below stores.
				chat = ChatDBHelper.getChatMessageDao().loadByRowId(rowId);

				// 更新房间
				ChatRoom chatRoom = ChatDBHelper.getChatRoomDao()
						.queryRoomByRecieverId(chat.getGroupId());

				// A room seen for the first time starts with one unread message, push enabled and
				// the sender as its counterpart; an existing room only has its unread count
				// incremented.
				if (chatRoom == null) {
					chatRoom = new ChatRoom();
					chatRoom.setTime(System.currentTimeMillis());
					chatRoom.setUnReadMsg(1);
					chatRoom.setXId(chat.getCreateId());
					chatRoom.setXName(chat.getCreateName());
					chatRoom.setReceiverId(chat.getGroupId());
					chatRoom.setUserId(UserUtil.getUserId());
					chatRoom.setIsPush(1);// 接受推送
					chatRoom.setType(chat.getType());
					chatRoom.setAvatarVersion(chatRoom.getAvatarVersion());
					chatRoom.setMemberCount(1);
					ChatDBHelper.getChatRoomDao().insert(chatRoom);
				} else {
					// 更新未读信息数量
					ChatDBHelper.getChatRoomDao().updateUnReadMsgCount(
							chat.getGroupId());
				}
				
				// Start is tested first, so an option that matches both start and finish counts as
				// a start.
				if(ChatUtil.isLiveStartMessage(chat)){
					LiveUtil.saveLiveStartChatId(chat.getCreateId(), chat.get_id());
				}else if(ChatUtil.isLiveFinishMessage(chat)){
					LiveUtil.clearLiveStartChatId(chat.getCreateId());
				}

				Intent intent = null;
				// Types 0, 1 and 2 all broadcast the same action. Type 0 also updates the
				// contact's time, type 1 adds the group id as activity_id and type 2 as
				// intent_club_id, and other types broadcast nothing here.
				switch (chat.getType()) {
				case 0:

					AppContext
							.getDaoSession()
							.getContactDao()
							.updateFriendTime(
									chat.getGroupId());

					intent = new Intent("action_message_receice_chat");
					context.sendBroadcast(intent);
					break;
				case 1:
					// 通知活动主界面 更新对应群房间->发送消息后更新房间列表

					Intent actInt = new Intent("action_message_receice_chat");
					actInt.putExtra("activity_id", Long.valueOf(chat
							.getGroupId()));
					context.sendBroadcast(actInt);
					break;

				case 2:
					// 通知俱乐部主界面 更新对应群房间->发送消息后更新房间列表

					Intent actClub = new Intent(
							"action_message_receice_chat");
					actClub.putExtra("intent_club_id",
							chat.getGroupId());
					context.sendBroadcast(actClub);

					break;
				default:
					break;
				}

				// 两个广播 一个用于将chat对象放置在Body实体类中进行直播信息的更新，另一个用于刷新消息中的直播消息
				if (SocketService.isLive) {
					Intent intent_ht = new Intent("action_living_chat_receive_msg");
					intent_ht.putExtra("chat_data", chat);
					context.sendBroadcast(intent_ht);
				} else {
					if(chat != null){
						intent = new Intent("action_chat_receive_msg");
						intent.putExtra("chat_data", chat);
						context.sendBroadcast(intent);	
					}			
				}

			}

			if (list.size() > 0) {
				Intent intent = new Intent("action_chat_unreadmsg_num");
				context.sendBroadcast(intent);
			}

			// 过滤选择可以推送状态栏提醒的房间
			Iterator<ChatMessage> iter = list.iterator();
			while (iter.hasNext()) {
				ChatMessage cm = iter.next();
				if (cm.getGroupId().longValue() == chatGroupId) { // 在当前聊天窗口
																	// 不提醒
					iter.remove();
				} else {
					if (!ChatDBHelper.getChatRoomDao()
							.isAcceptMessageNotification(cm.getGroupId())) { // 不接受提醒
																				// 不提醒
						iter.remove();
					}
				}
			}

			// 桌面栏提醒
			if (UserUtil.isAccetpMessage()) { // 全局 接受消息提醒
				if (list.size() > 0) {
					NotificationHelper.getInstance(context)
							.notifyChatMessage(chatGroupId, list);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 向服务端回应，收到chatList成功响应
	 * 
	 * @param session
	 * @param syncKey
	 * @throws Exception
	 */
	public static void sendChatRecieveRespone(final IoSession session,
			int syncKey) throws Exception {
		if (session != null) {
			// The frame is the message id, a length of 4, then the 4-byte sync key: 10 bytes,
			// which fill the buffer exactly.
			IoBuffer response = IoBuffer.allocate(10);
			response.putShort(SocketMsgId.MSG_RECEIVE_CHAT_CONTENT_PUSH);
			response.putInt(4); // syncKey.length = 4
			response.putInt(syncKey);
			response.flip();
			session.write(response);
		}
	}
	
	/**
	 * The image and voice builders share this frame layout: 2-byte message id, 4-byte length of
	 * what follows, chat id, two type bytes, 4-byte group id, content-type and format bytes,
	 * 2-byte option length, option bytes, 4-byte content length, then the content. For content
	 * "hi" and no option the command length is 8+1+1+4+1+1+2+0+4+2 = 24, giving a 30-byte buffer.
	 */
	public static IoBuffer getTextMsgByte(ChatMessage chatMessage) throws IOException {
		byte[] b = chatMessage.getContent().getBytes("utf-8");
		byte[] oByte = null;
		short optionLength = 0 ;
		// A null or empty option writes a zero length and no option bytes.
		if (!ObjectUtil.isNullOrEmpty(chatMessage.getOption())) {
			oByte = chatMessage.getOption().getBytes();
			optionLength = (short) oByte.length;
		}
		final int CONTENT_LENGTH = b.length;// 数据包长度
		int commandLength = (8 + 1 + 1 + 4 + 1 + 1 + 2 + optionLength + 4 + CONTENT_LENGTH);
        int totalLength = 6 + commandLength;
		IoBuffer buffer = IoBuffer.allocate(totalLength);
		buffer.putShort(SocketMsgId.MSG_SEND_CHAT_CONTENT);// 标识1
		buffer.putInt(totalLength - 6);// 后面数据长度，标识2
		buffer.putLong(chatMessage.getChatId());// 标识集合，3
		buffer.put((byte) 0);// 实时消息类型，一般都是单人聊天，消息类型。标识4
		buffer.put((byte) chatMessage.getGroupType().intValue());// 组推送的类型 0-组设置聊天的人可以相互看到其他人的状态，1-单播消息
		buffer.putInt(chatMessage.getGroupId().intValue());// 组ID标识5
		buffer.put((byte) 1);// 消息数据类型：0-文本，filepath类型：1-图片，filepath类型；2-语音，filepath类型；3-地址类型；7-通用地址类型
		buffer.put((byte) 0);// UTF格式的0标识5
		buffer.putShort(optionLength);// option长度
		if (oByte != null && optionLength > 0) {
			buffer.put(oByte);
		}
		buffer.putInt(CONTENT_LENGTH);
		buffer.put(b);
		buffer.flip();
		return buffer;
	}
	
	public static IoBuffer getImageMsgByte(ChatMessage chatMessage) throws IOException {
		// The content field holds a file path here, and the frame carries the bytes read from that
		// file.
		byte[] b = FileUtil.readFile(chatMessage.getContent()); // 文件的绝对路径
		// Unlike the text and voice builders, this one encodes the option without a null check, so
		// it must be set; an empty string gives a zero-length option field.
		String option = chatMessage.getOption(); // option字符串
		// The length counts the encoded bytes in the platform default charset.
		byte[] oByte = option.getBytes();
		short optionLength = (short) oByte.length; // option长度
		final int CONTENT_LENGTH = b.length;// 数据包长度
		int commandLength = (8 + 1 + 1 + 4 + 1 + 1 + 2 + optionLength + 4 + CONTENT_LENGTH);
	    int totalLength = 6 + commandLength;
		IoBuffer buffer = IoBuffer.allocate(totalLength);
		buffer.putShort(SocketMsgId.MSG_SEND_CHAT_CONTENT);// 标识1
		buffer.putInt(totalLength - 6);// 后面数据长度，标识2
		buffer.putLong(chatMessage.getChatId());// 标识集合，3
		buffer.put((byte) 0);// 实时消息类型，一般都是单人聊天，消息类型。标识4
		buffer.put((byte) chatMessage.getGroupType().intValue());// 组推送的类型 0- 组设置聊天的人可以相互看到其他人的状态，1- 单播消息
		buffer.putInt(chatMessage.getGroupId().intValue());// 组ID标识5
		buffer.put((byte) chatMessage.getConType().intValue());
							// 消息数据类型：0-文本，filepath类型：1-图片，filepath类型；2-语音，filepath类型；3-地址类型；7-通用地址类型
		buffer.put((byte) chatMessage.getFormat().intValue());// UTF格式的0标识5
		buffer.putShort(optionLength);
		buffer.put(oByte);
		buffer.putInt(CONTENT_LENGTH);
		buffer.put(b);
		buffer.flip();
		return buffer;
	}
	
	public static IoBuffer getVoiceMsgByte(ChatMessage chatMessage) throws IOException {
		byte[] b = FileUtil.readFile(chatMessage.getContent()); // 文件的绝对路径
		byte[] oByte = null;
		short optionLength = 0 ;
		if (!ObjectUtil.isNullOrEmpty(chatMessage.getOption())) {
			oByte = chatMessage.getOption().getBytes();
			optionLength = (short) oByte.length;
		}
		final int CONTENT_LENGTH = b.length;// 数据包长度
		int commandLength = (8 + 1 + 1 + 4 + 1 + 1 + 2 + optionLength + 4 + CONTENT_LENGTH);
		int totalLength = 6 + commandLength;
		
		IoBuffer buffer = IoBuffer.allocate(totalLength);
		buffer.putShort(SocketMsgId.MSG_SEND_CHAT_CONTENT);// 标识1
		buffer.putInt(totalLength - 6);// 后面数据长度，标识2
		buffer.putLong(chatMessage.getChatId());// 标识集合，3
		buffer.put((byte) 0);// 实时消息类型，一般都是单人聊天，消息类型。标识4
		buffer.put((byte) chatMessage.getGroupType().intValue());
							// 组推送的类型 0- 组设置聊天的人可以相互看到其他人的状态，1- 单播消息
		buffer.putInt((int) chatMessage.getGroupId().longValue());// /组ID标识5
		buffer.put((byte) chatMessage.getConType().intValue());
							// 消息数据类型：0-文本，filepath类型：1-图片，filepath类型；2-语音，filepath类型；3-地址类型；7-通用地址类型
		buffer.put((byte) chatMessage.getFormat().intValue());// UTF格式的0标识5
		buffer.putShort(optionLength);
		if (oByte != null) {
			buffer.put(oByte);
		}
		buffer.putInt(CONTENT_LENGTH);
		buffer.put(b);
		buffer.flip();
		return buffer;
	}

	/**
	 * 注册群组
	 * 
	 * @param session
	 */
	public static void sendGroupChatRegister(IoSession session) {
		if (session != null) {
			// Register and logout frames share this 18-byte layout of message id, two 4-byte ints
			// and an 8-byte long, differing only in the message id.
			IoBuffer response = IoBuffer.allocate(18);
			response.putShort(SocketMsgId.MSG_REGIST_GROUP_CHATROOM);
			response.putInt(108602);
			response.putInt((int) AppContext.getInstance().getUserId_2());
			response.putLong(100L);
			response.flip();
			session.write(response);
		}
	}

	public static void sendGroupChatLogout(IoSession session) {
		if (session != null) {
			IoBuffer response = IoBuffer.allocate(18);
			response.putShort((short) 23);
			response.putInt(108602);
			response.putInt((int) AppContext.getInstance().getUserId_2());
			response.putLong(100L);
			response.flip();
			session.write(response);
		}
	}

}
