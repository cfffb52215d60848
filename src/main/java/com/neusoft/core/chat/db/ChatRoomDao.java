package com.neusoft.core.chat.db;

import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.utils.user.UserUtil;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for the chat_room table of the chat database. The table and most queries are those of
 * core.db.dao.ChatRoomDao, the name the old socket code uses for the same DAO.
*/
public class ChatRoomDao extends com.neusoft.core.db.dao.ChatRoomDao {

    /**
     * greenDAO reads the declared fields of the registered DAO's own Properties class, so the
     * columns are named here again.
     */
    public static class Properties {
        /**
         * Same Property objects as the parent DAO. A column added there has to be repeated here.
         */
        public final static Property _ID = com.neusoft.core.db.dao.ChatRoomDao.Properties._ID;
        public final static Property ROOM_TYPE = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_TYPE;
        public final static Property ROOM_RECEIVERID = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_RECEIVERID;
        public final static Property ROOM_XID = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_XID;
        public final static Property ROOM_XNAME = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_XNAME;
        public final static Property ROOM_HEADIMG = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_HEADIMG;
        public final static Property ROOM_MEMBERCOUNT = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_MEMBERCOUNT;
        public final static Property ROOM_ISPUSH = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_ISPUSH;
        public final static Property ROOM_TIME = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_TIME;
        public final static Property ROOM_USERID = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_USERID;
        public final static Property ROOM_UNREAD = com.neusoft.core.db.dao.ChatRoomDao.Properties.ROOM_UNREAD;
    };

    public ChatRoomDao(DaoConfig config) {
        super(config);
    }

    public ChatRoomDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds the key as well when the room has one, so update() and insertOrReplace() of a
     * stored room act on its row.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatRoom entity) {
        // Clears the previous entity's values, so a null key leaves index 1 unbound.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        super.bindValues(stmt, entity);
    }

    @Override
    protected Long updateKeyAfterInsert(ChatRoom entity, long rowId) {
        // Writes the new row id back, so a later update() of the same object acts on its row.
        entity.set_id(rowId);
        return rowId;
    }

    /** Receiver ids of all rooms of the user. */
    public List<Long> queryAllRoomIdByUserID(long userId) {
        List<Long> ids = new ArrayList<Long>();
        for (ChatRoom room : queryAllRoomByUserID(userId)) {
            ids.add(room.getReceiverId());
        }
        return ids;
    }

    /** Rooms of the current user whose name contains the given text, newest first. */
    public List<ChatRoom> loadChatRoom(String name) {
        // The text goes into LIKE as is: a "%" or "_" in it also acts as a wildcard.
        return queryBuilder().where(Properties.ROOM_USERID.eq(UserUtil.getUserId()),
                Properties.ROOM_XNAME.like("%" + name + "%"))
                .orderDesc(Properties.ROOM_TIME).list();
    }

    /** Whether notifications of this room are on; a room not stored yet takes the default (on). */
    public boolean isAcceptMessageNotification(long receiverId) {
        ChatRoom room = queryRoomByRecieverId(receiverId);
        // Any nonzero push value counts as on.
        return room == null || room.getIsPush() != 0;
    }

    /** Moves the room to the top of the list. */
    public void updateChatRoomTime(long receiverId) {
        updateRoomTime(receiverId);
        // The update bypasses the identity scope, so cached rooms would keep their old time.
        // Clearing makes the next load read the table again.
        identityScope.clear();
    }

    /** One more unread message in the room, which moves to the top of the list. */
    public void updateUnReadMsgCount(long receiverId) {
        // The increment runs in SQL, not by reading and writing back a count. The time is in
        // milliseconds. A receiver with no row for the current user changes nothing.
        getDatabase().execSQL("UPDATE " + TABLENAME + " SET " + Properties.ROOM_UNREAD.columnName
                + " = " + Properties.ROOM_UNREAD.columnName + " + 1, " + Properties.ROOM_TIME.columnName
                + " = ? WHERE " + Properties.ROOM_RECEIVERID.columnName + " = ? AND "
                + Properties.ROOM_USERID.columnName + " = ?",
                new Object[] { System.currentTimeMillis(), receiverId, UserUtil.getUserId() });
        // Cached rooms would still show the old unread count and time.
        identityScope.clear();
    }

    public void deleteRoomByReceiveId(Long receiverId) {
        queryBuilder().where(Properties.ROOM_USERID.eq(UserUtil.getUserId()),
                Properties.ROOM_RECEIVERID.eq(receiverId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Deleted rooms stay in the identity scope unless it is cleared.
        identityScope.clear();
    }

}
