/*
 * Reads and writes per-day step counts in the DATE_STEPS table, where the date is the primary key
 * and each row also holds a user id, a step count and an upload value. The query methods build
 * greenDAO queries filtered by user and date. The today lookups clear the session cache through
 * StepsDBHelper first and add StepsUtil.getCurrentSteps() to the stored count, so callers get a
 * live total. loadSteps and loadMaxSteps build on loadTodaySteps, while the overrides map entity
 * fields to statement bindings and cursor columns by the column order set in Properties.
 */
package com.neusoft.core.steps.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.steps.utils.StepsUtil;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.user.UserUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "DATE_STEPS".
 */
public class DateStepsDao extends AbstractDao<DateSteps, Long> {

    public static final String TABLENAME = "DATE_STEPS";

    /**
     * Returns the user's past days with a non-negative count in ascending date order, followed by
     * today's entry as the last element; the list always holds at least that entry, even when it
     * is created in memory with zero steps.
     */
    public List<DateSteps> loadSteps(long userId) {
    	List<DateSteps> stepsList = new ArrayList<DateSteps>();
    	QueryBuilder<DateSteps> queryBuilder = queryBuilder();
        // Date.lt(today) keeps today's stored row out of this result so it appears only once,
        // through loadTodaySteps; Steps.ge(0) drops rows with negative counts.
        queryBuilder.where(com.neusoft.core.steps.db.DateStepsDao.Properties.UserId.eq(userId), 
        		com.neusoft.core.steps.db.DateStepsDao.Properties.Steps.ge(0)
        		, com.neusoft.core.steps.db.DateStepsDao.Properties.Date.lt(DateUtil.getToday()));
        queryBuilder.orderAsc(com.neusoft.core.steps.db.DateStepsDao.Properties.Date);
        stepsList.addAll(queryBuilder.build().list());
        // Today's entry is looked up for UserUtil.getUserId(), not for the userId argument, and it
        // includes the live current steps.
        stepsList.add(loadTodaySteps());
        return stepsList;
    }
    
    /**
     * Returns the stored row for this user and date, or null when there is none; because DATE is
     * the primary key, unique() cannot meet more than one match.
     */
    public DateSteps loadDateSteps(long userId, long date) {
    	QueryBuilder<DateSteps> queryBuilder = queryBuilder();
        queryBuilder.where(com.neusoft.core.steps.db.DateStepsDao.Properties.UserId.eq(userId), 
        		com.neusoft.core.steps.db.DateStepsDao.Properties.Date.eq(date));
        // Clearing the identity cache makes unique() build the entity from the database rather
        // than return a cached object that may have been changed in memory.
        StepsDBHelper.getDaoSession().clear();
        return queryBuilder.build().unique();
    }

    public DateSteps loadTodaySteps() {
        QueryBuilder<DateSteps> queryBuilder = queryBuilder();
        queryBuilder.where(com.neusoft.core.steps.db.DateStepsDao.Properties.UserId.eq(UserUtil.getUserId()), 
        		com.neusoft.core.steps.db.DateStepsDao.Properties.Date.eq(DateUtil.getToday()));
        // Without this clear, unique() could hand back the cached entity that an earlier call
        // already increased, and the else branch below would add the current steps a second time.
        StepsDBHelper.getDaoSession().clear();
        DateSteps todayStepItem = queryBuilder.build().unique();
        // With no stored row for today, a new unsaved entity with zero steps, today's date and the
        // current user's id is returned, and the current steps are not added in this branch.
        if (null == todayStepItem) {
        	todayStepItem = new DateSteps();
        	todayStepItem.setSteps(0);
        	todayStepItem.setDate(DateUtil.getToday());
        	todayStepItem.setUserId((int) UserUtil.getUserId());
        } else {
        	// Example: stored 3000 plus current steps 450 gives 3450 on the returned entity only;
        	// this method never writes it back, so the table row still holds 3000.
        	todayStepItem.setSteps(todayStepItem.getSteps() + StepsUtil.getCurrentSteps());
        }
        return todayStepItem;
    }

