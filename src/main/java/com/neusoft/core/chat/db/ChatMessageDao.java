package com.neusoft.core.chat.db;

import com.neusoft.core.db.dao.ChatMsgDao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_MESSAGE" as the chat database registers it; the table and queries are
 * those of ChatMsgDao, the name the old socket code uses for the same DAO.
*/
public class ChatMessageDao extends ChatMsgDao {

    /**
     * greenDAO reads the declared fields of the registered DAO's own Properties class, so the
     * columns are named here again.
     */
    public static class Properties {
        /**
         * These are the very Property objects of ChatMsgDao, so names, ordinals and columns stay
         * the same. A column added there must be added here as well, or queries through this class
         * cannot name it.
         */
        public final static Property _id = ChatMsgDao.Properties._id;
        public final static Property ChatId = ChatMsgDao.Properties.ChatId;
        public final static Property ChatType = ChatMsgDao.Properties.ChatType;
        public final static Property Type = ChatMsgDao.Properties.Type;
        public final static Property GroupType = ChatMsgDao.Properties.GroupType;
        public final static Property GroupId = ChatMsgDao.Properties.GroupId;
        public final static Property ConType = ChatMsgDao.Properties.ConType;
        public final static Property Format = ChatMsgDao.Properties.Format;
        public final static Property Content = ChatMsgDao.Properties.Content;
        public final static Property Time = ChatMsgDao.Properties.Time;
        public final static Property CreateId = ChatMsgDao.Properties.CreateId;
        public final static Property CreateName = ChatMsgDao.Properties.CreateName;
        public final static Property Option = ChatMsgDao.Properties.Option;
        public final static Property Status = ChatMsgDao.Properties.Status;
        public final static Property ImageVersion = ChatMsgDao.Properties.ImageVersion;
        public final static Property UserId = ChatMsgDao.Properties.UserId;
    };

    /**
     * Same constructors as ChatMsgDao. DaoSession uses the one with a session.
     */
    public ChatMessageDao(DaoConfig config) {
        super(config);
    }

    public ChatMessageDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

}
