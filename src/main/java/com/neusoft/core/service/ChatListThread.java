/*
 * Fetches the user's conversation list over HTTP on a background thread and reconciles it with the
 * local ChatRoom table. requestList downloads the list and appends a fixed helper room. With no
 * handler, run bulk-inserts the result, which is the path init takes when the user has no stored
 * rooms. With a handler, run merges the list into the stored rooms, refreshes unread counts from
 * ChatMsgDao and signals the handler. userId is read once, at construction.
 */
package com.neusoft.core.service;

import android.os.Handler;

import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.ChatMsgDao;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.db.dao.ChatRoomDao;
import com.neusoft.core.entity.message.ChatListResponse;
import com.neusoft.core.service.async.SyncHttpRequest;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatListThread implements Runnable {

	private ChatRoomDao mChatRoom;
	private Handler mHandler;
	private ChatMsgDao mChatMsg;
	private long userId;

	public ChatListThread() {
		mChatRoom = AppContext.getDaoSession().getChatRoomDao();
		mChatMsg = AppContext.getDaoSession().getChatDao();
		userId=AppContext.getInstance().getUserId_2();
	}

	/**
	 * The handler is stored before the thread starts so run sees it. run sends 1 when the request
	 * failed and 0 after a successful merge.
	 */
	public void start(Handler mHandler) {
		this.mHandler = mHandler;
		new Thread(this).start();
	}

	/**
	 * init sets no handler, so unless start was called earlier on this instance, run takes the
	 * insert-only branch.
	 */
	public void init() {
		List<ChatRoom> mData = mChatRoom.queryAllRoomByUserID(userId);
		if (mData == null || mData.size() == 0) {
			new Thread(this).start();
		}
	}
	
	/*
	 * 全明星直播虚拟会话
	 */
	public ChatRoom getQMXGroupChatRoom(){
		// Returns the stored room with receiver id 0 if there is one. Otherwise it returns a new,
		// unsaved room with fixed defaults, and the caller decides whether to persist it.
		ChatRoom chatr = mChatRoom.queryRoomByRecieverId(0L);
		if (chatr == null){
			chatr = new ChatRoom();
			chatr.setType(2); 
			chatr.setReceiverId((long) 0); 
			chatr.setXId((long) 0);
			chatr.setXName("全明星直播");
			chatr.setIsPush(1);
			chatr.setUserId(userId);
		}
		return chatr;
	}
	
	/*
	 * 微跑助手虚拟会话
	 */
	public ChatRoom getKFChatRoom(){
		// Same lookup-or-create pattern as the receiver-0 room, keyed on receiver id 11345973,
		// with avatar version 3.
		ChatRoom chatr = mChatRoom.queryRoomByRecieverId(11345973L);
		if (chatr == null){
			chatr = new ChatRoom();
			chatr.setType(0);
			chatr.setReceiverId(11345973L);
			chatr.setXId(11345973L);
			chatr.setXName("微跑助手");
			chatr.setIsPush(1);
			chatr.setAvatarVersion(3);
			chatr.setUserId(userId);
		}
		return chatr;
	}

	@Override
	public void run() {
		List<ChatRoom> questData = null;
		try{
		 questData = requestList();
		}catch(Exception e){
			e.printStackTrace();
		}

		// questData is null when requestList threw or the response body was null.
		if (questData == null) {
			if (mHandler != null)
				mHandler.sendEmptyMessage(1);
		} else {
			if (mHandler == null) {
				if (questData != null && questData.size() > 0) {
					for (ChatRoom cr : questData) {  
						cr.setUserId(userId);
					}
					questData.add(getQMXGroupChatRoom());
					mChatRoom.insertInTx(questData);
				}
			}else{
				
				try{
					List<ChatRoom> mData = mChatRoom.queryAllRoomByUserID(userId);
					//未读消息缓存
					Map<Long,Integer> unReadMap=mChatMsg.queryUnReadMsg();
					// The receiver-0 room is added to the network list before merging, so it is
					// inserted when the table lacks it.
					questData.add(getQMXGroupChatRoom());
					checkDataOrDelete(mData, questData,unReadMap);
					// Unread counts are applied to the rooms loaded before the merge. Rooms
					// inserted by checkDataOrDelete are not in mData.
					for (ChatRoom chatRoom : mData) {
						if(unReadMap.containsKey(chatRoom.getReceiverId()))
							chatRoom.setUnReadMsg(unReadMap.get(chatRoom.getReceiverId()));
						else
							chatRoom.setUnReadMsg(0);
					}
					mChatRoom.updateWithData(mData);
					LogUtil.e("--->" + new Gson().toJson(mData));
					mHandler.sendEmptyMessage(0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Matches stored and network rooms by receiver id. A match copies isPush and memberCount, plus
	 * the unread count when unReadMap has one. Each network room with no stored match gets userId
	 * and is inserted in a single transaction. Example: stored {5}, network {5, 7} updates room 5
	 * and inserts room 7.
	 */
	public void checkDataOrDelete(List<ChatRoom> oldFromDB,
			List<ChatRoom> newFromNet,Map<Long,Integer> unReadMap) {
		if (newFromNet == null) {
			return;
		}
		//需要从库里删除的会话
		List<ChatRoom> delList = new ArrayList<ChatRoom>();
		//需要加入库里的会话
		List<ChatRoom> addList = new ArrayList<ChatRoom>();
		//库中会话缓存
		Set<Long> oldMap=new HashSet<>(oldFromDB.size());
		for(ChatRoom chatRoom:oldFromDB){
			oldMap.add(chatRoom.getReceiverId());
		}
		//网络中会话缓存
		Map<Long, ChatRoom> newMap=new HashMap<>(newFromNet.size());
		for(ChatRoom chatRoom:newFromNet){
			newMap.put(chatRoom.getReceiverId(), chatRoom);
		}
		//库中会话设置部分属性
		for (ChatRoom chatRoom : oldFromDB) {
			if(newMap.containsKey(chatRoom.getReceiverId())){
				ChatRoom newCR=newMap.get(chatRoom.getReceiverId());
				chatRoom.setIsPush(newCR.getIsPush());
				chatRoom.setMemberCount(newCR.getMemberCount());
				if(unReadMap.containsKey(chatRoom.getReceiverId())){
					chatRoom.setUnReadMsg(unReadMap.get(chatRoom.getReceiverId()));
				}
			}
		}
		 //获取添加的范围
		for (ChatRoom chatRoom : newFromNet) {
			if(!oldMap.contains(chatRoom.getReceiverId())){
				chatRoom.setUserId(userId);
				addList.add(chatRoom);
			}
		}
		//删除与添加
		List<ChatRoom> oldFromDB1 = new ArrayList<>(oldFromDB);
		if (delList.size() > 0) {
			mChatRoom.deleteInTx(delList);
			oldFromDB1.removeAll(delList);
		}
		if (addList.size() > 0) {
			mChatRoom.insertInTx(addList);
			oldFromDB1.addAll(addList);
		}

	}

	/**
	 * Returns null when the body is null. A parse failure, or a response with no chatList, throws
	 * instead, and run catches it.
	 */
	public List<ChatRoom> requestList() throws Exception {
		List<ChatRoom> chatList =null;
		
		final String url = "http://api.example:8081/NewDEyes/getChatList.do?appId=00100602_2.1.3&userId="+userId;
		
		String result = SyncHttpRequest.get(url).body();
		
		LogUtil.e("--->" + url); 
		LogUtil.e("--->" + result);

		if (result != null) {
			 ChatListResponse cr= new Gson().fromJson(result, ChatListResponse.class);
			 chatList= cr.getChatList();
			 chatList.add(getKFChatRoom());
		}

		return chatList;

	}

}
