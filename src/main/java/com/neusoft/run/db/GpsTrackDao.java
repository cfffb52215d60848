/*
 * Stores GpsTrack location samples, grouped by a route id, as rows of a SQLite table, and adds
 * route-scoped queries on top of the greenDAO base class. Writes go through bindValues, which
 * fills a prepared statement's seventeen slots in column order. Reads go through readEntity, which
 * pulls the same columns back by cursor offset, so both must follow the index order fixed in
 * Properties and createTable. The query helpers either build QueryBuilder queries that return
 * entities or counts, or run raw SQL aggregates over ALTITUDE through the inherited db handle,
 * skipping the query and returning 0 when the route id is empty. SQLite assigns the id by
 * autoincrement, and it is written back to the entity after insert.
 */
package com.neusoft.run.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.neusoft.library.util.LogUtil;
import com.neusoft.run.constant.RunConst;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** DAO for table "GPS_TRACK". */
public class GpsTrackDao extends AbstractDao<GpsTrack, Long> {

    /**
     * The same quoted name is written literally in createTable, dropTable and every raw SQL string
     * below, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "GPS_TRACK";

    /**
     * Properties of entity GpsTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which is also the cursor offset used by
         * readEntity; the SQLite bind index in bindValues is ordinal + 1. Id is the only property
         * flagged as primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Interval = new Property(3, Integer.class, "interval", false, "INTERVAL");
        public final static Property Longitude = new Property(4, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(5, Double.class, "latitude", false, "LATITUDE");
        public final static Property Altitude = new Property(6, Double.class, "altitude", false, "ALTITUDE");
        public final static Property Accuracy = new Property(7, Float.class, "accuracy", false, "ACCURACY");
        public final static Property Provider = new Property(8, String.class, "provider", false, "PROVIDER");
        public final static Property Speed = new Property(9, Float.class, "speed", false, "SPEED");
        public final static Property Satellites = new Property(10, Integer.class, "satellites", false, "SATELLITES");
        public final static Property Bearing = new Property(11, Float.class, "bearing", false, "BEARING");
        public final static Property Mileage = new Property(12, Float.class, "mileage", false, "MILEAGE");
        public final static Property TotalMileage = new Property(13, Float.class, "totalMileage", false, "TOTAL_MILEAGE");
        public final static Property Steps = new Property(14, Integer.class, "steps", false, "STEPS");
        public final static Property Time = new Property(15, Integer.class, "time", false, "TIME");
        public final static Property Status = new Property(16, Integer.class, "status", false, "STATUS");
    }


    /**
     * Both constructors hand the config to AbstractDao; the second also links this DAO to a
     * DaoSession.
     */
    public GpsTrackDao(DaoConfig config) {
        super(config);
    }
    
