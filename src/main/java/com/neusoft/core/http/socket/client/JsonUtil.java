/*
 * Turns a JSON string whose "chatList" array holds chat records into ChatMessage objects, one per
 * array element, and stamps each with the current user id from UserUtil. If the text is malformed
 * or a required key is missing, parsing stops, the stack trace is printed, and the messages built
 * before that point are still returned.
 */
package com.neusoft.core.http.socket.client;

import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.utils.user.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	


	public static List<ChatMessage> getChatList(String message) {
		List<ChatMessage> chatList = new ArrayList<>();
		
		try {
			JSONObject jo = new JSONObject(message);
			JSONArray ja = jo.getJSONArray("chatList");
			for(int i = 0;i<ja.length();i++) {
				JSONObject jo1 = ja.getJSONObject(i);
				ChatMessage chat = new ChatMessage();
				chat.setChatId(jo1.getLong("chatId"));
				chat.setChatType(jo1.getInt("chatType"));
				chat.setConType(jo1.getInt("conType"));
				chat.setContent(jo1.getString("content"));
				chat.setCreateId(jo1.getLong("createId"));
				chat.setCreateName(jo1.getString("createName"));
				// "format" is optional: if it is missing or not an int, the message gets 0 and the
				// rest of the record is still read.
				try{
				chat.setFormat(jo1.getInt("format"));
				}catch(Exception e){
					chat.setFormat(0);
					e.printStackTrace();
				}
				chat.setGroupId((jo1.getLong("groupId")));
				chat.setGroupType((jo1.getInt("groupType")));
				chat.setImageVersion(jo1.getInt("imageVersion"));
				chat.setOption(jo1.getString("option"));
				chat.setTime(jo1.getString("time"));
				chat.setType(jo1.getInt("type"));
				chat.setUserId(UserUtil.getUserId());
				chatList.add(chat);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		

		return chatList;
	}
}
