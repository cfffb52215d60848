/*
 * Maps ChatMessage objects to the CHAT_MESSAGE table and adds the chat queries the app needs on
 * top of greenDAO's generic insert, load and update. Property ordinals, the CREATE TABLE column
 * order, the bind indexes in bindValues and the cursor offsets in both readEntity methods must all
 * line up, so a column change has to touch all four. Every custom query, update and count is
 * limited to the rows of UserUtil.getUserId(), read at call time. The raw updates and deletes
 * bypass entities, so they clear the identity scope afterwards and cached messages get reloaded.
 */
package com.neusoft.core.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.user.UserUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * DAO for table "CHAT_MESSAGE" of the chat database. The old socket code reaches it under this
 * name (AppContext.getDaoSession().getChatDao()), the chat screens as core.chat.db.ChatMessageDao;
 * both are the one instance held by ChatDBHelper. STATUS: 0 read/sent, 1 unread, 2 sending,
 * 3 failed.
*/
public class ChatMsgDao extends AbstractDao<ChatMessage, Long> {


    /**
     * The raw update and rawQuery calls below use this name, so it must match the one in
     * createTable.
     */
    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position, equal to the cursor offset and to the bind
         * index minus one; true marks _id as the primary key that readKey and getKey use.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ChatId = new Property(1, Long.class, "chatId", false, "CHAT_ID");
        public final static Property ChatType = new Property(2, Integer.class, "chatType", false, "CHAT_TYPE");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property GroupType = new Property(4, Integer.class, "groupType", false, "GROUP_TYPE");
        public final static Property GroupId = new Property(5, Long.class, "groupId", false, "GROUP_ID");
        public final static Property ConType = new Property(6, Integer.class, "conType", false, "CON_TYPE");
        public final static Property Format = new Property(7, Integer.class, "format", false, "FORMAT");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(9, String.class, "time", false, "TIME");
        public final static Property CreateId = new Property(10, Long.class, "createId", false, "CREATE_ID");
        public final static Property CreateName = new Property(11, String.class, "createName", false, "CREATE_NAME");
        public final static Property Option = new Property(12, String.class, "option", false, "OPTION");
        public final static Property Status = new Property(13, Integer.class, "status", false, "STATUS");
        public final static Property ImageVersion = new Property(14, Integer.class, "imageVersion", false, "IMAGE_VERSION");
        public final static Property UserId = new Property(15, Long.class, "userId", false, "USER_ID");
    };


    public ChatMsgDao(DaoConfig config) {
        super(config);
    }
    
    public ChatMsgDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is, so a second call on the same
        // database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"CHAT_ID\" INTEGER," + // 1: chatId
                "\"CHAT_TYPE\" INTEGER," + // 2: chatType
                "\"TYPE\" INTEGER," + // 3: type
                "\"GROUP_TYPE\" INTEGER," + // 4: groupType
                "\"GROUP_ID\" INTEGER," + // 5: groupId
                "\"CON_TYPE\" INTEGER," + // 6: conType
                "\"FORMAT\" INTEGER," + // 7: format
                "\"CONTENT\" TEXT," + // 8: content
                "\"TIME\" TEXT," + // 9: time
                "\"CREATE_ID\" INTEGER," + // 10: createId
                "\"CREATE_NAME\" TEXT," + // 11: createName
                "\"OPTION\" TEXT," + // 12: option
                "\"STATUS\" INTEGER," + // 13: status
                "\"IMAGE_VERSION\" INTEGER," + // 14: imageVersion
                "\"USER_ID\" INTEGER);"); // 15: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // The compiled statement is reused between inserts, so old parameters are cleared first; a
        // null field then stays unbound and is stored as NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // When _id is null nothing is bound, so AUTOINCREMENT assigns the next row id, which
            // updateKeyAfterInsert copies back.
            stmt.bindLong(1, _id);
        }
 
        Long chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindLong(2, chatId);
        }
 
        Integer chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(3, chatType);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        Integer groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(5, groupType);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(6, groupId);
        }
 
        Integer conType = entity.getConType();
        if (conType != null) {
            stmt.bindLong(7, conType);
        }
 
        Integer format = entity.getFormat();
        if (format != null) {
            stmt.bindLong(8, format);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(10, time);
        }
 
        Long createId = entity.getCreateId();
        if (createId != null) {
            stmt.bindLong(11, createId);
        }
 
        String createName = entity.getCreateName();
        if (createName != null) {
            stmt.bindString(12, createName);
        }
 
        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(13, option);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        Integer imageVersion = entity.getImageVersion();
        if (imageVersion != null) {
            stmt.bindLong(15, imageVersion);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(16, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row; the key is the first
        // of them, and it is null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Each column is read null-aware, so missing values stay null in the boxed fields instead
        // of becoming 0; the argument order must match the ChatMessage constructor.
        ChatMessage entity = new ChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // chatId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // chatType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // groupType
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // groupId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // conType
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // format
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // time
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // option
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // imageVersion
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Refills an existing entity in place, using the same column order as the
        // constructor-based readEntity above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChatType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setGroupType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGroupId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setConType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFormat(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreateName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOption(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setImageVersion(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes can find
        // the row by _id.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Number of messages per history page in queryHistoryMore.
     */
    private static final int PAGE_SIZE = 20;

    /** Messages of one room for the current user, newest first. */
    private QueryBuilder<ChatMessage> roomQuery(long groupId) {
        // Returns a fresh builder on each call; where clauses that callers add are ANDed with the
        // room and user filters.
        return queryBuilder().where(Properties.GroupId.eq(groupId),
                Properties.UserId.eq(UserUtil.getUserId()));
    }

    /**
     * The last page of a room, oldest first as the chat list shows it.
     */
    public List<ChatMessage> queryHistory(long groupId) {
        // Offset 0 skips nothing, so this returns the newest page.
        return queryHistoryMore(groupId, 0);
    }

    /**
     * The page before the newest {@code offset} messages of a room, oldest first.
     */
    public List<ChatMessage> queryHistoryMore(long groupId, int offset) {
        // Takes PAGE_SIZE rows, newest first, after skipping offset, then reverses them. With ids
        // 1 to 45 in a room, offset 0 yields 26..45, offset 20 yields 6..25 and offset 40 yields
        // 1..5; a page shorter than 20, or an empty one, means the start of the room was reached.
        List<ChatMessage> list = roomQuery(groupId).orderDesc(Properties._id)
                .limit(PAGE_SIZE).offset(offset).list();
        Collections.reverse(list);
        return list;
    }

    /** Every image message of a room, oldest first. */
    public List<ChatMessage> queryAllImageMsg(long groupId) {
        // Adds Format 1 to the room filter; ascending _id keeps insertion order.
        return roomQuery(groupId).where(Properties.Format.eq(1)).orderAsc(Properties._id).list();
    }

    /** Saves a received batch in one transaction. */
    public void insertChatMsgInx(List<ChatMessage> list) {
        // insertInTx wraps all the inserts in one transaction, so a failing row leaves the whole
        // batch uncommitted; each inserted entity gets its new _id.
        insertInTx(list);
    }

    /** A sent message (stored under its client id) gets the server's chat id and status sent. */
    public void updateClientId(long clientId, long chatId) {
        ContentValues values = new ContentValues();
        // The row is found by a CHAT_ID equal to clientId, so the client id must be in CHAT_ID
        // when this runs; this call overwrites it with the server id.
        values.put(Properties.ChatId.columnName, chatId);
        // Status 0 is written whatever the previous status was.
        values.put(Properties.Status.columnName, 0);
        updateByChatId(clientId, values);
    }

    /** Marks a message that could not be sent as failed. */
    public void sendMsgError(long clientId) {
        ContentValues values = new ContentValues();
        // Only the status changes; CHAT_ID keeps the client id, so the message can still be found
        // by it later.
        values.put(Properties.Status.columnName, 3);
        updateByChatId(clientId, values);
    }

    private void updateByChatId(long chatId, ContentValues values) {
        // Updates every row of the current user whose CHAT_ID matches, which may be none or
        // several; the ids go in as string arguments, as SQLiteDatabase.update takes them.
        getDatabase().update(TABLENAME, values, Properties.ChatId.columnName + " = ? AND "
                + Properties.UserId.columnName + " = ?",
                new String[] { String.valueOf(chatId), String.valueOf(UserUtil.getUserId()) });
        // Rows were changed outside the entities, so cached copies are dropped.
        identityScope.clear();
    }

    /** Marks every unread message of a room as read. */
    public void updateAllMsgStatus(long groupId) {
        ContentValues values = new ContentValues();
        values.put(Properties.Status.columnName, 0);
        // Only rows with status 1 change, so messages of the room in any other status keep it.
        getDatabase().update(TABLENAME, values, Properties.GroupId.columnName + " = ? AND "
                + Properties.UserId.columnName + " = ? AND " + Properties.Status.columnName + " = 1",
                new String[] { String.valueOf(groupId), String.valueOf(UserUtil.getUserId()) });
        // Cached entities would otherwise still show status 1.
        identityScope.clear();
    }

    /** Deletes the current user's messages of a room. */
    public void deleteMessage(Long groupId) {
        // The bulk delete leaves loaded entities in the identity scope, which is why the scope is
        // cleared next.
        roomQuery(groupId).buildDelete().executeDeleteWithoutDetachingEntities();
        identityScope.clear();
    }

    /** Number of messages in a room. */
    public long countActivityMessage(long groupId) {
        // Counts rows of every status, not just unread ones.
        return roomQuery(groupId).count();
    }

    /** Number of unread messages in a room. */
    public long countRunGroupUnReadMsg(long groupId) {
        // Status 1 is the unread test here, the same one that updateAllMsgStatus clears.
        return roomQuery(groupId).where(Properties.Status.eq(1)).count();
    }

    public int countUnReadMsg(long groupId) {
        // Same count as countRunGroupUnReadMsg, narrowed to int for callers that want an int.
        return (int) countRunGroupUnReadMsg(groupId);
    }

    /** The old socket code's name for countRunGroupUnReadMsg. */
    public long countRunGroupMessage(long groupId) {
        return countRunGroupUnReadMsg(groupId);
    }

    /** Unread messages of the current user over all rooms. */
    public int queryAllUnReadMsgNum() {
        // Not limited to a room: every status 1 row of the current user counts, cast to int.
        return (int) queryBuilder().where(Properties.UserId.eq(UserUtil.getUserId()),
                Properties.Status.eq(1)).count();
    }

    /** Unread count per room (group id) of the current user; rooms without unread are absent. */
    public Map<Long, Integer> countUnReadMsg() {
        Map<Long, Integer> map = new HashMap<Long, Integer>();
        // Column 0 of each result row is GROUP_ID and column 1 is its count of status 1 rows.
        Cursor cursor = getDatabase().rawQuery("SELECT " + Properties.GroupId.columnName
                + ", COUNT(*) FROM " + TABLENAME + " WHERE " + Properties.UserId.columnName
                + " = ? AND " + Properties.Status.columnName + " = 1 GROUP BY "
                + Properties.GroupId.columnName, new String[] { String.valueOf(UserUtil.getUserId()) });
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                // For unread rows in room 5 (three) and room 7 (one), the map becomes {5=3, 7=1};
                // GROUP BY yields each group once, so put never overwrites a room.
                map.put(cursor.getLong(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /** The old socket code's name for countUnReadMsg(). */
    public Map<Long, Integer> queryUnReadMsg() {
        return countUnReadMsg();
    }

    /**
     * Live messages (type 2 with an option) the current user got between two times in seconds.
     * TIME holds "yyyy-MM-dd HH:mm:ss", which sorts as text in time order.
     */
    public List<ChatMessage> getRunLiveMsgData(long startTime, long endTime) {
        // Both bounds are formatted with this pattern, so they compare as text against TIME.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // between includes both ends; the option must be non-null and non-empty, and results come
        // in ascending _id order.
        return queryBuilder().where(Properties.UserId.eq(UserUtil.getUserId()),
                Properties.Type.eq(2), Properties.Option.isNotNull(), Properties.Option.notEq(""),
                Properties.Time.between(DateUtil.formatDate(startTime, pattern),
                        DateUtil.formatDate(endTime, pattern)))
                .orderAsc(Properties._id).list();
    }


}