    public GpsTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call does not fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Property ordinals. No column except _id has a constraint,
        // so every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GPS_TRACK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROUTE_ID\" TEXT," + // 1: routeId
                "\"TIMESTAMP\" INTEGER," + // 2: timestamp
                "\"INTERVAL\" INTEGER," + // 3: interval
                "\"LONGITUDE\" REAL," + // 4: longitude
                "\"LATITUDE\" REAL," + // 5: latitude
                "\"ALTITUDE\" REAL," + // 6: altitude
                "\"ACCURACY\" REAL," + // 7: accuracy
                "\"PROVIDER\" TEXT," + // 8: provider
                "\"SPEED\" REAL," + // 9: speed
                "\"SATELLITES\" INTEGER," + // 10: satellites
                "\"BEARING\" REAL," + // 11: bearing
                "\"MILEAGE\" REAL," + // 12: mileage
                "\"TOTAL_MILEAGE\" REAL," + // 13: totalMileage
                "\"STEPS\" INTEGER," + // 14: steps
                "\"TIME\" INTEGER," + // 15: time
                "\"STATUS\" INTEGER);"); // 16: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping an absent table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPS_TRACK\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GpsTrack entity) {
        // Resetting every slot to NULL matters because a null field below is simply not bound;
        // without this, a reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so ordinal 0 (_id) binds to 1 and ordinal 16 (status) binds to
        // 17. A null id leaves slot 1 NULL, so SQLite autoincrement picks the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
 
        Integer interval = entity.getInterval();
        if (interval != null) {
            stmt.bindLong(4, interval);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(7, altitude);
        }
 
        // Float fields are widened and bound as double; readEntity reads them back with getFloat,
        // narrowing them again.
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindDouble(8, accuracy);
        }
 
        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(9, provider);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(10, speed);
        }
 
        Integer satellites = entity.getSatellites();
        if (satellites != null) {
            stmt.bindLong(11, satellites);
        }
 
        Float bearing = entity.getBearing();
        if (bearing != null) {
            stmt.bindDouble(12, bearing);
        }
 
        Float mileage = entity.getMileage();
        if (mileage != null) {
            stmt.bindDouble(13, mileage);
        }
 
        Float totalMileage = entity.getTotalMileage();
        if (totalMileage != null) {
            stmt.bindDouble(14, totalMileage);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(15, steps);
        }
 
        Integer time = entity.getTime();
        if (time != null) {
            stmt.bindLong(16, time);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(17, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and it can be nonzero
        // when other columns come first. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GpsTrack readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that SQL NULL becomes a Java null instead of
        // a primitive default. Arguments are passed in ordinal order, 0 to 16.
        GpsTrack entity = new GpsTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // interval
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // longitude
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // altitude
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // accuracy
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // provider
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // speed
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // satellites
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // bearing
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // mileage
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // totalMileage
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // steps
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // time
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GpsTrack entity, int offset) {
        // Uses the same column-to-field mapping as the constructor form above, but writes into an
        // existing instance instead of allocating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setInterval(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setAltitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setAccuracy(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setProvider(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSpeed(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setSatellites(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setBearing(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setMileage(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setTotalMileage(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setSteps(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setTime(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setStatus(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GpsTrack entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the insert rowId is the _id itself; storing it on
        // the entity lets later updates and deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GpsTrack entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity type.
        return true;
    }



    /**
     * Filters on the route and on the TIME column being at most the argument, then orders by id
     * descending so the last inserted match comes first. limit(1) leaves at most one row, and
     * unique() returns null when nothing matches.
     */
    public GpsTrack getGpsTrackByTime(String routeId, long timestamp) {
        QueryBuilder<GpsTrack> queryBuilder = this.queryBuilder()
                .where(Properties.RouteId.eq(routeId),
                Properties.Time.le(timestamp))
                .orderDesc(Properties.Id)
                .limit(1);
        return queryBuilder.build().unique();
    }

    /**
     * Returns every row of the route with no ORDER BY, so row order is whatever SQLite yields; the
     * list is empty when nothing matches.
     */
    public List<GpsTrack> loadGprsTrack(String routeId){
        QueryBuilder<GpsTrack> queryBuilder = this.queryBuilder().where(Properties.RouteId.eq(routeId));
        return queryBuilder.build().list();
    }


    /**
     * Takes a row whose TOTAL_MILEAGE is strictly above currentKm, compared unscaled, unlike the
     * altitude queries that divide by 1000. There is no ORDER BY, so which qualifying row comes
     * back is not fixed by the query.
     */
    public GpsTrack loadKilometreFirstGps(String routeId, int currentKm){
        QueryBuilder<GpsTrack> queryBuilder = this.queryBuilder()
                .where(Properties.RouteId.eq(routeId),
                        Properties.TotalMileage.gt(currentKm))
                .limit(1);
        return queryBuilder.build().unique();
    }


    public float loadKilometreAvgAltitude(String routeId,int km){
        float result = 0;
        if(!TextUtils.isEmpty(routeId)){
            // ROUND(TOTAL_MILEAGE/1000,0)=km puts each row into one bucket. For km=2,
            // 1500/1000=1.5 rounds to 2 and 2500/1000=2.5 rounds to 3, so the bucket covers 1500
            // up to just under 2500. km is concatenated as an integer literal, while routeId is a
            // bound argument.
            String sql = "SELECT AVG(ALTITUDE) FROM GPS_TRACK WHERE ROUTE_ID=? AND ROUND(TOTAL_MILEAGE/1000,0)="+km;
            Cursor cursor =  db.rawQuery(sql,new String[]{routeId});
            if(cursor!=null){
                // An aggregate query returns exactly one row even when no rows match; AVG over no
                // rows is NULL.
                cursor.moveToFirst();
                result = cursor.getFloat(0);
                // The value has already been copied into result, so the cursor can be released
                // here.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Uses the same rounded-kilometre bucket as loadKilometreAvgAltitude, but returns the highest
     * altitude.
     */
    public float loadKilometreAltitudeMax(String routeId,int km){
        float result = 0;
        if(!TextUtils.isEmpty(routeId)){
            String sql = "SELECT MAX(ALTITUDE) FROM GPS_TRACK WHERE ROUTE_ID=? AND ROUND(TOTAL_MILEAGE/1000,0)="+km;
            Cursor cursor =  db.rawQuery(sql,new String[]{routeId});
            if(cursor!=null){
                cursor.moveToFirst();
                result = cursor.getFloat(0);
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Uses the same bucket with MIN; the SQL text is logged through LogUtil.e before it runs.
     */
    public float loadKilometreAltitudeMin(String routeId,int km){
        float result = 0;
        if(!TextUtils.isEmpty(routeId)){
            String sql = "SELECT MIN(ALTITUDE) FROM GPS_TRACK WHERE ROUTE_ID=? AND ROUND(TOTAL_MILEAGE/1000,0)="+km;
            LogUtil.e(sql);
			Cursor cursor =  db.rawQuery(sql,new String[]{routeId});
            if(cursor!=null){
                cursor.moveToFirst();
                result = cursor.getFloat(0);
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Status stores the enum ordinal, so reordering the RunStatus constants changes which stored
     * rows match. If more than one START row exists for the route, greenDAO's unique() throws
     * instead of choosing one.
     */
    public GpsTrack loadRunStartGps(String routeId){
        QueryBuilder<GpsTrack> queryBuilder = this.queryBuilder()
                .where(Properties.RouteId.eq(routeId),
                        Properties.Status.eq(RunConst.RunStatus.START.ordinal()));
        return queryBuilder.build().unique();
    }

    /**
     * Among RUNNING rows of the route, the row with the highest TIMESTAMP comes first, and
     * limit(1) keeps only that row. An empty or null route id returns null without querying.
     */
    public GpsTrack loadLastRunGps(String routeId){
        if(TextUtils.isEmpty(routeId)){
            return null;
        }
        QueryBuilder<GpsTrack> queryBuilder = this.queryBuilder()
                .where(Properties.RouteId.eq(routeId),
                        Properties.Status.eq(RunConst.RunStatus.RUNNING.ordinal()))
                .orderDesc(Properties.Timestamp)
                .limit(1);
        return queryBuilder.build().unique();
    }

    public GpsTrack loadLastGps(String routeId){
        if(TextUtils.isEmpty(routeId)){
            return null;
        }
        QueryBuilder<GpsTrack> queryBuilder = this.queryBuilder()
                .where(Properties.RouteId.eq(routeId))
                .orderDesc(Properties.Timestamp)
                .limit(1);
        // list() is used instead of unique(); with limit(1) the list holds zero or one element.
        List<GpsTrack> gpsList =queryBuilder.build().list();
        //如果在跑步状态时关闭应用，下次打开应用时直接启动扫描服务，gps记录为空，返回解决空指针异常
        return (gpsList!=null&&gpsList.size()==0)?null:gpsList.get(0);
    }

    /**
     * Inclusive window of 100 below hectometre on TOTAL_MILEAGE, e.g. hectometre 2000 takes rows
     * from 1900 to 2000.
     */
    public List<GpsTrack> loadIllegalGprsTrack(String routeId,int hectometre){
        // There is no ORDER BY, so the order of the returned window is not fixed by the query.
        QueryBuilder<GpsTrack> queryBuilder = this.queryBuilder().where(Properties.RouteId.eq(routeId),Properties.TotalMileage.ge(hectometre-100),Properties.TotalMileage.le(hectometre));
        return queryBuilder.build().list();
    }

    /**
     * A single DELETE removes every row of the route. Entities already loaded for those rows are
     * not detached from the DAO's identity scope.
     */
    public void deleteGpsTracks(String routeId){
        QueryBuilder<GpsTrack> queryBuilder = this.queryBuilder()
                .where(Properties.RouteId.eq(routeId));
        DeleteQuery<GpsTrack> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public float loadLastKmAvgAltitude(String routeId,float maxRunKm){
        float result = 0;
        if(!TextUtils.isEmpty(routeId)){
            // Unlike the per-kilometre queries, this takes the raw TOTAL_MILEAGE strictly above
            // maxRunKm, with no rounding. The float is concatenated through Java's string form, so
            // 1500f becomes "1500.0" in the SQL.
            String sql = "SELECT AVG(ALTITUDE) FROM GPS_TRACK WHERE ROUTE_ID=? AND TOTAL_MILEAGE"+" > "+maxRunKm;
            LogUtil.e(sql);
            Cursor cursor =  db.rawQuery(sql,new String[]{routeId});
            if(cursor!=null){
                cursor.moveToFirst();
                result = cursor.getFloat(0);
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Uses the same unrounded, strictly-greater filter as loadLastKmAvgAltitude, but takes an int
     * and returns the highest altitude.
     */
    public float loadLastKmAltitudeMax(String routeId,int maxRunKm){
        float result = 0;
        if(!TextUtils.isEmpty(routeId)){
            String sql = "SELECT MAX(ALTITUDE) FROM GPS_TRACK WHERE ROUTE_ID=? AND TOTAL_MILEAGE"+">"+maxRunKm;
            Cursor cursor =  db.rawQuery(sql,new String[]{routeId});
            if(cursor!=null){
                cursor.moveToFirst();
                result = cursor.getFloat(0);
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Uses the same filter with MIN to return the lowest altitude above maxRunKm.
     */
    public float loadLastKmAltitudeMin(String routeId,int maxRunKm){
        float result = 0;
        if(!TextUtils.isEmpty(routeId)){
            String sql = "SELECT MIN(ALTITUDE) FROM GPS_TRACK WHERE ROUTE_ID=? AND TOTAL_MILEAGE"+">"+maxRunKm;
            Cursor cursor =  db.rawQuery(sql,new String[]{routeId});
            if(cursor!=null){
                cursor.moveToFirst();
                result = cursor.getFloat(0);
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Averages altitude over every row of the route and reads it with getDouble, so it is not
     * narrowed to float like the other altitude helpers.
     */
    public double loadAvgHeight(String routeId){
        double result = 0;
        if(!TextUtils.isEmpty(routeId)){
            String sql = "SELECT AVG(ALTITUDE) FROM GPS_TRACK WHERE ROUTE_ID=?";
            LogUtil.e(sql);
            Cursor cursor =  db.rawQuery(sql,new String[]{routeId});
            if(cursor!=null){
                cursor.moveToFirst();
                result = cursor.getDouble(0);
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs a COUNT query for the route instead of loading entities, and returns 0 when no rows
     * match.
     */
    public long countGpsTrack(String routeID){
        QueryBuilder<GpsTrack> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.RouteId.eq(routeID));
        return queryBuilder.count();
    }


}
