/*
 * Builds one ChatMessageDao and one ChatRoomDao over a shared database handle and registers them
 * by entity class, so generic session calls on a ChatMessage or ChatRoom go to the right DAO.
 */
package com.neusoft.core.chat.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAOs of the chat database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig chatRoomDaoConfig;

    private final ChatMessageDao chatMessageDao;
    private final ChatRoomDao chatRoomDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session gets its own identity scope of the given type, while the master's
        // config stays untouched for later sessions.
        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        chatRoomDaoConfig = daoConfigMap.get(ChatRoomDao.class).clone();
        chatRoomDaoConfig.initIdentityScope(type);

        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        chatRoomDao = new ChatRoomDao(chatRoomDaoConfig, this);

        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(ChatRoom.class, chatRoomDao);
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public ChatRoomDao getChatRoomDao() {
        return chatRoomDao;
    }

}
