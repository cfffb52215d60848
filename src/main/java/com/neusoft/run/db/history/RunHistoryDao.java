/*
 * Stores one row per run route in the RUN_HISTORY SQLite table through greenDAO, keyed by the
 * route id string, and answers per-user queries ordered by start time. The Properties ordinals,
 * the column order in createTable, the 1-based bind indexes in bindValues and the cursor offsets
 * in readEntity all follow the same 0–16 sequence, so adding or moving a column means changing all
 * four together. Deleting a run also keeps the per-month summary rows in step. Those rows are held
 * by RunHistoryMonthDao and reached through RunDBHelper, and the delete either removes the month
 * row or lowers its summed length.
 */
package com.neusoft.run.db.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.run.db.DaoSession;
import com.neusoft.run.db.RunDBHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table RUN_HISTORY.
 */
public class RunHistoryDao extends AbstractDao<RunHistory, String> {

    public static final String TABLENAME = "RUN_HISTORY";

    /**
     * Properties of entity RunHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used in readEntity and is one less than the
         * parameter index used in bindValues.
         */
        public final static Property Date = new Property(0, Long.class, "date", false, "DATE");
        public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property UserId = new Property(3, Long.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "NICK_NAME");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        public final static Property Calorie = new Property(6, Float.class, "calorie", false, "CALORIE");
        public final static Property Mileage = new Property(7, Double.class, "mileage", false, "MILEAGE");
        public final static Property RecordMile = new Property(8, Double.class, "recordMile", false,
                "RECORD_MILE");
        /**
         * This is the only property flagged as primary key, so greenDAO loads, updates and deletes
         * by route id. The table declares it NOT NULL, so a stored entity needs a route id.
         */
        public final static Property RouteId = new Property(9, String.class, "routeId", true, "ROUTE_ID");
        public final static Property RVersion = new Property(10, Integer.class, "rVersion", false, "R_VERSION");
        public final static Property AvatarVersion = new Property(11, Integer.class, "avatarVersion",
                false, "AVATAR_VERSION");
        public final static Property RouteFrom = new Property(12, Integer.class, "routeFrom", false, "ROUTE_FROM");
        public final static Property DataVersion = new Property(13, Integer.class, "dataVersion", false, "DATA_VERSION");
        public final static Property TraceId = new Property(14, Long.class, "traceId", false, "TRACE_ID");
        public final static Property TimeCost = new Property(15, Long.class, "timeCost", false, "TIME_COST");
        /**
         * Month is a text label that deleteRunHistory and the month query match by exact string
         * equality, so a given month must always be written in the same form.
         */
        public final static Property Month = new Property(16, String.class, "month", false, "MONTH");
    }

    ;


    public RunHistoryDao(DaoConfig config) {
        super(config);
    }

    public RunHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table statement and the index statement skip objects
        // that already exist, so repeated calls do not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals, because readEntity reads
        // columns by position.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_HISTORY\" (" + //
                "\"DATE\" INTEGER," + // 0: date
                "\"START_TIME\" INTEGER," + // 1: startTime
                "\"CITY\" TEXT," + // 2: city
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"NICK_NAME\" TEXT," + // 4: nickName
                "\"TIME\" INTEGER," + // 5: time
                "\"CALORIE\" REAL," + // 6: calorie
                "\"MILEAGE\" REAL," + // 7: mileage
                "\"RECORD_MILE\" REAL," + // 8: recordMile
                "\"ROUTE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 9: routeId
                "\"R_VERSION\" INTEGER," + // 10: rVersion
                "\"AVATAR_VERSION\" INTEGER," + // 11: avatarVersion
                "\"ROUTE_FROM\" INTEGER," + // 12: routeFrom
                "\"DATA_VERSION\" INTEGER," + // 13: dataVersion
                "\"TRACE_ID\" INTEGER," + // 14: traceId
                "\"TIME_COST\" INTEGER," + // 15: timeCost
                "\"MONTH\" TEXT);"); // 16: month
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RUN_HISTORY_ROUTE_ID" +
                " ON RUN_HISTORY" +
                " (\"ROUTE_ID\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Removes one run of a user, then counts that user's remaining runs in the same month. If the
     * count is zero the month summary row is deleted; otherwise the month's summed length is
     * reduced by the run's mileage.
     */
    public void deleteRunHistory(String routeId, long userid) {
        QueryBuilder<RunHistory> qb = queryBuilder();
        qb.where(Properties.RouteId.eq(routeId));
        qb.where(Properties.UserId.eq(userid));
        // The entity is loaded before the delete because its month and mileage are needed
        // afterwards; unique() throws when more than one row matches and yields null when none
        // does, in which case there is nothing to delete.
        RunHistory entity = qb.build().unique();
        if (entity == null) {
            return;
        }
        // This reuses the same where clauses as the load, so it removes the row just read. It must
        // run before the count below so that the removed run is not counted.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        QueryBuilder<RunHistory> runHistoryQueryBuilder = queryBuilder();
        runHistoryQueryBuilder.where(Properties.UserId.eq(userid));
        runHistoryQueryBuilder.where(Properties.Month.eq(entity.getMonth()));
        // With two runs in the month, deleting one leaves a count of 1 and the else branch adjusts
        // the sum. With a single run the count is 0 and the summary row is dropped.
        if (runHistoryQueryBuilder.count() == 0) {
            RunDBHelper.getRunHistoryMonthDao().deleteRunHistoryMonth(userid, entity.getMonth());
        } else {
            RunHistoryMonth runHistoryMonth = RunDBHelper.getRunHistoryMonthDao().loadRunHistoryMonth(entity.getMonth(), userid);
            // Example: a sumLength of 12.5 and a deleted mileage of 3.0 leave 9.5, which update
            // writes back keyed by the month row's id.
            runHistoryMonth.setSumLength(runHistoryMonth.getSumLength() - entity.getMileage());
            RunDBHelper.getRunHistoryMonthDao().update(runHistoryMonth);
        }
    }

    /**
     * Returns all runs of one user whose month label equals the given text, newest start time
     * first, or an empty list when none match.
     */
    public List<RunHistory> loadRunHistory(String month, long userId) {
        QueryBuilder<RunHistory> qb = queryBuilder();
        qb.where(Properties.UserId.eq(userId));
        qb.where(Properties.Month.eq(month));
        qb.orderDesc(Properties.StartTime);
        return qb.build().list();
    }

    /**
     * Loads a page of 10 records: which == 0 pages towards newer start times,
     * any other value towards older ones.
     */
    public List<RunHistory> loadRunHistory(long date, long userId, int which) {
        QueryBuilder<RunHistory> qb = queryBuilder();
        qb.where(Properties.UserId.eq(userId));
        // Sorting newest first puts the newer rows closest to date at the end, so the separate
        // count tells how many rows to skip. Example: 25 newer rows give offset 15 and return the
        // 10 oldest of them, just above date. Seven newer rows give offset 0 and return all 7.
        if (which == 0) {
            qb.where(Properties.StartTime.gt(date));
            QueryBuilder<RunHistory> qb1 = queryBuilder();
            qb1.where(Properties.UserId.eq(userId));
            qb1.where(Properties.StartTime.gt(date));
            qb1.orderDesc(Properties.StartTime);
            // The ordering on qb1 does not affect the count; only the user and start-time filters
            // matter.
            int size = (int) qb1.count();
            qb.offset(size < 10 ? 0 : size - 10);
        } else {
            // The older direction needs no offset, because newest-first order already puts the 10
            // rows nearest below date first.
            qb.where(Properties.StartTime.lt(date));
        }
        // Both bounds are strict, so a run whose start time equals date appears in neither
        // direction. The offset set above takes effect together with this limit.
        qb.limit(10);
        qb.orderDesc(Properties.StartTime);
        return qb.build().list();
    }

    /**
     * Returns up to 30 runs starting at or before date, newest first. Unlike the paged variant,
     * this bound is inclusive.
     */
    public List<RunHistory> loadRunHistory(long date, long userId) {
        QueryBuilder<RunHistory> qb = queryBuilder();
        qb.where(Properties.UserId.eq(userId));
        qb.where(Properties.StartTime.le(date));
        qb.limit(30);
        qb.orderDesc(Properties.StartTime);
        return qb.build().list();
    }

    /**
     * Returns every run of the user, newest first, with no limit.
     */
    public List<RunHistory> loadRunHistory(long userId) {
        QueryBuilder<RunHistory> qb = queryBuilder();
        qb.where(Properties.UserId.eq(userId));
        qb.orderDesc(Properties.StartTime);
        return qb.build().list();
    }


    /**
     * Returns true when the user has at least one run row, using a count query instead of loading
     * entities.
     */
    public boolean isRunHistoryExsit(long userId) {
        QueryBuilder<RunHistory> qb = queryBuilder();
        qb.where(Properties.UserId.eq(userId));
        long count = qb.count();
        return count != 0;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RunHistory entity) {
        // The compiled statement is reused across entities and null fields are skipped below.
        // Resetting every parameter to NULL first stops a null field from keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(1, date);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }

        Float calorie = entity.getCalorie();
        // The float calorie is widened to double for binding and is read back with getFloat.
        if (calorie != null) {
            stmt.bindDouble(7, calorie);
        }

        Double mileage = entity.getMileage();
        if (mileage != null) {
            stmt.bindDouble(8, mileage);
        }

        Double recordMile = entity.getRecordMile();
        if (recordMile != null) {
            stmt.bindDouble(9, recordMile);
        }

        String routeId = entity.getRouteId();
        if (routeId != null) {
            // A null route id leaves this parameter NULL, which the NOT NULL primary key rejects
            // on insert.
            stmt.bindString(10, routeId);
        }

        Integer rVersion = entity.getRVersion();
        if (rVersion != null) {
            stmt.bindLong(11, rVersion);
        }

        Integer avatarVersion = entity.getAvatarVersion();
        if (avatarVersion != null) {
            stmt.bindLong(12, avatarVersion);
        }

        Integer routeFrom = entity.getRouteFrom();
        if (routeFrom != null) {
            stmt.bindLong(13, routeFrom);
        }

        Integer dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            stmt.bindLong(14, dataVersion);
        }

        Long traceId = entity.getTraceId();
        if (traceId != null) {
            stmt.bindLong(15, traceId);
        }

        Long timeCost = entity.getTimeCost();
        if (timeCost != null) {
            stmt.bindLong(16, timeCost);
        }

        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(17, month);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 9 holds the route id, the primary key.
        return cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RunHistory readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0–16. Each NULL column becomes a Java null
        // instead of the zero the cursor getters would return.
        RunHistory entity = new RunHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // date
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // userId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // time
                cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // calorie
                cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // mileage
                cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // recordMile
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // routeId
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // rVersion
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // avatarVersion
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // routeFrom
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // dataVersion
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // traceId
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // timeCost
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // month
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RunHistory entity, int offset) {
        // Refills an existing instance in place, using the same column-to-field mapping as the
        // constructor-based readEntity.
        entity.setDate(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCalorie(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setMileage(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setRecordMile(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setRouteId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAvatarVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRouteFrom(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDataVersion(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTraceId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setTimeCost(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setMonth(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(RunHistory entity, long rowId) {
        // The key is the route id set by the caller, not the SQLite row id, so rowId is ignored
        // and the entity is left unchanged.
        return entity.getRouteId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(RunHistory entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getRouteId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
