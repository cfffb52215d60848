/*
 * Lazily opens the chat database once and caches both the DaoMaster and a single DaoSession in
 * static fields, so every DAO returned here shares that session. clear empties the message and
 * room tables.
 */
package com.neusoft.core.chat.utils;

import android.content.Context;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessageDao;
import com.neusoft.core.chat.db.ChatRoomDao;
import com.neusoft.core.chat.db.DaoMaster;
import com.neusoft.core.chat.db.DaoSession;

public class ChatDBHelper {
	 
	private static DaoSession daoSession;
	private static DaoMaster daoMaster;
	public static DaoSession getDaoSession() {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = ChatDBHelper.getDaoMaster(AppContext
						.getInstance());
			}

			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}
	private static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			// The master and the session are created on first use and reused afterwards; nothing
			// here closes the database.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}
	public static ChatMessageDao getChatMessageDao() {
		return getDaoSession().getChatMessageDao(); // 直接获取dao对象即可操作数据库
	}
	
	public static ChatRoomDao getChatRoomDao() {
		return getDaoSession().getChatRoomDao();
	}
	
	public static void clear(){
		ChatDBHelper.getChatMessageDao().deleteAll(); 
    	ChatDBHelper.getChatRoomDao().deleteAll(); 
	}
}
