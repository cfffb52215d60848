/*
 * Maps ChatRoom entities to the chat_room table through greenDAO and adds queries and bulk updates
 * for the chat list. The Properties ordinals 0 to 10 are the cursor offsets in both readEntity
 * overloads, and bindValues uses ordinal plus one because statement binding is 1-based. Almost
 * every helper scopes rows to the current user from AppContext.getUserId_2(). The update helpers
 * write columns directly with ContentValues keyed by receiver id and user id, without loading
 * entities. Only updateUnReadMsgByGroupId clears the identity scope afterwards, so ChatRoom
 * objects cached before the other raw updates keep their old values.
 */
package com.neusoft.core.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.utils.user.UserUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomDao extends AbstractDao<ChatRoom, Long> {

	public static final String TABLENAME = "chat_room";

	/**
	 * Column descriptors in table order; changing an ordinal means changing the matching offset in
	 * readEntity and the bind index in bindValues.
	 */
	public static class Properties {
		public final static Property _ID = new Property(0, Long.class, "_id",
				true, "_id");
		public final static Property ROOM_TYPE = new Property(1, Integer.class,
				"type", false, "type");
		public final static Property ROOM_RECEIVERID = new Property(2,
				Long.class, "receiverid", false, "receiverid");
		public final static Property ROOM_XID = new Property(3, Long.class,
				"xid", false, "xid");
		public final static Property ROOM_XNAME = new Property(4, String.class,
				"xname", false, "xname");
		public final static Property ROOM_HEADIMG = new Property(5,
				Integer.class, "headimg", false, "headimg");
		public final static Property ROOM_MEMBERCOUNT = new Property(6,
				Integer.class, "membercount", false, "membercount");
		public final static Property ROOM_ISPUSH = new Property(7,
				Integer.class, "ispush", false, "ispush");
		public final static Property ROOM_TIME = new Property(8, Long.class,
				"time", false, "time");
		public final static Property ROOM_USERID = new Property(9, Long.class,
				"userid", false, "userid");
		public final static Property ROOM_UNREAD = new Property(10,
				Integer.class, "unread", false, "unread");

	}

	public ChatRoomDao(DaoConfig config) {
		super(config);
	}

	public ChatRoomDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
		// every open leaves an existing table and its rows alone.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// type, receiverid, xid and userid are NOT NULL, so an insert that leaves any of them
		// unbound fails. The other columns accept NULL.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "chat_room ('_id' integer primary key AUTOINCREMENT, 'type' INTEGER not null, "
				+ "'receiverid' INTEGER not null, " + "'xid' INTEGER not null,"
				+ "'xname' TEXT ," + "'headimg' INTEGER , "
				+ "'membercount' INTEGER,"
				+ "'ispush' INTEGER , " + "'time' INTEGER,"
				+ "'userid' INTEGER not null," + "'unread' INTEGER " + ");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME;
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ChatRoom entity) {
		// Index 1 (_id) is never bound, so it is NULL at insert time and SQLite assigns the next
		// AUTOINCREMENT id.
		stmt.bindLong(2, entity.getType());
		stmt.bindLong(3, entity.getReceiverId());
		stmt.bindLong(4, entity.getXId());

		// A null name is left unbound, which stores NULL in xname.
		if (entity.getXName() != null) {
			stmt.bindString(5, entity.getXName());
		}

		stmt.bindLong(6, entity.getAvatarVersion());
		stmt.bindLong(7, entity.getMemberCount());
		stmt.bindLong(8, entity.getIsPush());
		stmt.bindLong(9, entity.getTime());
		stmt.bindLong(10, entity.getUserId());
		stmt.bindLong(11, entity.getUnReadMsg());
	}

	@Override
	protected Long getKey(ChatRoom entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.get_id();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected ChatRoom readEntity(Cursor cursor, int offset) {
		// Builds a fresh entity from the 11 consecutive columns starting at offset. The order must
		// match the Properties ordinals.
		ChatRoom entity = new ChatRoom();
		entity.set_id(cursor.getLong(offset + 0));
		entity.setType(cursor.getInt(offset + 1));
		entity.setReceiverId(cursor.getLong(offset + 2));
		entity.setXId((long) cursor.getInt(offset + 3));
		entity.setXName(cursor.getString(offset + 4));
		entity.setAvatarVersion(cursor.getInt(offset + 5));
		entity.setMemberCount(cursor.getInt(offset + 6));
		entity.setIsPush(cursor.getInt(offset + 7));
		entity.setTime(cursor.getLong(offset + 8));
		entity.setUserId(cursor.getLong(offset + 9));
		entity.setUnReadMsg(cursor.getInt(offset + 10));
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, ChatRoom entity, int offset) {
		// Refreshes an existing instance in place with the same column order as the overload
		// above; keep the two in sync.
		entity.set_id(cursor.getLong(offset + 0));
		entity.setType(cursor.getInt(offset + 1));
		entity.setReceiverId(cursor.getLong(offset + 2));
		entity.setXId((long) cursor.getInt(offset + 3));
		entity.setXName(cursor.getString(offset + 4));
		entity.setAvatarVersion(cursor.getInt(offset + 5));
		entity.setMemberCount(cursor.getInt(offset + 6));
		entity.setIsPush(cursor.getInt(offset + 7));
		entity.setTime(cursor.getLong(offset + 8));
		entity.setUserId(cursor.getLong(offset + 9));
		entity.setUnReadMsg(cursor.getInt(offset + 10));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The key is the first selected column, _id.
		return cursor.getLong(offset + 0);
	}

	@Override
	protected Long updateKeyAfterInsert(ChatRoom entity, long rowId) {
		// Returns the id already held by the entity; the rowId that SQLite reports is not copied
		// into it.
		return entity.get_id();
	}

	public List<ChatRoom> queryAllRoomByUserID(long userId) {
		QueryBuilder<ChatRoom> qb = queryBuilder();
		// All rooms of the given user, newest activity first via the time column.
		qb.where(Properties.ROOM_USERID.eq(userId));
		qb.orderDesc(Properties.ROOM_TIME);
		return qb.list();
	}

	public ChatRoom queryRoomByRecieverId(long recieverId) {
		QueryBuilder<ChatRoom> qb = queryBuilder();
		// Matches the current user and the receiver. count() runs one query and list() runs a
		// second, and the first row is returned. If nothing matches, the result is null.
		qb.where(Properties.ROOM_USERID.eq(AppContext.getInstance()
				.getUserId_2()), Properties.ROOM_RECEIVERID.eq(recieverId));
		if (qb.count() > 0) {
			return qb.list().get(0);
		}
		return null;
	}

	public List<ChatRoom> queryAllClubRoom() {
		QueryBuilder<ChatRoom> qb = queryBuilder();
		// Current user's rooms whose type column is 2.
		qb.where(Properties.ROOM_USERID.eq(AppContext.getInstance()
				.getUserId_2()), Properties.ROOM_TYPE.eq(2));
		return qb.list();
	}

	/**
	 * 省去查询直接更新
	 * 
	 * @param receiverId
	 */
	public void updateRoomTime(long receiverId) {
		// Sets time to now straight in SQL, with no entity loaded. SQLite column names are
		// case-insensitive, so receiverId and userId match receiverid and userid. If no row
		// matches, nothing happens.
		ContentValues cValues = new ContentValues();
		cValues.put(Properties.ROOM_TIME.columnName,
				System.currentTimeMillis());
		getDatabase().update(
				TABLENAME,
				cValues,
				"receiverId = " + receiverId + " and " + "userId= "
						+ AppContext.getInstance().getUserId_2(), null);
	}

	public void updateUnReadMsgByGroupId(long receiverId) {
		ContentValues cValues = new ContentValues();
		// Resets the unread count to 0 and bumps time in one update.
		cValues.put(Properties.ROOM_UNREAD.columnName, 0);
		cValues.put(Properties.ROOM_TIME.columnName,
				System.currentTimeMillis());
		getDatabase().update(
				TABLENAME,
				cValues,
				"receiverId = " + receiverId + " and " + "userId= "
						+ AppContext.getInstance().getUserId_2(), null);
		// Evicts cached entities so the next load rereads the zeroed unread count instead of
		// returning a stale cached ChatRoom.
		identityScope.clear();
	}

	public void updateUnReadMsgNum(Map<Long, Integer> unReadMap) {
		// Applies every map entry, receiver id to unread count, inside one transaction, so they
		// commit together. An empty map commits an empty transaction.
		getDatabase().beginTransaction();
		for (Map.Entry<Long, Integer> entry : unReadMap.entrySet()) {
			ContentValues cValues = new ContentValues();
			cValues.put(Properties.ROOM_UNREAD.columnName, entry.getValue());
			getDatabase().update(
					TABLENAME,
					cValues,
					"receiverId = " + entry.getKey() + " and "
							+ "userId= "
							+ AppContext.getInstance().getUserId_2(), null);
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}

	public void updateRoomTimeTx(List<ChatMessage> list) {
		// The map works as a set of distinct group ids; its values are never read. For group ids
		// 5, 5, 7 it holds {5, 7}.
		Map<Long, Integer> map = new HashMap<Long, Integer>();
		for (ChatMessage cm : list) {
			map.put(cm.getGroupId(), 1);
		}
		// For this one user id, only type-0 messages are handled. Their room is keyed by the
		// sender's create id: it is inserted when missing, otherwise its time is bumped. The
		// method then returns and skips the group-id updates below.
		if (UserUtil.getUserId() == 11345973) {
			for (ChatMessage cm : list) {
				if (cm.getType() == 0) {
					ChatRoom chatRoom = queryRoomByRecieverId(cm
							.getCreateId());
					if (chatRoom == null) {
						// The new room gets type 0, member count 0 and push 1; unread is left
						// unset.
						ChatRoom entity = new ChatRoom();
						entity.setType(0);
						entity.setReceiverId(cm.getCreateId());
						entity.setTime(System.currentTimeMillis());
						entity.setXId(cm.getCreateId());
						entity.setXName(cm.getCreateName());
						entity.setAvatarVersion(cm.getImageVersion());
						entity.setMemberCount(0);
						entity.setIsPush(1);
						entity.setUserId(cm.getUserId());
						insertInTx(new ChatRoom[] { entity });
					} else {
						updateRoomTime(cm.getCreateId());
					}
				}
			}
			return;
		}
		// One distinct group uses the plain single update. Several use one transaction: for 5, 5,
		// 7 two rows are touched. An empty list matches neither branch and changes nothing.
		if (map.size() == 1) {
			updateRoomTime(list.get(0).getGroupId());
		} else if (map.size() > 1) {
			getDatabase().beginTransaction();
			for (Map.Entry<Long, Integer> entry : map.entrySet()) {
				ContentValues cValues = new ContentValues();
				cValues.put(Properties.ROOM_TIME.columnName,
						System.currentTimeMillis());
				getDatabase().update(
						TABLENAME,
						cValues,
						"receiverId = " + entry.getKey() + " and "
								+ "userId= "
								+ AppContext.getInstance().getUserId_2(), null);
			}
			getDatabase().setTransactionSuccessful();
			getDatabase().endTransaction();
		}

	}

	public void updateWithData(List<ChatRoom> mData) {
		// Copies each room's in-memory unread count and push flag back to its row by receiver id,
		// all in one transaction.
		getDatabase().beginTransaction();
		for (ChatRoom entry : mData) {
			ContentValues cValues = new ContentValues();
			cValues.put(Properties.ROOM_UNREAD.columnName, entry.getUnReadMsg());
			cValues.put(Properties.ROOM_ISPUSH.columnName, entry.getIsPush());
			getDatabase().update(
					TABLENAME,
					cValues,
					"receiverId = " + entry.getReceiverId() + " and "
							+ "userId= "
							+ AppContext.getInstance().getUserId_2(), null);
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}

	public Set<Long> queryAllWithNoNotice() {
		// Receiver ids of the current user's rooms with ispush = 0. The set drops duplicate ids,
		// and an empty table gives an empty set.
		Set<Long> set = new HashSet<Long>();
		Cursor cursor = this.getDatabase().query(
				TABLENAME,
				new String[] { Properties.ROOM_RECEIVERID.columnName },
				Properties.ROOM_USERID.columnName
						+ " = "
						+ AppContext.getInstance().getUserId_2() + " and "
						+ Properties.ROOM_ISPUSH.columnName + " = " + "0",
				null, null, null, null);
		// The cursor is closed only after the loop has read every row.
		while (cursor.moveToNext()) {
			set.add(cursor.getLong(0));
		}
		cursor.close();
		return set;
	}

	public void updatePushStatus(long resId, int isPush) {
		ContentValues cValues = new ContentValues();
		cValues.put(Properties.ROOM_ISPUSH.columnName, isPush);
		// Sets the push flag of the current user's room for resId; rows of other users are
		// untouched.
		getDatabase().update(
				TABLENAME,
				cValues,
				Properties.ROOM_RECEIVERID.columnName + " = " + resId + " and "
						+ "userId= "
						+ AppContext.getInstance().getUserId_2(), null);
	}

	public String queryRoomNameByRecieverId(long recieverId) {

		QueryBuilder<ChatRoom> qb = queryBuilder();
		qb.where(Properties.ROOM_USERID.eq(AppContext.getInstance()
				.getUserId_2()), Properties.ROOM_RECEIVERID.eq(recieverId));
		// Returns "" when no room matches. When a room exists with a NULL xname, the result is
		// null.
		String name = "";
		if (qb.count() > 0) {
			name = qb.list().get(0).getXName();
		}
		return name;
	}

}
