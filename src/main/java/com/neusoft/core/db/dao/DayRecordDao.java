/*
 * Maps daily activity summaries (`DayRecord`) to the `dayrecord` table through greenDAO and tracks
 * which of them still need backing up. Rows get an autoincrement id and are stamped with the
 * current user from `AppContext`, and the backup queries filter on that user.
 * `insertDayRecordFromLocal` builds a day record from raw `Record` points, stores it with the
 * backup flag at 0 and returns it with its new id. The not-backed-up queries then return it until
 * `updateDay` sets the flag to 1 for that user and date.
 */
package com.neusoft.core.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.utils.run.RecordDataUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 日运动数据操作类
 *
 */
public class DayRecordDao extends AbstractDao<DayRecord, Long> {
	
	public static final String TABLENAME = "dayrecord";

	/**
	 * Properties of entity DayRecord.<br/>
	 * Can be used for QueryBuilder and for referencing column names.<br/>
	 */
	public static class Properties {
		public final static Property DAYRECORD_ID = new Property(0, Long.class, "id", true, "id");
		public final static Property DAYRECORD_DATA = new Property(1, byte[].class, "data", false, "data");;
		/**
		 * Holds 0 while the record still needs backing up and 1 once `updateDay` has marked it.
		 */
		public final static Property DAYRECORD_ISBACKUP = new Property(2, Integer.class, "isbackup", false, "isbackup");
		public final static Property RECORD_DATE = new Property(3, Long.class, "date", false, "date");
		public final static Property RECORD_MILEAGE = new Property(4, Double.class, "mileage", false, "mileage");
		public final static Property RECORD_STEP = new Property(5, Integer.class, "step", false, "step");
		public final static Property RECORD_CALORI = new Property(6, Integer.class, "calori", false, "calori");
		public final static Property DAYRECORD_GOAL = new Property(7, Long.class, "goal", false, "goal");
		public final static Property DAYRECORD_TOTALTIME = new Property(8, Integer.class, "totaltime", false, "totaltime");
		public final static Property DAYRECORD_USERID = new Property(9, Long.class, "userId", false, "userId");
	};

	public DayRecordDao(DaoConfig config) {
		super(config);
	}

