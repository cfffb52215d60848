/*
 * Stores a user's search keywords in the historyKey table through greenDAO and returns them as
 * search history. The AbstractDao overrides map each HistorySeachKey to the five columns in the
 * order that Properties declares, and createTable and dropTable build the same layout. Route
 * keywords are kept under type 1 for the userId from UserUtil. insertRouteKey either refreshes
 * lasttime on a matching row or inserts a new one, and the query methods return those rows with
 * the most recently used first.
 */
package com.neusoft.core.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class HistoryKeyDao extends AbstractDao<HistorySeachKey, Long> {

	public static final String TABLENAME = "historyKey";

	public HistoryKeyDao(DaoConfig config) {
		super(config);
	}

	public HistoryKeyDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "historyKey ( _id INTEGER primary key AUTOINCREMENT, type INTEGER not null,key TEXT not null,userId INTEGER not null ,lasttime INTEGER not null );");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "historyKey";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, HistorySeachKey entity) {
		// Binding starts at index 2, so _id stays unbound and SQLite's AUTOINCREMENT assigns it;
		// key must be non-null because bindString rejects null and the column is declared not
		// null.
		stmt.bindLong(2, entity.getType());
		stmt.bindString(3, entity.getKey());
		stmt.bindLong(4, entity.getUserId());
		stmt.bindLong(5, entity.getLastTime());
	}

	@Override
	protected Long getKey(HistorySeachKey entity) {
		// This returns the _id row key, so key-based lookups and identity caching work per row.
		return entity != null ? Long.valueOf(entity.get_id()) : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected HistorySeachKey readEntity(Cursor cursor, int offset) {
		HistorySeachKey hk = new HistorySeachKey();
		// Offsets follow the column order of createTable, which the Properties ordinals 0 to 4
		// repeat.
		hk.set_id(cursor.getInt(offset+0));
		hk.setType(cursor.getInt(offset+1));
		hk.setKey(cursor.getString(offset+2));
		hk.setUserId(cursor.getLong(offset+3));
		hk.setLastTime(cursor.getLong(offset+4));
		return hk;
	}

	@Override
	protected void readEntity(Cursor cursor, HistorySeachKey entity, int offset) {
		entity.set_id(cursor.getInt(offset+0));
		entity.setType(cursor.getInt(offset+1));
		entity.setKey(cursor.getString(offset+2));
		entity.setUserId(cursor.getLong(offset+3));
		entity.setLastTime(cursor.getLong(offset+4));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL _id column yields a null key rather than 0.
		return cursor.isNull(offset+0) ? null : cursor.getLong(offset+0);
	}

	@Override
	protected Long updateKeyAfterInsert(HistorySeachKey entity, long rowId) {
		// Writes the id SQLite generated back into the entity, so the entity can be updated or
		// deleted by key after the insert.
		entity.set_id((int) rowId);
		return rowId;
	}
	
	/**
	 * 插入选择的路线搜索关键字
	 * @param key 搜索关键字
	 */
	public void insertRouteKey(String key){
		// Null or empty keywords are ignored, so no blank history entry is ever stored.
		if(!ObjectUtil.isNullOrEmpty(key)){
			QueryBuilder<HistorySeachKey> qb = queryBuilder();
			qb.where(Properties.USERID.eq(UserUtil.getUserId()), 
					Properties.KEY.eq(key),Properties.TYPE.eq(1));
			// A keyword this user has already saved as type 1 only has its lasttime refreshed, so
			// each keyword keeps one row; saving "park" twice leaves one row that carries the
			// later time.
			if(qb.list().size() > 0){
				updateLastTime(qb.list());
			}else{
				HistorySeachKey hs = new HistorySeachKey();
				hs.setKey(key);
				hs.setType(1);
				hs.setUserId(UserUtil.getUserId());
				hs.setLastTime(System.currentTimeMillis());
				insert(hs);
			}
		}
	}
	
	/**
	 * 更新选择的路线搜索关键字最后一次使用时间
	 */
	public void updateLastTime(List<HistorySeachKey> list){
		// Only the first row of the list is touched, and the list must not be empty, since get(0)
		// throws on an empty list.
		HistorySeachKey hs = list.get(0);
		ContentValues cValues = new ContentValues();
		cValues.put(Properties.LASTTIME.columnName, System.currentTimeMillis());
		// Updates the row by its _id directly through the database rather than through the DAO's
		// entity methods.
		getDatabase().update(HistoryKeyDao.TABLENAME, cValues, Properties._ID.columnName +" = " + hs.get_id(),null);
	}
	
	/**
	 * 查询历史搜索记录
	 */
	public List<HistorySeachKey> queryRouteHistoryKey(String key){
		QueryBuilder<HistorySeachKey> qb = queryBuilder();
		// Matches the keyword as a substring with LIKE, so "ark" finds "park"; any % or _ inside
		// key acts as a wildcard.
		qb.where(Properties.USERID.eq(UserUtil.getUserId()), 
				Properties.TYPE.eq(1),Properties.KEY.like("%"+key+"%"));
		// At most 20 rows are returned, ordered by lasttime with the most recent first.
		qb.limit(20);
		qb.orderDesc(Properties.LASTTIME);
		return qb.list();
	}
	/**
	 * 获取导航历史搜索记录
	 */
		public List<HistorySeachKey> queryAllRouteHistoryKey(){
			// An empty string gives the pattern "%%", which matches every stored keyword, so this
			// returns up to the 20 newest route keys.
			return queryRouteHistoryKey("");
		}
	
	public void clearRouteHistoryKey(){
		// Removes only this user's type 1 rows; rows of other types and other users are kept.
		getDatabase().delete(HistoryKeyDao.TABLENAME, "userId = "+UserUtil.getUserId() + " and type = 1", null);
	}

	/**
	 * Properties of entity HistorySeachKey.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/	
	public static class Properties {
		/**
		 * Ordinals and column names must stay in step with createTable and with the cursor offsets
		 * in readEntity.
		 */
		public final static Property _ID = new Property(0, Integer.class, "_id", true,"_id");
		public final static Property TYPE = new Property(1, Integer.class, "type", false, "type");
		public final static Property KEY = new Property(2, String.class, "key",false, "key");
		public final static Property USERID  = new Property(3,Long.class,"userId",false,"userId");
		public final static Property LASTTIME  = new Property(4,Long.class,"lasttime",false,"lasttime");
	};

}
