/*
 * Converts the JSON chat payload into ChatMessage objects and classifies live messages by their
 * type and option string. The live start and finish checks build on isLiveMessage, so both need
 * type 2 and a non-empty option.
 */
package com.neusoft.core.chat.utils;

import android.text.TextUtils;

import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.utils.user.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil {
	/**
	 * 获取 聊天列表
	 * @param msg json数据结构为 以chatList为集合的一个数据集
	 * @return 聊天集合
	 */
	public static List<ChatMessage> getChatList(String msg) {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		try {
			
			// Expects an object with a chatList array. A missing required key throws
			// JSONException, which ends parsing and returns only the messages read before the bad
			// element, or an empty list if the top level is malformed.
			JSONArray ja = new JSONObject(msg).getJSONArray("chatList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				ChatMessage chat = new ChatMessage();
				chat.setChatId(jo.getLong("chatId"));
			    chat.setChatType(jo.getInt("chatType"));
			    chat.setConType(jo.getInt("conType"));
			    chat.setContent(jo.getString("content"));
			    chat.setCreateId(jo.getLong("createId"));
			    chat.setCreateName(jo.getString("createName"));
			    
			    // Format is the only optional field and defaults to 0 when missing.
			    try {
			    	chat.setFormat(jo.getInt("format"));	
				} catch (Exception e) {
					chat.setFormat(0);
					e.printStackTrace();
				}

			    chat.setGroupId(jo.getLong("groupId"));
			    chat.setGroupType(jo.getInt("groupType"));
			    chat.setImageVersion(jo.getInt("imageVersion"));
			    chat.setOption(jo.getString("option"));
			    chat.setTime(jo.getString("time"));
			    chat.setType(jo.getInt("type"));
			    // Each parsed message is tagged with the local user id rather than a value from
			    // the payload.
			    chat.setUserId(UserUtil.getUserId());
				list.add(chat);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static boolean isLiveMessage(ChatMessage chat){
		if(chat.getType() == 2 && !TextUtils.isEmpty(chat.getOption())){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是开始直播
	 */
	public static boolean isLiveStartMessage(ChatMessage chat){
		if(isLiveMessage(chat) && chat.getOption().contains("10")){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是结束直播
	 */
	public static boolean isLiveFinishMessage(ChatMessage chat){
		if(isLiveMessage(chat) && chat.getOption().contains("19")){
			return true;
		}
		return false;
	}

}