	public DayRecordDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建dayrecord表格 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append("CREATE TABLE ").append(constraint);
		sqlStr.append(TABLENAME).append(" ( ");
		// AUTOINCREMENT makes SQLite assign the id, which `updateKeyAfterInsert` copies back into
		// the entity.
		sqlStr.append("id INTEGER primary key AUTOINCREMENT,  ");
		sqlStr.append("data BLOB not null, "); // 数据
		sqlStr.append("isbackup INTEGER not null,"); // 是否备份
		sqlStr.append("date INTEGER not null,"); // 日期
		sqlStr.append("mileage REAL, ");// 公里
		sqlStr.append("step INTEGER, "); // 步数
		sqlStr.append("calori INTEGER, ");// 卡路里
		sqlStr.append("goal INTEGER, ");// 目标
		sqlStr.append("totaltime INTEGER, ");// 总运动时间
		sqlStr.append("userId INTEGER not null);");
		db.execSQL(sqlStr.toString());
	}

	/** 删除dayrecord表格 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + TABLENAME;
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, DayRecord entity) {
		// Binding starts at slot 2 because the id column is filled by SQLite on insert.
		stmt.bindBlob(2, entity.getData());
		stmt.bindLong(3, entity.getIsBackUp());
		stmt.bindLong(4, entity.getDate());
		stmt.bindDouble(5, entity.getMileage());
		stmt.bindLong(6, entity.getStep());
		stmt.bindLong(7, entity.getCaloris());
		stmt.bindLong(8, entity.getGoal());
		stmt.bindLong(9, entity.getTotalTime());
		// The owner column always takes the logged-in user, not any user id held on the entity.
		stmt.bindLong(10, AppContext.getInstance().getUserId_2());
	}
	
	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected DayRecord readEntity(Cursor cursor, int offset) {
		DayRecord record = new DayRecord();
		record.setId(cursor.getLong(offset));
		record.setData(cursor.getBlob(offset + 1));
		record.setIsBackUp(cursor.getInt(offset + 2));
		record.setDate(cursor.getLong(offset + 3));
		record.setMileage(cursor.getDouble(offset + 4));
		record.setStep(cursor.getInt(offset + 5));
		record.setCaloris(cursor.getInt(offset + 6));
		record.setGoal(cursor.getInt(offset + 7));
		record.setTotalTime(cursor.getInt(offset + 8));
		record.setUserId(cursor.getInt(offset + 9));
		return record;
	}

	@Override
	protected void readEntity(Cursor cursor, DayRecord entity, int offset) {
		entity.setId(cursor.getLong(offset));
		entity.setData(cursor.getBlob(offset + 1));
		entity.setIsBackUp(cursor.getInt(offset + 2));
		entity.setDate(cursor.getLong(offset + 3));
		entity.setMileage(cursor.getDouble(offset + 4));
		entity.setStep(cursor.getInt(offset + 5));
		entity.setCaloris(cursor.getInt(offset + 6));
		entity.setGoal(cursor.getInt(offset + 7));
		entity.setTotalTime(cursor.getInt(offset + 8));
		entity.setUserId(cursor.getInt(offset + 9));
	}

	@Override
	protected Long updateKeyAfterInsert(DayRecord entity, long rowId) {
		// Writing the row id back means an entity passed to `insert` carries its new id
		// afterwards, which `insertDayRecordFromLocal` relies on to return a keyed record.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(DayRecord entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	/**
	 * 插入日运动数据
	 * 
	 * @param list
	 *            原始点
	 * @param goal
	 *            目标
	 * @return 插入的日运动数据
	 */
	public DayRecord insertDayRecordFromLocal(List<Record> list, double goal) {
		DayRecord dayRecord = RecordDataUtil.getRecordByDay(list, goal); // 日运动数据

		// A new record always starts as not backed up so it appears in the pending queries below.
		dayRecord.setIsBackUp(0);
		insert(dayRecord);
		return dayRecord;
	}
	
	/**
	 * 将当前用户该日期的日运动数据标记为已备份
	 * 
	 * @param dayRecord
	 */
	public void updateDay(DayRecord dayRecord) {
		ContentValues cValues = new ContentValues();
		cValues.put("isbackup", 1);
		// Every row of the current user whose stored date equals this record's date is marked, so
		// the date must match the stored value exactly.
		getDatabase().update(TABLENAME, cValues, "date = " + dayRecord.getDate() + " and userId= "+AppContext.getInstance().getUserId_2(), null);
	}
	
	/**
	 * 查询当前用户所有未备份的日运动记录
	 * 
	 * @return 未备份的日运动记录
	 */
	public List<DayRecord> quaryAllDayRecordWithNoBackUpByDate() {
		QueryBuilder<DayRecord> qb = queryBuilder();
		// The count method below uses the same two conditions, so both always agree on what counts
		// as pending.
		qb.where(Properties.DAYRECORD_ISBACKUP.eq(0),Properties.DAYRECORD_USERID.eq(AppContext.getInstance().getUserId_2()));
		return qb.list();
	}

	/**
	 * 查询未备份的数据的记录数
	 * 
	 * @return 未备份数据数
	 */
	public int quaryAllDayRecordCountWithNoBackUp() {
		QueryBuilder<DayRecord> qb = queryBuilder();
		qb.where(Properties.DAYRECORD_ISBACKUP.eq(0),Properties.DAYRECORD_USERID.eq(AppContext.getInstance().getUserId_2()));
		// The count is cast to int, so any value above the int range would wrap around.
		return (int) qb.count();
	}
	
	public void deleteDayRecordWith0() {
		// Deletes rows dated 0 for every user, not only the current one. Matching entities are not
		// removed from the identity scope, so objects already loaded stay cached.
		queryBuilder().where(Properties.RECORD_DATE.eq(0)).buildDelete().executeDeleteWithoutDetachingEntities();
	}
}
