/*
 * Keeps one notification timestamp for each activity or club resource in the noti_tLine table,
 * keyed by a text _id built from the type and the resource id. Writes go through insertOrReplace,
 * so a second write for the same resource overwrites its row instead of adding another. Reads
 * either join all timestamps of one type into a "resId:time" list or return the stored time of a
 * single resource, with a fallback value when nothing is stored. The query methods filter by the
 * user id from AppContext.getUserId_2.
 */
package com.neusoft.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.app.AppContext;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 
  * @ClassName: NotiTLineDao 
  * @Description: 通知时间戳 Dao
  *
 */
public class NotiTLineDao extends AbstractDao<NotiTimeLine, String> {
    public static final String TABLENAME = "noti_tLine";

    public NotiTLineDao(DaoConfig config) {
		super(config);
	}

	public NotiTLineDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "noti_tLine ( _id text primary key " +
				", type INTEGER not null," +
				"resid INTEGER ," +
				"time INTEGER, " +
				"userId INTEGER not null);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "noti_tLine";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, NotiTimeLine entity) {
		// Unlike tables with generated ids, _id is bound at index 1, because the caller builds the
		// text key before inserting.
		stmt.bindString(1, entity.get_id());
		stmt.bindLong(2, entity.getType());
		stmt.bindLong(3, entity.getResId());
		stmt.bindLong(4, entity.getTime());
		stmt.bindLong(5, entity.getUserId());
	}

	@Override
	protected String getKey(NotiTimeLine entity) {
		return entity != null ? entity.get_id() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected NotiTimeLine readEntity(Cursor cursor, int offset) {
		NotiTimeLine hf = new NotiTimeLine();
		hf.set_id(cursor.getString(offset+0));
		hf.setType(cursor.getInt(offset+1));
		hf.setResId(cursor.getLong(offset+2));
		hf.setTime(cursor.getLong(offset+3));
		hf.setUserId(cursor.getLong(offset+4));
		return hf;
	}

	@Override
	protected void readEntity(Cursor cursor, NotiTimeLine entity, int offset) {
		entity.set_id(cursor.getString(offset+0));
		entity.setType(cursor.getInt(offset+1));
		entity.setResId(cursor.getLong(offset+2));
		entity.setTime(cursor.getLong(offset+3));
		entity.setUserId(cursor.getLong(offset+4));
	}

	@Override
	protected String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset+0) ? null : cursor.getString(offset+0);
	}

	@Override
	protected String updateKeyAfterInsert(NotiTimeLine entity, long rowId) {
		// The text key is already set before the insert, so the row id SQLite reports is not used
		// and the existing _id is returned.
		return entity.get_id();
	}
	
	/** 时间戳 活动类型 */
	public static final int TYPE_ACTIVITY = 100;
	/** 时间戳 俱乐部类型  */
	public static final int TYPE_CLUB = 200;
	
	/**
	 * 
	  * @Title: insertOrUpdate 
	  * @Description:插入或者更新 当前活动时间戳
	  * @param resId
	  * @param type
	 */
	private void insertOrUpdate(long resId,int type){
		NotiTimeLine nT = new NotiTimeLine();
		// The key joins type and resource id: type 100 with resId 42 gives "100_42", and
		// insertOrReplace then replaces any row that already has that key.
		nT.set_id(type+ "_"+resId);
		nT.setResId(resId);
		// The timestamp is stored in seconds, not milliseconds.
		nT.setTime(System.currentTimeMillis() / 1000);
		nT.setType(type);
		nT.setUserId(AppContext.getInstance().getUserId_2());
		insertOrReplace(nT);
	}
	/**
	 * 
	  * @Title: insertClubTimeLine 
	  * @Description: 俱乐部 插入或者是跟新 时间戳 
	  * @param resId
	  * @param time
	 */
	public void insertClubTimeLine(long resId,long time){
		// Builds the same "200_resId" key that insertOrUpdate uses, but takes the time from the
		// caller instead of the clock, so it must be in seconds to compare with rows written by
		// insertOrUpdate.
		NotiTimeLine nT = new NotiTimeLine();
		nT.set_id(NotiTLineDao.TYPE_CLUB+ "_"+resId);
		nT.setResId(resId);
		nT.setTime(time);
		nT.setType(NotiTLineDao.TYPE_CLUB);
		nT.setUserId(AppContext.getInstance().getUserId_2());
		insertOrReplace(nT);
	}
	/**
	 * Joins resId:time pairs for the given type and the current user; rows (42, 500) and (43, 600)
	 * give "42:500,43:600", and no rows give "".
	 */
	private String queryAllTLByType(int type){
		QueryBuilder<NotiTimeLine> qb = queryBuilder();
		qb.where(Properties.TYPE.eq(type),Properties.USERID.eq(AppContext.getInstance().getUserId_2()));
		List<NotiTimeLine> list = qb.list();
		StringBuilder tL = new StringBuilder();
		if(list != null){
			// No ordering is set on the query, so the pairs follow the order in which the rows
			// come back.
			for(NotiTimeLine nt : list){
				tL.append(nt.getResId() + ":" + nt.getTime() +",");
			}
		}
		if(tL.length() > 0){
			// Drops the trailing comma left by the loop; the length check keeps an empty builder
			// from throwing.
			tL.deleteCharAt(tL.length() - 1);
		}
		return tL.toString();
	}
	
	/**
	 * 
	  * @Title: queryAllActivityTimeLine 
	  * @Description:  获取所有的activity 时间戳
	  * @return String
	 */
	public String queryAllActivityTimeLine(){
		return queryAllTLByType(TYPE_ACTIVITY);
	}
	/**
	 * 
	 * @Title: queryAllClubTimeLine 
	 * @Description: 获取 所有俱乐部的时间戳
	 * @return String
	 */
	public String queryAllClubTimeLine(){
		String tl = queryAllTLByType(TYPE_CLUB);
		// With no club rows the result is an empty string.
		if(tl ==null || tl.length() <=0){
			tl = "";
		}
		return tl;
	}
	
	public void insertOrUpdateActivityTL(long resId){
		// Stamps the activity with the current time in seconds, creating its row or replacing it.
		insertOrUpdate(resId, TYPE_ACTIVITY);
	}
	
	public void insertOrUpdateClubTL(long resId){
		insertOrUpdate(resId, TYPE_CLUB);
	}
	
	/**
	 * 
	  * @Title: getActivityTimeLine 
	  * @Description:  查询 一个当前的 activity 的时间戳
	  * @param activityId
	  * @return String
	 */
	public String getActivityTimeLine(long activityId){
		QueryBuilder<NotiTimeLine> qb = queryBuilder();
		qb.where(Properties.TYPE.eq(TYPE_ACTIVITY),Properties.RESID.eq(activityId),Properties.USERID.eq(AppContext.getInstance().getUserId_2()));
		List<NotiTimeLine> list = qb.list();
		// With no stored row the activity's timestamp is reported as "0"; otherwise the first
		// matching row's time is returned as text.
		return list.size() >0? "" + list.get(0).getTime(): "0";
	}
	/**
	 * 
	  * @Title: getClubTimeLine 
	  * @Description: 获取当前俱乐部 数据库中的时间戳
	  * @param clubID
	  * @return String
	 */
	public String getClubTimeLine(long clubID){
		QueryBuilder<NotiTimeLine> qb = queryBuilder();
		qb.where(Properties.TYPE.eq(TYPE_CLUB),Properties.RESID.eq(clubID),Properties.USERID.eq(AppContext.getInstance().getUserId_2()));
		List<NotiTimeLine> list = qb.list();
		// With no stored row a club falls back to the current time in seconds, unlike
		// getActivityTimeLine, which returns "0".
		return list.size() >0? "" + list.get(0).getTime(): System.currentTimeMillis()/1000 + "";
	}

	/**
	 * Properties of entity NotiTimeLine.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/	
	public static class Properties {
		/**
		 * Ordinals and column names must match the createTable column order and the offsets in
		 * readEntity.
		 */
		public final static Property _ID = new Property(0, String.class, "_id", true,"_id");
		public final static Property TYPE = new Property(1, Integer.class, "type", false, "type");
		public final static Property RESID = new Property(2, Long.class, "resid",false,"resid");
		public final static Property TIME = new Property(3,Long.class,"time",false,"time");
		public final static Property USERID = new Property(4,Long.class,"userId",false,"userId");
	};

}
