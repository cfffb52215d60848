/*
 * Maps RunStatistic objects to rows of the RUN_YEAR_STATISTIC SQLite table through greenDAO's
 * AbstractDao, keyed by the date column. createTable and dropTable manage the schema. bindValues
 * writes an entity's eight fields into a prepared statement in column order, and readKey and the
 * two readEntity variants read them back from a cursor at a given column offset. The column order
 * in createTable, the Property indices, the bind positions and the cursor offsets must all agree.
 * The query helpers build on queryBuilder to fetch all rows, or the single row with the highest
 * mileage, average speed or step frequency.
 */
package com.neusoft.run.db.statistic;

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
 * DAO for table "RUN_YEAR_STATISTIC".
*/
public class RunYearStatisticDao extends AbstractDao<RunStatistic, Long> {

    /**
     * Quoted into the CREATE TABLE and DROP TABLE statements below.
     */
    public static final String TABLENAME = "RUN_YEAR_STATISTIC";

    /**
     * Properties of entity RunStatistic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key property: index 0 matches the first column and cursor offset 0, and the true
         * flag marks it as the key.
         */
        public final static Property Date = new Property(0, Long.class, "date", true, "DATE");
        public final static Property Mileage = new Property(1, Double.class, "mileage", false, "MILEAGE");
        public final static Property DayCount = new Property(2, Integer.class, "dayCount", false, "DAY_COUNT");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property Cities = new Property(4, Integer.class, "cities", false, "CITIES");
        public final static Property Climbout = new Property(5, Double.class, "climbout", false, "CLIMBOUT");
        public final static Property AveSpeed = new Property(6, Double.class, "aveSpeed", false, "AVE_SPEED");
        /**
         * Indices 0 to 7 follow the column order of createTable, so a new column needs a Property
         * with the next index and matching code in bindValues and both readEntity methods.
         */
        public final static Property AveStepFre = new Property(7, Double.class, "aveStepFre", false, "AVE_STEP_FRE");
    }

    ;

    public RunYearStatisticDao(DaoConfig config) {
        super(config);
    }

    public RunYearStatisticDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid;
        // every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"DATE\" INTEGER PRIMARY KEY ," + // 0: date
                "\"MILEAGE\" REAL," + // 1: mileage
                "\"DAY_COUNT\" INTEGER," + // 2: dayCount
                "\"TIME\" INTEGER," + // 3: time
                "\"CITIES\" INTEGER," + // 4: cities
                "\"CLIMBOUT\" REAL," + // 5: climbout
                "\"AVE_SPEED\" REAL," + // 6: aveSpeed
                "\"AVE_STEP_FRE\" REAL);"); // 7: aveStepFre
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is skipped instead of causing an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, RunStatistic entity) {
        // The statement is reused across entities, so old bindings are cleared first; a field that
        // is null then stays unbound and is stored as NULL.
        stmt.clearBindings();

        Long date = entity.getDate();
        if (date != null) {
            // Bind positions are 1-based: position n holds the column whose Property index is n-1.
            stmt.bindLong(1, date);
        }

        Double mileage = entity.getMileage();
        if (mileage != null) {
            stmt.bindDouble(2, mileage);
        }

        Integer dayCount = entity.getDayCount();
        if (dayCount != null) {
            // Integer fields are widened to long for bindLong because SQLite INTEGER values are
            // 64-bit.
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
        // The key is the first column of the segment that starts at offset; a NULL date gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RunStatistic readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull, so SQL NULL becomes a null wrapper instead of 0. The
        // offset lets the same code read this entity from a wider row; with offset 3, for example,
        // DATE is read from column 3 and AVE_STEP_FRE from column 10.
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

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RunStatistic entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null handling as the
        // constructor-based variant above.
        entity.setDate(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMileage(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setDayCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCities(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setClimbout(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setAveSpeed(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setAveStepFre(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(RunStatistic entity, long rowId) {
        // Because DATE aliases the rowid, the row id SQLite returns for an insert is the date
        // value. An entity inserted with a null date therefore gets the assigned id, such as 1,
        // written back as its date.
        entity.setDate(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RunStatistic entity) {
        // A null entity yields a null key instead of an exception.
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
        // Tells the base class that entities of this type may be updated in place.
        return true;
    }

    /**
     * Loads all statistics.
     *
     * @param orderDescending true to order by date descending, false for no ordering
     */
    public List<RunStatistic> loadRunStatistic(boolean orderDescending) {
        // Without ordering, SQLite returns the rows in no guaranteed order.
        QueryBuilder<RunStatistic> qb = queryBuilder();
        if (orderDescending) {
            qb.orderDesc(Properties.Date);
        }

        return qb.build().list();
    }

    public RunStatistic loadMileageMaxRunStatistic() {
        QueryBuilder<RunStatistic> qb = queryBuilder();
        // Sorting descending and limiting to one row picks the largest mileage. SQLite sorts NULL
        // as the smallest value, so rows with NULL mileage come last, and unique returns null when
        // the table is empty.
        qb.orderDesc(Properties.Mileage);
        qb.limit(1);

        return qb.build().unique();
    }

    public RunStatistic loadPaceMaxRunStatistic() {
        QueryBuilder<RunStatistic> qb = queryBuilder();
        // Same pattern on AVE_SPEED: the row with the highest stored average speed is returned.
        qb.orderDesc(Properties.AveSpeed);
        qb.limit(1);

        return qb.build().unique();
    }

    public RunStatistic loadCadenceMaxRunStatistic() {
        QueryBuilder<RunStatistic> qb = queryBuilder();
        // Same pattern on AVE_STEP_FRE: the row with the highest average step frequency is
        // returned.
        qb.orderDesc(Properties.AveStepFre);
        qb.limit(1);

        return qb.build().unique();
    }
}