    /**
     * Returns the user's stored row with the most steps, unless today's live total is at least as
     * large, in which case today's entry is returned.
     */
    public DateSteps loadMaxSteps(long userId) {
        QueryBuilder<DateSteps> queryBuilder = queryBuilder();
        queryBuilder.where(com.neusoft.core.steps.db.DateStepsDao.Properties.UserId.eq(userId));
        // Sorting by steps descending with limit 1 leaves just the highest row, or none when the
        // user has no rows.
        queryBuilder.orderDesc(com.neusoft.core.steps.db.DateStepsDao.Properties.Steps);
        queryBuilder.limit(1);
        DateSteps maxStepsDateSteps = queryBuilder.build().unique();
        if (null == maxStepsDateSteps) {
        	maxStepsDateSteps = loadTodaySteps();
        } else if (maxStepsDateSteps.getSteps() <= loadTodaySteps().getSteps()) {
        	maxStepsDateSteps = loadTodaySteps();
        }        
        return maxStepsDateSteps;
    }

    /**
     * add steps to last date != today
     *
     * @param steps toAdd
     */
    public void addToLastStepsDate(int steps, long userId) {
        // Sorting dates descending with limit 1 picks the latest date other than today; with rows
        // for two earlier days, only the later one gets the steps, and update() writes it at once.
        // With no such row nothing changes.
        QueryBuilder<DateSteps> queryBuilder = queryBuilder();
        queryBuilder.where(com.neusoft.core.steps.db.DateStepsDao.Properties.UserId.eq(userId), 
        		com.neusoft.core.steps.db.DateStepsDao.Properties.Date.notEq(DateUtil.getToday()));
        queryBuilder.orderDesc(com.neusoft.core.steps.db.DateStepsDao.Properties.Date);
        queryBuilder.limit(1);
        DateSteps last = queryBuilder.build().unique();
        if (last != null) {
            last.setSteps(last.getSteps() + steps);
            update(last);
        }
    }

    /**
     * Removes all rows in table DATE_STEPS with a negative step count.
     */
    public void removeNegativeEntries() {
        QueryBuilder<DateSteps> qb = queryBuilder();
        qb.where(com.neusoft.core.steps.db.DateStepsDao.Properties.Steps.lt(0));
        // The delete runs directly in SQL, so entities already cached in the session keep their
        // negative counts until the session is cleared.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Properties of entity DateSteps.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match both the column order in createTable and the cursor offsets in
         * readEntity; the true flag marks Date as the primary key.
         */
        public final static Property Date = new Property(0, Long.class, "date", true, "DATE");
        public final static Property Steps = new Property(1, Integer.class, "steps", false, "STEPS");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
        public final static Property Upload = new Property(3, Integer.class, "upload", false, "UPLOAD");
    }


    public DateStepsDao(DaoConfig config) {
        super(config);
    }

    public DateStepsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id, so one row
        // exists per date value no matter which user it belongs to.
        db.execSQL("CREATE TABLE " + constraint + "\"DATE_STEPS\" (" + //
                "\"DATE\" INTEGER PRIMARY KEY ," + // 0: date
                "\"STEPS\" INTEGER," + // 1: steps
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"UPLOAD\" INTEGER);"); // 3: upload
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATE_STEPS\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DateSteps entity) {
        // Clearing first matters because the statement is reused: a null field is left unbound and
        // so writes NULL instead of a value bound for an earlier entity.
        stmt.clearBindings();

        Long date = entity.getDate();
        if (date != null) {
            // Bind indices start at 1, one above the Properties ordinal of each column.
            stmt.bindLong(1, date);
        }

        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(2, steps);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        Integer upload = entity.getUpload();
        if (upload != null) {
            stmt.bindLong(4, upload);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same mapping read this table's columns when they start partway
        // through a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DateSteps readEntity(Cursor cursor, int offset) {
        DateSteps entity = new DateSteps( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // date
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // steps
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // upload
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DateSteps entity, int offset) {
        // Refreshes an existing entity in place, with the same column mapping as the constructor
        // form above.
        entity.setDate(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSteps(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUpload(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(DateSteps entity, long rowId) {
        // Because DATE aliases the SQLite row id, the rowId returned by an insert equals the date
        // key, so it is copied back into the entity.
        entity.setDate(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DateSteps entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getDate();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update(), which addToLastStepsDate relies on.
        return true;
    }

}
