/*
 * Maps RunStatistic objects to the RUN_WEEK_STATISTIC SQLite table through greenDAO's AbstractDao,
 * with the same eight columns and DATE key as the monthly table. The static methods create and
 * drop the table, bindValues and the readEntity methods move fields between an entity and a
 * statement or cursor using the Properties ordinals, and the base class supplies insert, update
 * and load. The added queries list all rows, pick the row with the highest mileage, speed or step
 * frequency, or count rows dated before a cutoff that is one calendar month after a given date.
 */
package com.neusoft.run.db.statistic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.run.db.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.List;

public class RunWeekStatisticDao extends AbstractDao<RunStatistic, Long> {

    public static final String TABLENAME = "RUN_WEEK_STATISTIC";

    /**
     * Properties of entity RunStatistic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the createTable column order, the cursor offsets and bind index
         * minus one; true marks Date as the key.
         */
        public final static Property Date = new Property(0, Long.class, "date", true, "DATE");
        public final static Property Mileage = new Property(1, Double.class, "mileage", false, "MILEAGE");
        public final static Property DayCount = new Property(2, Integer.class, "dayCount", false, "DAY_COUNT");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property Cities = new Property(4, Integer.class, "cities", false, "CITIES");
        public final static Property Climbout = new Property(5, Double.class, "climbout", false, "CLIMBOUT");
        public final static Property AveSpeed = new Property(6, Double.class, "aveSpeed", false, "AVE_SPEED");
        public final static Property AveStepFre = new Property(7, Double.class, "aveStepFre", false, "AVE_STEP_FRE");
    };


    public RunWeekStatisticDao(DaoConfig config) {
        super(config);
    }
    
    public RunWeekStatisticDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Lets a caller create the table without an error when it already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE as INTEGER PRIMARY KEY is the rowid alias: it is unique, and SQLite assigns it when
        // an insert leaves it null.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_WEEK_STATISTIC\" (" + //
                "\"DATE\" INTEGER PRIMARY KEY ," + // 0: date
                "\"MILEAGE\" REAL," + // 1: mileage
                "\"DAY_COUNT\" INTEGER," + // 2: dayCount
                "\"TIME\" INTEGER," + // 3: time
                "\"CITIES\" INTEGER," + // 4: cities
                "\"CLIMBOUT\" REAL," + // 5: climbout
                "\"AVE_SPEED\" REAL," + // 6: aveSpeed
                "\"AVE_STEP_FRE\" REAL);"); // 7: aveStepFre
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_WEEK_STATISTIC\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RunStatistic entity) {
        // Clearing first keeps a reused statement from carrying over an earlier entity's values
        // into fields that are null here.
        stmt.clearBindings();
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(1, date);
        }
 
        Double mileage = entity.getMileage();
        if (mileage != null) {
            stmt.bindDouble(2, mileage);
        }
 
        Integer dayCount = entity.getDayCount();
        if (dayCount != null) {
            // Integer fields go through bindLong, since SQLite INTEGER is 64-bit.
            stmt.bindLong(3, dayCount);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
 
        Integer cities = entity.getCities();
        if (cities != null) {
            stmt.bindLong(5, cities);
        }
 
        Double climbout = entity.getClimbout();
        if (climbout != null) {
            stmt.bindDouble(6, climbout);
        }
 
        Double aveSpeed = entity.getAveSpeed();
        if (aveSpeed != null) {
            stmt.bindDouble(7, aveSpeed);
        }
 
        Double aveStepFre = entity.getAveStepFre();
        if (aveStepFre != null) {
            stmt.bindDouble(8, aveStepFre);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    @Override
    public RunStatistic readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before reading so SQL NULL stays null in the entity. The
        // offset lets these columns be read from a cursor where they start at a later index.
        RunStatistic entity = new RunStatistic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // date
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // mileage
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // dayCount
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // cities
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // climbout
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // aveSpeed
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7) // aveStepFre
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RunStatistic entity, int offset) {
        // Fills an existing entity instead of creating one, replacing every field, including with
        // null.
        entity.setDate(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMileage(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setDayCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCities(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setClimbout(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setAveSpeed(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setAveStepFre(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(RunStatistic entity, long rowId) {
        // The rowid returned by the insert is the DATE value, so the entity gets its key written
        // back.
        entity.setDate(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RunStatistic entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getDate();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    public List<RunStatistic> loadRunStatistic(boolean orderDescending){
    	QueryBuilder<RunStatistic> queryBuilder = queryBuilder();
    	// With false no ordering is requested, so the rows come in whatever order SQLite returns.
    	if(orderDescending){
    		queryBuilder.orderDesc(Properties.Date);
    	}
    	Query<RunStatistic> query = queryBuilder.build();
    	return query.list();
    }
    
    public RunStatistic loadMileageMaxRunStatistic(){
    	QueryBuilder<RunStatistic> queryBuilder = queryBuilder();
    	// NULL mileage sorts lowest in SQLite, so such rows are picked only if every mileage is
    	// NULL.
    	queryBuilder.orderDesc(Properties.Mileage);
    	// At most one row reaches unique(), and an empty table returns null.
    	queryBuilder.limit(1);
    	Query<RunStatistic> query = queryBuilder.build();
    	return query.unique();
    }
    
    public RunStatistic loadPaceMaxRunStatistic(){
    	QueryBuilder<RunStatistic> queryBuilder = queryBuilder();
    	queryBuilder.orderDesc(Properties.AveSpeed);
    	queryBuilder.limit(1);
    	Query<RunStatistic> query = queryBuilder.build();
    	return query.unique();
    }
    
    public RunStatistic loadCadenceMaxRunStatistic(){
    	QueryBuilder<RunStatistic> queryBuilder = queryBuilder();
    	queryBuilder.orderDesc(Properties.AveStepFre);
    	queryBuilder.limit(1);
    	Query<RunStatistic> query =queryBuilder.build();
    	return query.unique();
    }
    public long loadLastWeekRunStatisticPostion(long reqDate){
    	Calendar cal = Calendar.getInstance();
    	// Seconds are turned into milliseconds for Calendar and turned back after the shift.
    	cal.setTimeInMillis(reqDate*1000);
    	// One calendar month in local time is 28 to 31 days, so the cutoff is between reqDate +
    	// 2,419,200 and reqDate + 2,678,400 seconds.
    	cal.add(Calendar.MONTH, 1);
    	// count the entries dated before one month after reqDate (dates in seconds)
    	QueryBuilder<RunStatistic> queryBuilder = queryBuilder();
    	queryBuilder.where(Properties.Date.lt(cal.getTimeInMillis()/1000));
    	// Rows dated exactly at the cutoff are not counted; an empty table gives 0.
    	return queryBuilder.count();
    }

}
