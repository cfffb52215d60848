/*
 * Persists RunMain entities in the RUN_MAIN SQLite table through greenDAO's AbstractDao and adds
 * the run lookups built on it. The framework calls bindValues to write an entity into a prepared
 * statement, and readKey and readEntity to turn cursor rows back into entities. All three depend
 * on the Property ordinals 0–28 matching the column order in createTable. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity. The query methods filter by user,
 * route id, STATUS and UPLOAD, and two of them embed SQL text: a subquery on the ROUTE_LIB table
 * and a local-day match on START_TIME.
 */
package com.neusoft.run.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/** 
 * DAO for table "RUN_MAIN".
 * One row per run. STATUS: 0 running, 1 finished; UPLOAD: 0 not yet on the server, 1 uploaded;
 * START_TIME/END_TIME in seconds.
*/
public class RunMainDao extends AbstractDao<RunMain, Long> {

    /**
     * Must match the name quoted in createTable and dropTable, which spell it out instead of using
     * this constant.
     */
    public static final String TABLENAME = "RUN_MAIN";

    /**
     * Properties of entity RunMain.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position: readEntity reads it at offset plus
         * ordinal and bindValues binds it at ordinal plus one; the true flag marks _id as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property RunTime = new Property(3, Long.class, "runTime", false, "RUN_TIME");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property Duration = new Property(6, Integer.class, "duration", false, "DURATION");
        public final static Property PauseTime = new Property(7, Integer.class, "pauseTime", false, "PAUSE_TIME");
        /**
         * Mileage and Climb are Float in the entity but stored in REAL columns; bindValues widens
         * them to double and readEntity reads them back with getFloat.
         */
        public final static Property Mileage = new Property(8, Float.class, "mileage", false, "MILEAGE");
        public final static Property Steps = new Property(9, Integer.class, "steps", false, "STEPS");
        public final static Property Climb = new Property(10, Float.class, "climb", false, "CLIMB");
        public final static Property AvgHeight = new Property(11, Double.class, "avgHeight", false, "AVG_HEIGHT");
        public final static Property Calorie = new Property(12, Double.class, "calorie", false, "CALORIE");
        public final static Property SLat = new Property(13, Double.class, "sLat", false, "S_LAT");
        public final static Property SLon = new Property(14, Double.class, "sLon", false, "S_LON");
        public final static Property ELat = new Property(15, Double.class, "eLat", false, "E_LAT");
        public final static Property ELon = new Property(16, Double.class, "eLon", false, "E_LON");
        public final static Property StartCity = new Property(17, String.class, "startCity", false, "START_CITY");
        public final static Property StartAddress = new Property(18, String.class, "startAddress", false, "START_ADDRESS");
        public final static Property EndCity = new Property(19, String.class, "endCity", false, "END_CITY");
        public final static Property EndAddress = new Property(20, String.class, "endAddress", false, "END_ADDRESS");
        public final static Property Weather = new Property(21, String.class, "weather", false, "WEATHER");
        public final static Property ValidMileage = new Property(22, Double.class, "validMileage", false, "VALID_MILEAGE");
        public final static Property ValidDurateion = new Property(23, Double.class, "validDurateion", false, "VALID_DURATEION");
        public final static Property ValidSteps = new Property(24, Double.class, "validSteps", false, "VALID_STEPS");
        public final static Property ValidCalorie = new Property(25, Double.class, "validCalorie", false, "VALID_CALORIE");
        public final static Property Share = new Property(26, Integer.class, "share", false, "SHARE");
        /**
         * Every list query below requires STATUS = 1, so runs still in progress never appear in
         * them; only loadRunMainUnfinished asks for STATUS = 0.
         */
        public final static Property Status = new Property(27, Integer.class, "status", false, "STATUS");
        /**
         * Compared with 1 or 0 derived from a boolean in loadRunMainUpload and
         * loadDateRunMainUpload, but with whatever int the caller passes in loadRunMainUploadDate.
         */
        public final static Property Upload = new Property(28, Integer.class, "upload", false, "UPLOAD");
    };


    public RunMainDao(DaoConfig config) {
        super(config);
    }
    
    public RunMainDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The optional clause turns a call on an existing table into a no-op instead of an SQLite
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals and the readEntity offsets. INTEGER
        // holds the Long and Integer fields, REAL the Float and Double ones, and TEXT the strings.
        // AUTOINCREMENT makes SQLite hand out ids above any used before, so a deleted run's id is
        // not given to a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_MAIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROUTE_ID\" TEXT," + // 1: routeId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"RUN_TIME\" INTEGER," + // 3: runTime
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"END_TIME\" INTEGER," + // 5: endTime
                "\"DURATION\" INTEGER," + // 6: duration
                "\"PAUSE_TIME\" INTEGER," + // 7: pauseTime
                "\"MILEAGE\" REAL," + // 8: mileage
                "\"STEPS\" INTEGER," + // 9: steps
                "\"CLIMB\" REAL," + // 10: climb
                "\"AVG_HEIGHT\" REAL," + // 11: avgHeight
                "\"CALORIE\" REAL," + // 12: calorie
                "\"S_LAT\" REAL," + // 13: sLat
                "\"S_LON\" REAL," + // 14: sLon
                "\"E_LAT\" REAL," + // 15: eLat
                "\"E_LON\" REAL," + // 16: eLon
                "\"START_CITY\" TEXT," + // 17: startCity
                "\"START_ADDRESS\" TEXT," + // 18: startAddress
                "\"END_CITY\" TEXT," + // 19: endCity
                "\"END_ADDRESS\" TEXT," + // 20: endAddress
                "\"WEATHER\" TEXT," + // 21: weather
                "\"VALID_MILEAGE\" REAL," + // 22: validMileage
                "\"VALID_DURATEION\" REAL," + // 23: validDurateion
                "\"VALID_STEPS\" REAL," + // 24: validSteps
                "\"VALID_CALORIE\" REAL," + // 25: validCalorie
                "\"SHARE\" INTEGER," + // 26: share
                "\"STATUS\" INTEGER," + // 27: status
                "\"UPLOAD\" INTEGER);"); // 28: upload
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_MAIN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RunMain entity) {
        // greenDAO reuses its prepared statement. Without clearing, a field that is null in this
        // entity would keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the insert stores NULL in the INTEGER PRIMARY
        // KEY and SQLite picks the next id, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // SQLite parameters count from 1, so each field binds at its Property ordinal plus one:
        // routeId, ordinal 1, goes to parameter 2, and upload, ordinal 28, goes to parameter 29.
        String routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long runTime = entity.getRunTime();
        if (runTime != null) {
            stmt.bindLong(4, runTime);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            // Integer fields are widened to long because SQLiteStatement binds integers only
            // through bindLong; readEntity reads them back with getInt.
            stmt.bindLong(7, duration);
        }
 
        Integer pauseTime = entity.getPauseTime();
        if (pauseTime != null) {
            stmt.bindLong(8, pauseTime);
        }
 
        Float mileage = entity.getMileage();
        if (mileage != null) {
            // The float is widened to double for the REAL column and narrowed again by getFloat in
            // readEntity.
            stmt.bindDouble(9, mileage);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(10, steps);
        }
 
        Float climb = entity.getClimb();
        if (climb != null) {
            stmt.bindDouble(11, climb);
        }
 
        Double avgHeight = entity.getAvgHeight();
        if (avgHeight != null) {
            stmt.bindDouble(12, avgHeight);
        }
 
        Double calorie = entity.getCalorie();
        if (calorie != null) {
            stmt.bindDouble(13, calorie);
        }
 
        Double sLat = entity.getSLat();
        if (sLat != null) {
            stmt.bindDouble(14, sLat);
        }
 
        Double sLon = entity.getSLon();
        if (sLon != null) {
            stmt.bindDouble(15, sLon);
        }
 
        Double eLat = entity.getELat();
        if (eLat != null) {
            stmt.bindDouble(16, eLat);
        }
 
        Double eLon = entity.getELon();
        if (eLon != null) {
            stmt.bindDouble(17, eLon);
        }
 
        String startCity = entity.getStartCity();
        if (startCity != null) {
            stmt.bindString(18, startCity);
        }
 
        String startAddress = entity.getStartAddress();
        if (startAddress != null) {
            stmt.bindString(19, startAddress);
        }
 
        String endCity = entity.getEndCity();
        if (endCity != null) {
            stmt.bindString(20, endCity);
        }
 
        String endAddress = entity.getEndAddress();
        if (endAddress != null) {
            stmt.bindString(21, endAddress);
        }
 
        String weather = entity.getWeather();
        if (weather != null) {
            stmt.bindString(22, weather);
        }
 
        Double validMileage = entity.getValidMileage();
        if (validMileage != null) {
            stmt.bindDouble(23, validMileage);
        }
 
        Double validDurateion = entity.getValidDurateion();
        if (validDurateion != null) {
            stmt.bindDouble(24, validDurateion);
        }
 
        Double validSteps = entity.getValidSteps();
        if (validSteps != null) {
            stmt.bindDouble(25, validSteps);
        }
 
        Double validCalorie = entity.getValidCalorie();
        if (validCalorie != null) {
            stmt.bindDouble(26, validCalorie);
        }
 
        Integer share = entity.getShare();
        if (share != null) {
            stmt.bindLong(27, share);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(28, status);
        }
 
        Integer upload = entity.getUpload();
        if (upload != null) {
            stmt.bindLong(29, upload);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset rather than
        // at 0 whenever the cursor carries other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RunMain readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first because Cursor getters return primitives and cannot
        // yield null, so an unset field such as endTime would otherwise come back as a number. The
        // arguments must follow the RunMain constructor's parameter order.
        RunMain entity = new RunMain( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // runTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // duration
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // pauseTime
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // mileage
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // steps
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // climb
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // avgHeight
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // calorie
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // sLat
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // sLon
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // eLat
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // eLon
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // startCity
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // startAddress
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // endCity
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // endAddress
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // weather
            cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22), // validMileage
            cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23), // validDurateion
            cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24), // validSteps
            cursor.isNull(offset + 25) ? null : cursor.getDouble(offset + 25), // validCalorie
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // share
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // status
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28) // upload
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RunMain entity, int offset) {
        // Overwrites every field of an existing instance in place, nulls included, using the same
        // column layout as the constructor form above. greenDAO uses this form when it refreshes
        // an entity it already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRunTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPauseTime(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMileage(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setSteps(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setClimb(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setAvgHeight(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setCalorie(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setSLat(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setSLon(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setELat(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setELon(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setStartCity(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStartAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEndCity(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setEndAddress(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setWeather(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setValidMileage(cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22));
        entity.setValidDurateion(cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23));
        entity.setValidSteps(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        entity.setValidCalorie(cursor.isNull(offset + 25) ? null : cursor.getDouble(offset + 25));
        entity.setShare(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setStatus(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setUpload(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RunMain entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it in the entity lets later update,
        // delete or refresh calls find that row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RunMain entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao.update write changes to existing rows of this table.
        return true;
    }

    /** The run of a route, or null. */
    public RunMain loadRunMain(String routeId) {
        // ROUTE_ID is not declared unique in createTable, and greenDAO's unique() throws when more
        // than one row comes back. limit(1) prevents that failure if a route id occurs twice;
        // which of those rows is returned is then left to SQLite.
        QueryBuilder<RunMain> queryBuilder = this.queryBuilder()
                .where(Properties.RouteId.eq(routeId))
                .limit(1);
        return queryBuilder.build().unique();
    }

    /** The run of a route of the given user, or null. */
    public RunMain loadRunMain(long userId, String routeId) {
        // The same lookup restricted to one user, so a row with this route id stored under another
        // user id is not returned.
        QueryBuilder<RunMain> queryBuilder = this.queryBuilder()
                .where(Properties.UserId.eq(userId), Properties.RouteId.eq(routeId))
                .limit(1);
        return queryBuilder.build().unique();
    }

    /** The user's latest run that was started and not finished, or null. */
    public RunMain loadRunMainUnfinished(long userId) {
        // Ordering by START_TIME descending before limit(1) picks the most recently started
        // unfinished run when more than one is left. For example, runs starting at 1000 s and 5000
        // s yield the one at 5000 s; a NULL START_TIME sorts last.
        QueryBuilder<RunMain> queryBuilder = this.queryBuilder()
                .where(Properties.UserId.eq(userId), Properties.Status.eq(0))
                .orderDesc(Properties.StartTime)
                .limit(1);
        return queryBuilder.build().unique();
    }

    /** Finished runs that are (true) or are not yet (false) on the server, of every user. */
    public List<RunMain> loadRunMainUpload(boolean upload) {
        // The boolean becomes 1 or 0 for the UPLOAD column. A row whose UPLOAD is NULL matches
        // neither value and is never returned.
        QueryBuilder<RunMain> queryBuilder = this.queryBuilder()
                .where(Properties.Status.eq(1), Properties.Upload.eq(upload ? 1 : 0));
        return queryBuilder.build().list();
    }

    /** The user's finished runs with the given upload flag, newest first. */
    public List<RunMain> loadRunMainUploadDate(long userId, int upload) {
        // upload is compared exactly as given, without the boolean mapping used elsewhere; runs
        // with equal START_TIME come back in no set order.
        QueryBuilder<RunMain> queryBuilder = this.queryBuilder()
                .where(Properties.UserId.eq(userId), Properties.Status.eq(1),
                        Properties.Upload.eq(upload))
                .orderDesc(Properties.StartTime);
        return queryBuilder.build().list();
    }

    /**
     * The user's finished runs whose run or route (ROUTE_LIB row of the same route id) is not yet
     * on the server, newest first.
     */
    public List<RunMain> loadRunMainOrRouteNotUpload(long userId) {
        // greenDAO names the queried table T and joins where conditions with AND without wrapping
        // them, so the OR clause carries its own parentheses. Without them, AND binding tighter
        // than OR would make routeId IN (...) alone enough, returning any user's runs, running or
        // finished, whose route is not uploaded. A NULL ROUTE_ID never satisfies the IN part.
        QueryBuilder<RunMain> queryBuilder = this.queryBuilder()
                .where(Properties.UserId.eq(userId), Properties.Status.eq(1),
                        new WhereCondition.StringCondition("(T." + Properties.Upload.columnName
                                + " = 0 OR T." + Properties.RouteId.columnName + " IN (SELECT "
                                + RouteLibDao.Properties.RouteId.columnName + " FROM "
                                + RouteLibDao.TABLENAME + " WHERE "
                                + RouteLibDao.Properties.Upload.columnName + " = 0))"))
                .orderDesc(Properties.StartTime);
        return queryBuilder.build().list();
    }

    /** The user's finished runs started on a day ("yyyy-MM-dd", local time). */
    public List<RunMain> loadDateRunMain(long userId, String date) {
        // The day string is compared as text with the output of SQLite's date(), so it must be
        // zero-padded year-month-day; a day written without padding matches no run.
        return dateQuery(userId, date).build().list();
    }

    /** As loadDateRunMain, only runs that are (true) or are not yet (false) on the server. */
    public List<RunMain> loadDateRunMainUpload(long userId, String date, boolean upload) {
        // Calling where() on the builder returned by dateQuery adds the UPLOAD test with AND to
        // the user, status and day conditions.
        return dateQuery(userId, date).where(Properties.Upload.eq(upload ? 1 : 0)).build().list();
    }

    /**
     * Shared base for both day queries; callers may add conditions before building it.
     */
    private QueryBuilder<RunMain> dateQuery(long userId, String date) {
        // date(START_TIME, 'unixepoch', 'localtime') reads START_TIME as seconds since the epoch
        // and turns it into the device's local calendar day. A run started late in the evening
        // therefore counts for that local day even when it is already the next day in UTC. The day
        // string is bound to the ? parameter rather than spliced into the SQL.
        return this.queryBuilder()
                .where(Properties.UserId.eq(userId), Properties.Status.eq(1),
                        new WhereCondition.StringCondition("date(T." + Properties.StartTime.columnName
                                + ", 'unixepoch', 'localtime') = ?", date));
    }

    /** Deletes the run of a route. */
    public void deleteRunMain(String routeId) {
        // Every row with this route id is removed, not only the first one.
        QueryBuilder<RunMain> queryBuilder = this.queryBuilder()
                .where(Properties.RouteId.eq(routeId));
        // The DELETE runs directly in SQL. RunMain objects already held in the DAO's identity
        // scope stay attached, so a later load by id may still return a cached copy of a deleted
        // run.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }


}
