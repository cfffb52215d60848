/*
 * Keeps per-user monthly summary rows in RUN_HISTORY_MONTH through greenDAO. Rows are keyed by an
 * auto-incremented numeric id and looked up by the month text and user id together.
 * RunHistoryDao.deleteRunHistory reaches this DAO through RunDBHelper to load, update or delete
 * the summary for the month of a removed run. The Properties ordinals, createTable column order,
 * bind indexes (ordinal plus one) and cursor offsets share one sequence and must change together.
 */
package com.neusoft.run.db.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.run.db.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table RUN_HISTORY_MONTH.
 */
public class RunHistoryMonthDao extends AbstractDao<RunHistoryMonth, Long> {

    public static final String TABLENAME = "RUN_HISTORY_MONTH";

    /**
     * Returns the single row for this month and user, or null when there is none. unique() throws
     * if several rows match, and no table constraint prevents duplicates of this pair.
     */
    public RunHistoryMonth loadRunHistoryMonth(String month, long userId) {
        QueryBuilder<RunHistoryMonth> qb = queryBuilder();
        qb.where(Properties.Month.eq(month));
        qb.where(Properties.UserId.eq(userId));
        return qb.build().unique();
    }

    /**
     * Returns all month rows of a user. No ordering is set, so rows come back in whatever order
     * SQLite returns them.
     */
    public List<RunHistoryMonth> loadRunHistoryMonth(long userId) {
        QueryBuilder<RunHistoryMonth> qb = queryBuilder();
        qb.where(Properties.UserId.eq(userId));
        return qb.build().list();
    }

    /**
     * The parameter order is user then month, the reverse of loadRunHistoryMonth. Every matching
     * row is deleted, and entities already cached in the session are not detached.
     */
    public void deleteRunHistoryMonth(long userId, String month) {
        QueryBuilder<RunHistoryMonth> qb = queryBuilder();
        qb.where(Properties.Month.eq(month));
        qb.where(Properties.UserId.eq(userId));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Properties of entity RunHistoryMonth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property, and greenDAO loads, updates and deletes by it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Month = new Property(1, String.class, "month", false, "MONTH");
        public final static Property SumLength = new Property(2, Double.class, "sumLength", false, "SUM_LENGTH");
        public final static Property PrevMonth = new Property(3, String.class, "prevMonth", false, "PREV_MONTH");
        public final static Property NextMonth = new Property(4, String.class, "nextMonth", false, "NEXT_MONTH");
        public final static Property UserId = new Property(5, Long.class, "userId", false, "USER_ID");
    }


    public RunHistoryMonthDao(DaoConfig config) {
        super(config);
    }

    public RunHistoryMonthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on ID makes SQLite assign a fresh id whenever the bound id is NULL on
        // insert.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_HISTORY_MONTH\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MONTH\" TEXT," + // 1: month
                "\"SUM_LENGTH\" REAL," + // 2: sumLength
                "\"PREV_MONTH\" TEXT," + // 3: prevMonth
                "\"NEXT_MONTH\" TEXT," + // 4: nextMonth
                "\"USER_ID\" INTEGER);"); // 5: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_HISTORY_MONTH\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RunHistoryMonth entity) {
        // Resetting every parameter to NULL first stops a reused statement from carrying a
        // previous entity's values into fields that are null here.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null it stays NULL after clearBindings, so SQLite picks the id on insert
            // and updateKeyAfterInsert copies it back.
            stmt.bindLong(1, id);
        }

        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(2, month);
        }

        Double sumLength = entity.getSumLength();
        if (sumLength != null) {
            stmt.bindDouble(3, sumLength);
        }

        String prevMonth = entity.getPrevMonth();
        if (prevMonth != null) {
            stmt.bindString(4, prevMonth);
        }

        String nextMonth = entity.getNextMonth();
        if (nextMonth != null) {
            stmt.bindString(5, nextMonth);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 holds the id, the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RunHistoryMonth readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0–5, and NULL columns become Java nulls.
        RunHistoryMonth entity = new RunHistoryMonth( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // month
                cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // sumLength
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // prevMonth
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nextMonth
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // userId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RunHistoryMonth entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMonth(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSumLength(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setPrevMonth(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNextMonth(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(RunHistoryMonth entity, long rowId) {
        // Writes the row id SQLite assigned into the entity, so later updates and deletes by key
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RunHistoryMonth entity) {
        // A null entity yields a null key. So does an entity that has not been inserted, since its
        // id is still null.
        if (entity != null) {
            return entity.getId();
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
