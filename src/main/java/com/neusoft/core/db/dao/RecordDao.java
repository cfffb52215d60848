/*
 * Persists activity records (type, calories, mileage, steps, weight, start and end times, route
 * id, position, day and user) in the record table through greenDAO. The overrides map Record
 * fields to the thirteen columns in Properties order. SQLite generates the id, and the user id is
 * taken from AppContext when a record is written. The per-day reads match the current user and an
 * exact date value. From them the class builds lists for one day, lists for each earlier day,
 * today's step sum, and today's totals of distance, calories and time.
 * deleteRecordWithBackUpToDayRecord removes one day's rows for the user.
 */
package com.neusoft.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.utils.DateUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordDao extends AbstractDao<Record, Long> {
	public static final String TABLENAME = "record";

	public RecordDao(DaoConfig config) {
		super(config);
	}

	public RecordDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "record ("
				+ " id INTEGER primary key AUTOINCREMENT, " 
				+ " type INTEGER not null, " 
				+ " calori INTEGER, "
				+ " mileage REAL, "
				+ " step INTEGER, " 
				+ " weight REAL, " 
				+ " endTime INTEGER, "
				+ " startTime INTEGER, "
				+ " routeId TEXT, " 
				+ " latitude REAL, " 
				+ " longitude REAL, " 
				+ " date INTEGER not null," 
				+ "userId INTEGER not null);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "record";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Record entity) {
		// The statement is reused between inserts, so clearing it first leaves index 9 NULL when
		// routeId is null instead of keeping the previous record's route id.
		stmt.clearBindings();
		// Index 1 (id) is left unbound so that AUTOINCREMENT assigns it; each bind index is the
		// Properties ordinal plus one.
		stmt.bindLong(2, entity.getType());
		stmt.bindLong(3, entity.getCalori());
		stmt.bindDouble(4, entity.getMileage());
		stmt.bindLong(5, entity.getStep());
		stmt.bindDouble(6, entity.getWeight());
		stmt.bindLong(7, entity.getEndTime());
		stmt.bindLong(8, entity.getStartTime());
		if (entity.getRouteId() != null) {
			stmt.bindString(9, entity.getRouteId());
		}
		stmt.bindDouble(10, entity.getLatitude());
		stmt.bindDouble(11, entity.getLongitude());
		stmt.bindLong(12, entity.getDate());
		// userId comes from AppContext at write time, not from the entity, so a saved record
		// always belongs to the current user whatever entity.getUserId holds.
		stmt.bindLong(13, AppContext.getInstance().getUserId_2());
	}

	@Override
	protected Long getKey(Record entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected Record readEntity(Cursor cursor, int offset) {
		// The id column at offset+0 is read into the record so that getKey returns the stored id.
		Record record = new Record();
		// Offsets 0 to 12 follow the createTable column order and the Properties ordinals.
		record.setId(cursor.getLong(offset + 0));
		record.setType(cursor.getInt(offset + 1));
		record.setCalori(cursor.getInt(offset + 2));
		record.setMileage(cursor.getDouble(offset + 3));
		record.setStep(cursor.getInt(offset + 4));
		record.setWeight(cursor.getDouble(offset + 5));
		record.setEndTime(cursor.getLong(offset + 6));
		record.setStartTime(cursor.getLong(offset + 7));
		record.setRouteId(cursor.getString(offset + 8));
		record.setLatitude(cursor.getDouble(offset + 9));
		record.setLongitude(cursor.getDouble(offset + 10));
		record.setDate(cursor.getLong(offset + 11));
		record.setUserId(cursor.getLong(offset + 12));
		return record;
	}

	@Override
	protected void readEntity(Cursor cursor, Record entity, int offset) {
		entity.setId(cursor.getLong(offset + 0));
		entity.setType(cursor.getInt(offset + 1));
		entity.setCalori(cursor.getInt(offset + 2));
		entity.setMileage(cursor.getDouble(offset + 3));
		entity.setStep(cursor.getInt(offset + 4));
		entity.setWeight(cursor.getDouble(offset + 5));
		entity.setEndTime(cursor.getLong(offset + 6));
		entity.setStartTime(cursor.getLong(offset + 7));
		entity.setRouteId(cursor.getString(offset + 8));
		entity.setLatitude(cursor.getDouble(offset + 9));
		entity.setLongitude(cursor.getDouble(offset + 10));
		entity.setDate(cursor.getLong(offset + 11));
		entity.setUserId(cursor.getLong(offset + 12));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL id column gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Long updateKeyAfterInsert(Record entity, long rowId) {
		// Stores the generated row id in the entity so that later updates and deletes by key find
		// the row.
		entity.setId(rowId);
		return rowId;
	}

	/**
	 * 查询当前用户指定date的record
	 * @param date
	 */
	public List<Record> quaryRecordByDateFromDb(long date) {
		QueryBuilder<Record> qb = queryBuilder();
		// Returns this user's records whose date equals the given value exactly, so callers must
		// pass date in the same form in which it was stored.
		qb.where(Properties.RECORD_USERID.eq(AppContext.getInstance()
				.getUserId_2()), Properties.RECORD_DATE.eq(date));
		return qb.list();
	}
	
	/**
	 * 获取没有备份的record
	 */
	public List<List<Record>> quaryAllRecordWithOutBackUpByDateFromDb(long date){
		List<List<Record>> list = new ArrayList<List<Record>>();
		
		// Selects the distinct date values below the given date in ascending order, without
		// filtering by user; rows dated 5, 5, 7 and 9 with date 9 yield 5 and then 7.
		Cursor cursor = this.getDatabase().query(true, RecordDao.TABLENAME, 
				new String[]{Properties.RECORD_DATE.columnName}, 
				Properties.RECORD_DATE.columnName + "<"+date, null,
				Properties.RECORD_DATE.columnName, null, Properties.RECORD_DATE.columnName +" ASC", null);
		while(cursor.moveToNext()){
			// Each distinct date becomes one inner list from the per-user query, so a date that
			// holds only other users' rows produces an empty list.
			list.add(quaryRecordByDateFromDb(cursor.getLong(0)));
		}
		return list;
	}
	
	/**
	 * 获取当前用户当前的步数
	 */
	public int queryTodayStep(){
		QueryBuilder<Record> qb = queryBuilder();
		qb.where(Properties.RECORD_USERID.eq(AppContext.getInstance().getUserId_2()), 
				Properties.RECORD_DATE.eq(DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis())));
		int step = 0;
		// Adds up the steps of all of today's records; with no records the result is 0.
		for(Record r : qb.list()){
			step = step + r.getStep();
		}
		return step;
	}
	
	/**
	 * 获取今日运动的信息
	 * @return length,caloris,time
	 */
	public Map<String, Integer> queryTodayAllInfo() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		QueryBuilder<Record> qb = queryBuilder();
		qb.where(Properties.RECORD_USERID.eq(AppContext.getInstance()
				.getUserId_2()), Properties.RECORD_DATE
				.eq(DateUtil.getDateFirstSecondByCurrentTime(System
						.currentTimeMillis())));
		int length = 0;
		int caloris = 0;
		int time = 0;
		for (Record r : qb.list()) {
			// Only records of type 1 or 10001 add to the totals, and records of any other type are
			// skipped.
			if (r.getType() == 1
					|| r.getType() == 10001) {
				// Each mileage is truncated before it is added, so 2.7 and 3.9 give 5, not 6.
				length = length + (int) r.getMileage();
				caloris = caloris + r.getCalori();
				// Duration adds endTime minus startTime in whatever unit the times are stored,
				// cast to int; records running 1000 to 4000 and 5000 to 6000 give 4000.
				time = (int) (time + (r.getEndTime() - r.getStartTime()));
			}

		}
		// The keys are "length", "caloris" and "time", and each value is 0 when no matching record
		// exists.
		map.put("length", length);
		map.put("caloris", caloris);
		map.put("time", time);
		return map;
	}
	
	/**
	 * 删除指定date的record数据
	 * @param date
	 */
	public void deleteRecordWithBackUpToDayRecord(long date){
		// Deletes the current user's rows for this date, and cached entities are not detached.
		queryBuilder().where(Properties.RECORD_USERID.eq(AppContext.getInstance().getUserId_2()), Properties.RECORD_DATE.eq(date)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Properties of entity Record.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals and column names must match createTable and the offsets used in readEntity and
		 * bindValues.
		 */
		public final static Property RECORD_ID = new Property(0, Long.class,
				"id", true, "id");
		public final static Property RECORD_TYPE = new Property(1,
				Integer.class, "type", false, "type");
		public final static Property RECORD_CALORI = new Property(2,
				Integer.class, "calori", false, "calori");
		public final static Property RECORD_MILEAGE = new Property(3,
				Double.class, "mileage", false, "mileage");
		public final static Property RECORD_STEP = new Property(4,
				Integer.class, "step", false, "step");
		public final static Property RECORD_WEIGHT = new Property(5,
				Double.class, "weight", false, "weight");
		public final static Property RECORD_ENDTIEM = new Property(6,
				Long.class, "endTime", false, "endTime");
		public final static Property RECORD_STARTTIME = new Property(7,
				Long.class, "startTime", false, "startTime");
		public final static Property RECORD_ROUTEID = new Property(8,
				String.class, "routeId", false, "routeId");
		public final static Property RECORD_LATITUDE = new Property(9,
				Double.class, "latitude", false, "latitude");
		public final static Property RECORD_LONGITUDE = new Property(10,
				Double.class, "longitude", false, "longitude");
		public final static Property RECORD_DATE = new Property(11,
				Long.class, "date", false, "date");
		public final static Property RECORD_USERID = new Property(12,
				Long.class, "userId", false, "userId");
	}

}
