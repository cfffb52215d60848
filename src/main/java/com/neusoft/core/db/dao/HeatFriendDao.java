/*
 * Maps the people linked to a heat point (`HeatFriend`) to the `heatFriend` table through
 * greenDAO. The user id is an INTEGER primary key, which SQLite uses as the row id, so each user
 * appears at most once. The table is meant to be replaced as a whole by `insertWithClear`, and
 * single entries are read back by `queryHeatFriendWithId`, which returns an empty entity rather
 * than null when nothing matches.
 */
package com.neusoft.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 热点对应的相关好友及团队人员
 *
 */

public class HeatFriendDao extends AbstractDao<HeatFriend, Long> {

	public static final String TABLENAME = "heatFriend";

	/**
	 * Properties of entity HeatFriend.<br/>
	 * Can be used for QueryBuilder and for referencing column names.<br/>
	 */
	public static class Properties {
		public final static Property USERID = new Property(0, Long.class, "userId", true, "userId"); // 用户id
		public final static Property USERNAME = new Property(1, Integer.class, "userName", false, "userName"); // 用户名称
		public final static Property GROUPID = new Property(2, Integer.class, "groupId", false, "groupId");  // 班级id
		public final static Property GROUPNAME = new Property(3, Long.class, "groupName", false, "groupName");  // 班级名称
		public final static Property ROLE = new Property(4, Double.class, "role", false, "role");  // 角色
				
	}

	public HeatFriendDao(DaoConfig config) {
		super(config);
	}

	public HeatFriendDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}
	
	/** 创建heatFriend表格 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append("CREATE TABLE ").append(constraint);
		sqlStr.append(TABLENAME).append(" ( ");
		sqlStr.append("userId INTEGER primary key, "); // 用户id
		sqlStr.append("userName INTEGER not null,"); // 用户名称
		sqlStr.append("groupId INTEGER ,"); // 小组id
		sqlStr.append("groupName TEXT, "); // 小组名称
		sqlStr.append("role INTEGER );");// 角色
		db.execSQL(sqlStr.toString());
	}
	
	/** 删除HeatFriend表格 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME;
		db.execSQL(sql);
	}
	
	@Override
	protected void bindValues(SQLiteStatement stmt, HeatFriend entity) {
		// The user id is bound as the key, so an insert of an id already present clashes with the
		// primary key.
		stmt.bindLong(1, entity.getUserId());
		stmt.bindString(2, entity.getUserName());
		stmt.bindLong(3, entity.getGroupId());
		String groupName = entity.getGroupName();
		if (groupName != null) {
			stmt.bindString(4, groupName);
		} else {
			// An explicit NULL keeps an absent group name from reusing a value bound for an
			// earlier row.
			stmt.bindNull(4);
		}
		stmt.bindLong(5, entity.getRole());		
	}

	@Override
	protected Long getKey(HeatFriend entity) {
		return entity != null ? entity.getUserId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected HeatFriend readEntity(Cursor cursor, int offset) {
		HeatFriend hf = new HeatFriend();
		hf.setUserId(cursor.getLong(offset + 0));
		hf.setUserName(cursor.getString(offset + 1));
		hf.setGroupId(cursor.getLong(offset + 2));
		hf.setGroupName(cursor.getString(offset + 3));
		hf.setRole(cursor.getInt(offset + 4));
		return hf;
	}

	@Override
	protected void readEntity(Cursor cursor, HeatFriend entity, int offset) {
		entity.setUserId(cursor.getLong(offset + 0));
		entity.setUserName(cursor.getString(offset + 1));
		entity.setGroupId(cursor.getLong(offset + 2));
		entity.setGroupName(cursor.getString(offset + 3));
		entity.setRole(cursor.getInt(offset + 4));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Long updateKeyAfterInsert(HeatFriend entity, long rowId) {
		// Returning the row id works as the key because an INTEGER primary key column in SQLite is
		// that row id, so it equals the bound user id.
		return rowId;
	}
	
	/**  
	 * 删除已经存在的数据，插入新的数据  
	 * @param list 要插入的数据
	 */
	public void insertWithClear(List<HeatFriend> list) {
		// All old rows are deleted first, so afterwards the table holds only the rows in the list.
		// An empty list leaves the table empty, and duplicate user ids in the list clash on the
		// primary key.
		deleteAll();
		insertInTx(list);
	}
	
	/**  
	 * 
	 * @param userId  查询对应的ID
	 * @return HeatFriend 返回查询HeatFriend对象，没有查询结果返回新建的空HeatFriend对象
	 */
	public HeatFriend queryHeatFriendWithId(long userId) {
		QueryBuilder<HeatFriend> qb = queryBuilder();
		qb.where(Properties.USERID.eq(userId));
		HeatFriend hf;
		// The primary key allows at most one match, so the first list element is the only one.
		// Counting first costs a second query but avoids indexing into an empty list.
		if(qb.count() > 0){
			hf = qb.list().get(0);
		}else{
			// A new blank entity is returned instead of null, so callers must tell a miss from a
			// hit by its fields.
			hf = new HeatFriend();
		}
		return hf;
	}

}
