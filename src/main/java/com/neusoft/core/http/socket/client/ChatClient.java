/*
 * Builds and parses Apache MINA IoBuffer frames for the chat socket. Each outgoing frame starts
 * with a 2-byte message id followed by a 4-byte length. Login, register and logout frames carry
 * the user id narrowed to int. Outgoing message frames share a 24-byte header before the option
 * and content bytes. Incoming acknowledgements update the chat DAO and broadcast success or error.
 * Incoming content is decoded as JSON, broadcast, stored, counted and notified;
 * receiveChatMsgContent returns the sync key that sendChatRecieveRespone writes back.
 */
package com.neusoft.core.http.socket.client;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.http.socket.SocketMsgId;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.noti.NotiManager;
import com.neusoft.library.util.LogUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class ChatClient {
	// 登录聊天室
	public static void loginChatRoom(IoSession mSession) throws Exception {
		// A null session sends nothing. The buffer has room for 10 bytes, but only 6 are written
		// (short plus int), and flip limits the frame to those 6.
		if (mSession != null) {
			IoBuffer buffer = IoBuffer.allocate(10);
			buffer.putShort(SocketMsgId.MSG_REGIST_CHATROOM);
			buffer.putInt((int) AppContext.getInstance().getUserId_2());
			buffer.flip();
			mSession.write(buffer);
		}
	}

	public static void sendMsgSuccess(Context context, IoBuffer buff) {
		// Read order: skip 4 bytes, one result byte, skip 8 bytes, then chat id and client id.
		// Only code 0 counts as success; any other value marks the client message as failed.
		buff.getInt();
		byte code = buff.get();
		buff.getLong();
		long chatId = buff.getLong();
		long clientId = buff.getLong();
		System.out.println(code + "<-code---chatId->" + chatId + "----"
				+ clientId);
		if (code == 0) {
			AppContext.getDaoSession().getChatDao()
					.updateClientId(clientId, chatId);
			Intent intent = new Intent("action_chat_send_msg_success");
			intent.putExtra("clientId", clientId);
			context.sendBroadcast(intent);
		} else {
			AppContext.getDaoSession().getChatDao()
					.sendMsgError(clientId);
			Intent intent = new Intent("action_chat_send_msg_error");
			intent.putExtra("clientId", clientId);
			context.sendBroadcast(intent);
		}
	}

	public static int receiveChatMsgContent(Context context, IoBuffer buff,
			long chatGroupId) throws IOException {
		int length = buff.getInt();
		int syncKey = buff.getInt();
		// The length field covers the 4-byte sync key plus the payload: a length of 20 leaves 16
		// bytes of UTF-8 JSON. A length below 4, or one beyond the remaining bytes, throws before
		// any allocation.
		if (length < 4 || length - 4 > buff.remaining()) {
			throw new IOException("invalid chat message length: " + length);
		}
		byte[] b = new byte[length - 4];
		buff.get(b);
		saveMsg(context, new String(b, "utf-8"), chatGroupId);
		return syncKey;
	}

	private static void saveMsg(Context context, String jsonText, long chatGroupId) {
		try {
			List<ChatMessage> list = JsonUtil.getChatList(jsonText);
			StringBuilder sb = new StringBuilder();
			ChatMessage chat_self = null;
			ChatMessage notice_self = null;
			// chat_self triggers one receive broadcast per matching message and is then reset.
			// notice_self keeps the last match for the notification check at the end.
			for (ChatMessage chat : list) {
				// The message whose group id equals chatGroupId is marked status 0. All other messages
				// get status 1.
				if (chat.getGroupId() == chatGroupId) {
					chat_self = chat;
					notice_self = chat;
					chat.setStatus(0);
				} else {
					chat.setStatus(1);
				}
				// While live, every message goes out on the live action; otherwise only messages
				// of chatGroupId are broadcast.
				if (SocketService.isLive) {
					Intent intent = new Intent("action_living_chat_receive_msg");
					intent.putExtra("chat_data", chat);
					context.sendBroadcast(intent);
				} else if (chat_self != null) {
					Intent intent = new Intent("action_chat_receive_msg");
					intent.putExtra("chat_data", chat_self);
					context.sendBroadcast(intent);
					chat_self = null;
				}
				// Collects group ids as a comma list with a trailing comma, for example "5,7,",
				// for the unread-count broadcast.
				sb.append(chat.getGroupId());
				sb.append(",");
				switch (chat.getType()) {
				case 0:// 好友
					AppContext.getDaoSession().getContactDao()
							.updateFriendTime(chat.getGroupId());
					Intent p2pInt = new Intent("action_message_receice_chat");
					context.sendBroadcast(p2pInt);
					break;
				case 1:// 活动
					Intent actInt = new Intent("action_message_receice_chat");
					actInt.putExtra("activity_id", chat.getGroupId());
					context.sendBroadcast(actInt);
					break;
				case 2:// 部落
					Intent actClub = new Intent("action_message_receice_chat");
					actClub.putExtra("intent_club_id", chat.getGroupId());
					context.sendBroadcast(actClub);
					break;
				default:
					break;
				}
			}
			Intent intent = new Intent("action_chat_unreadmsg_num");
			intent.putExtra("ids", sb.toString());
			context.sendBroadcast(intent);

			// Messages are stored before the unread total is recounted and before live filtering
			// removes any, so type-2 messages are still persisted.
			if (list.size() > 0) {
				LogUtil.e(new Gson().toJson(list));
				AppContext.getDaoSession().getChatDao()
						.insertChatMsgInx(list);
			}
			// 更新未读消息总和
			AppContext.getDaoSession(context).getChatDao()
					.countRunGroupMessage(0L);
			// 判断当前是否在直播间(群组信息不显示)
			if (SocketService.isLive) {
				Iterator<ChatMessage> iter = list.iterator();
				while (iter.hasNext()) {
					ChatMessage cm = iter.next();
					// While live, type-2 messages are dropped from the list only for the
					// notification step below.
					if (cm.getType() == 2) {
						iter.remove();
					}
				}
			}
			// A notification is suppressed only when a message of chatGroupId arrived and the last
			// one's option is one of the listed codes. With no matching message, it always
			// notifies. Any exception is printed and swallowed.
			if (notice_self == null || (!notice_self.getOption().equals("11")
					&& !notice_self.getOption().equals("12")
					&& !notice_self.getOption().equals("14")
					&& !notice_self.getOption().equals("10")
					&& !notice_self.getOption().equals("19"))) {
				NotiManager.getInstance(context).notifyChatMessage(chatGroupId, list);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 响应消息收到
	public static void sendChatRecieveRespone(IoSession session, int syncKey)
			throws Exception {
		if (session != null) {
			// A 10-byte frame: message id, a length of 4, then the sync key.
			IoBuffer buffer = IoBuffer.allocate(10);
			buffer.putShort(SocketMsgId.MSG_RECEIVE_CHAT_CONTENT_PUSH);
			buffer.putInt(4 + 0);
			buffer.putInt(syncKey);
			buffer.flip();
			session.write(buffer);
		}
	}

	public static IoBuffer getTextMsgByte(ChatMessage chat) throws IOException {
		byte[] b = chat.getContent().getBytes("utf-8");
		byte[] oByte = null;
		short optionLength = 0;
		if (!ObjectUtil.isNullOrEmpty(chat.getOption())) {
			// The content is UTF-8, but the option uses the platform default charset.
			oByte = chat.getOption().getBytes();
			optionLength = (short) oByte.length;
		}
		// The header is 2+4+8+1+1+4+1+1+2 = 24 bytes, then the option, a 4-byte content length,
		// and the content. For "hi" with no option: 24+0+4+2 = 30, and the length field is 24
		// because it excludes the 6-byte id and length prefix.
		int length = 24 + optionLength + 4 + b.length;
		IoBuffer buffer = IoBuffer.allocate(length);
		buffer.putShort(SocketMsgId.MSG_SEND_CHAT_CONTENT); // 消息类型
		buffer.putInt(length - 6); // 消息长度
		buffer.putLong(chat.getChatId()); // 消息编号
		buffer.put((byte) 0); // 对方ID 系统用
		buffer.put(chat.getGroupType().byteValue());// 聊天类型
		buffer.putInt(chat.getGroupId().intValue()); // 接收者ID
		// Text frames always send encoding 1 and format 0, regardless of the message's own con
		// type and format.
		buffer.put((byte) 1); // 消息内容编码方式
		buffer.put((byte) 0); // 消息附带的文件格式
		buffer.putShort(optionLength);
		if (oByte != null) {
			if (optionLength > 0) {
				buffer.put(oByte);
			}
		}
		buffer.putInt(b.length);
		buffer.put(b);
		buffer.flip();
		return buffer;
	}

	public static IoBuffer getImageMsgByte(ChatMessage chat) throws IOException {
		// The content is a file path, and the frame carries the file's bytes. The option must be
		// non-null, because getBytes on null throws.
		byte[] b = FileUtil.readFile(chat.getContent());
		String option = chat.getOption();
		// The length counts the encoded bytes that are written.
		byte[] oByte = option.getBytes();
		short optionLength = (short) oByte.length;
		int length = 24 + optionLength + 4 + b.length;
		IoBuffer buffer = IoBuffer.allocate(length);
		buffer.putShort(SocketMsgId.MSG_SEND_CHAT_CONTENT); // 消息类型
		buffer.putInt(length - 6); // 消息长度
		buffer.putLong(chat.getChatId()); // 消息编号
		buffer.put((byte) 0); // 对方ID 系统用
		buffer.put(chat.getGroupType().byteValue());// 聊天类型
		buffer.putInt(chat.getGroupId().intValue()); // 接收者ID
		buffer.put(chat.getConType().byteValue()); // 消息内容编码方式
		buffer.put(chat.getFormat().byteValue()); // 消息附带的文件格式
		buffer.putShort(optionLength);
		buffer.put(oByte);
		buffer.putInt(b.length);
		buffer.put(b);
		buffer.flip();
		return buffer;
	}

	public static IoBuffer getVoiceMsgByte(ChatMessage chat) throws IOException {
		// Same layout as the image frame, but the option is optional: when it is absent, its
		// length is 0 and no option bytes are written.
		byte[] b = FileUtil.readFile(chat.getContent());
		byte[] oByte = null;
		short optionLength = 0;
		if (!ObjectUtil.isNullOrEmpty(chat.getOption())) {
			oByte = chat.getOption().getBytes();
			optionLength = (short) oByte.length;
		}
		int length = 24 + optionLength + 4 + b.length;
		IoBuffer buffer = IoBuffer.allocate(length);
		buffer.putShort(SocketMsgId.MSG_SEND_CHAT_CONTENT); // 消息类型
		buffer.putInt(length - 6); // 消息长度
		buffer.putLong(chat.getChatId()); // 消息编号
		buffer.put((byte) 0); // 对方ID 系统用
		buffer.put(chat.getGroupType().byteValue());// 聊天类型
		buffer.putInt(chat.getGroupId().intValue()); // 接收者ID
		buffer.put(chat.getConType().byteValue()); // 消息内容编码方式
		buffer.put(chat.getFormat().byteValue()); // 消息附带的文件格式
		buffer.putShort(optionLength);
		if (oByte != null) {
			buffer.put(oByte);
		}
		buffer.putInt(b.length);
		buffer.put(b);
		buffer.flip();
		return buffer;
	}

	// 登陆聊天服务器
	public static void sendGroupChatRegister(IoSession mSession) {
		if (mSession != null) {
			// An 18-byte frame: 2 + 4 + 4 + 8.
			IoBuffer buffer = IoBuffer.allocate(18);
			buffer.putShort(SocketMsgId.MSG_REGIST_GROUP_CHATROOM);
			buffer.putInt(108602);
			buffer.putInt((int) AppContext.getInstance().getUserId_2());
			buffer.putLong(100);
			buffer.flip();
			mSession.write(buffer);
		}
	}

	// 登出聊天服务器
	public static void sendGroupChatLogout(IoSession mSession) {
		if (mSession != null) {
			IoBuffer buffer = IoBuffer.allocate(18);
			// Same layout and constants as the register frame; only the message id differs.
			buffer.putShort((short) 23);
			buffer.putInt(108602);
			buffer.putInt((int) AppContext.getInstance().getUserId_2());
			buffer.putLong(100);
			buffer.flip();
			mSession.write(buffer);
		}
	}

}
