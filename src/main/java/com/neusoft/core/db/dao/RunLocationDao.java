/*
 * Stores the GPS samples of runs in the run_location table through greenDAO and offers route-level
 * queries over them. Each row has an SQLite-assigned long id: bindValues leaves that column
 * unbound and updateKeyAfterInsert copies the new rowid back into the entity. The pause helpers
 * read the newest samples of a route and, when their conditions hold, insert the newest one again
 * as a new row. queryRouteAllLatLng later splits a route into segments wherever a sample equals
 * the one before it. Runner filtering uses UserUtil.getUserId in the pause helpers and
 * AppContext's getUserId_2 in the read queries.
 */
package com.neusoft.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.amap.api.maps.model.LatLng;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.DaoSession;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.user.UserUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "run_location".
 */
public class RunLocationDao extends AbstractDao<RunLocation, Long> {

    public static final String TABLENAME = "run_location";

    /**
     * Ordinals give the column position used by createTable, the cursor offsets in readEntity and,
     * plus one, the bind indexes in bindValues.
     */
    public static class Properties {

        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property LATITUDE = new Property(1, Double.class, "latitude", false, "latitude");
        public final static Property LONGITUDE = new Property(2, Double.class, "longitude", false, "longitude");
        public final static Property UPLOADTIME = new Property(3, Long.class, "uploadTime", false, "uploadTime");
        public final static Property COSTTIME = new Property(4, Integer.class, "costTime", false, "costTime");
        public final static Property ALTITUDE = new Property(5, Double.class, "altitude", false, "altitude");
        public final static Property ROUTEID = new Property(6, String.class, "routeId", false, "routeId");
        public final static Property RUNNERID = new Property(7, String.class, "runnerid", false, "runnerid");
        public final static Property LENGTH = new Property(8, Double.class, "length", false, "length");
        public final static Property SPEED = new Property(9, Double.class, "speed", false, "speed");
        public final static Property ACCURACY = new Property(10, Integer.class, "accuracy", false, "accuracy");
        public final static Property STEP = new Property(11, Integer.class, "step", false, "step");
    }

    ;

    public RunLocationDao(DaoConfig config) {
        super(config);
    }

    public RunLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike the other columns, accuracy and step accept NULL. The id column is INTEGER
        // PRIMARY KEY, so it aliases SQLite's rowid and is assigned automatically when inserted as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "run_location (" +
                "'id' INTEGER PRIMARY KEY ," + // 0: id
                "'latitude' REAL NOT NULL ," + // 1: latitude
                "'longitude' REAL NOT NULL ," + // 2: longitude
                "'uploadTime' INTEGER NOT NULL ," + // 3: uploadTime
                "'costTime' INTEGER NOT NULL ," + // 4: costTime
                "'altitude' REAL NOT NULL ," + // 5: altitude
                "'routeId' TEXT NOT NULL ," + // 6: routeId
                "'runnerid' INTEGER not null," + //7:runnerid
                "'length' REAL not null," + //8:length
                "'speed' REAL not null ," + // 9: speed
                "'accuracy' INTEGER ," + // 10: accuracy
                "'step' INTEGER  );"); // 11: step
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "run_location";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RunLocation entity) {
        // Binding starts at index 2 and index 1 (id) is never bound, so on insert the id is NULL
        // and SQLite allocates a new rowid. Reinserting an entity that already has an id therefore
        // produces a second row, not a replacement.
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindLong(4, entity.getUploadTime());
        stmt.bindLong(5, entity.getCostTime());
        stmt.bindDouble(6, entity.getAltitude());
        stmt.bindString(7, entity.getRouteId());
        stmt.bindLong(8, entity.getRunnerId());
        stmt.bindDouble(9, entity.getLength());
        stmt.bindDouble(10, entity.getSpeed());
        stmt.bindLong(11, entity.getAccuracy());
        stmt.bindLong(12, entity.getStep());
    }

    @Override
    protected Long getKey(RunLocation entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected RunLocation readEntity(Cursor cursor, int offset) {
        // Reads column i at offset + i, mirroring the column order in createTable; the in-place
        // variant below must be kept in step with this one.
        RunLocation entity = new RunLocation();
        entity.setId(cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setUploadTime(cursor.getLong(offset + 3));
        entity.setCostTime(cursor.getInt(offset + 4));
        entity.setAltitude(cursor.getDouble(offset + 5));
        entity.setRouteId(cursor.getString(offset + 6));
        entity.setRunnerId(cursor.getLong(offset + 7));
        entity.setLength(cursor.getDouble(offset + 8));
        entity.setSpeed(cursor.getFloat(offset + 9));
        entity.setAccuracy(cursor.getInt(offset + 10));
        entity.setStep(cursor.getInt(offset + 11));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, RunLocation entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setUploadTime(cursor.getLong(offset + 3));
        entity.setCostTime(cursor.getInt(offset + 4));
        entity.setAltitude(cursor.getDouble(offset + 5));
        entity.setRouteId(cursor.getString(offset + 6));
        entity.setRunnerId(cursor.getLong(offset + 7));
        entity.setLength(cursor.getDouble(offset + 8));
        entity.setSpeed(cursor.getFloat(offset + 9));
        entity.setAccuracy(cursor.getInt(offset + 10));
        entity.setStep(cursor.getInt(offset + 11));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL id column yields a null key, which greenDAO treats as an entity without a key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(RunLocation entity, long rowId) {
        // Writes the rowid from the insert back into the entity, so after insert() getId() returns
        // the new row's id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * 保存暂停点
     */
    public boolean insertMyPausePosition(String routeId) {
        try {
            // Fetches the two newest samples of this route for the current runner, newest first,
            // ordered by uploadTime.
            QueryBuilder<RunLocation> qb = queryBuilder().where(
                    Properties.ROUTEID.eq(routeId),
                    Properties.RUNNERID.eq(UserUtil.getUserId())).orderDesc(
                    Properties.UPLOADTIME).limit(2);
            if (qb != null) {
                List<RunLocation> temp = qb.list();
                int length = temp.size();
                // With fewer than two samples nothing is inserted and false is returned.
                if (length >= 2) {
                    // Since the list holds at most two items, this compares the newest sample
                    // (index 0) with the one before it (index 1). The copy is made only when their
                    // latitude or longitude differ.
                    if (temp.get(length - 1).getLatitude() != temp.get(length - 2).getLatitude()
                            || temp.get(length - 1).getLongitude() != temp.get(length - 2).getLongitude()) {
                        // Appends the newest sample again as a new row with a fresh id, so the
                        // route now ends with two equal points, which queryRouteAllLatLng treats
                        // as a segment break.
                        insert(temp.get(0));
                    }
                    // True means at least two samples existed, whether or not a copy was inserted.
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure during the query or the insert is logged and reported as false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存自动暂停点
     */
    public RunLocation insertMyAutoPausePosition(String routeId) {
        // Reads the three newest samples of the route for the current runner, newest first by
        // uploadTime.
        QueryBuilder<RunLocation> qb = queryBuilder().where(
                Properties.ROUTEID.eq(routeId),
                Properties.RUNNERID.eq(UserUtil.getUserId())).orderDesc(
                Properties.UPLOADTIME).limit(3);
        if (qb != null) {
            List<RunLocation> temp = qb.list();
            int length = temp.size();
            if (length >= 3) {
                // Inserts a copy only when the two newest samples are equal and the third differs,
                // as judged by RunLocation.equals, and returns the copied sample.
                if (temp.get(0).equals(temp.get(1)) && !temp.get(1).equals(temp.get(2))) {
                    insert(temp.get(0));
                    return temp.get(0);
                }
            }
        }
        // Returned when there are fewer than three samples or the equality pattern does not hold.
        return null;
    }

    /**
     * 删除指定路线的gps点
     */
    public void deleteByRouteId(String routeId) {
        QueryBuilder<RunLocation> queryBuilder = queryBuilder();
        // Deletes rows directly in SQL; entities already loaded into greenDAO's identity scope are
        // not detached, so cached instances may still be returned after the delete.
        queryBuilder.where(Properties.ROUTEID.eq(routeId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }

    /**
     * 查询指定路线
     *
     * @param routeId 路线唯一id
     */
    public List<RunLocation> queryByRouteId(String routeId) {

        QueryBuilder<RunLocation> qb = queryBuilder();
        // Filters by the AppContext user id and this route, ordered oldest first so the list
        // follows the path in time.
        qb.where(Properties.RUNNERID.eq(AppContext.getInstance().getUserId_2()), Properties.ROUTEID.eq(routeId));
        qb.orderAsc(RunLocationDao.Properties.UPLOADTIME);
        return qb.build().list();

    }

    /**
     * 查询最后一个位置带信息
     */
    public RunLocation queryLastByRouteId(String routeId) {

        QueryBuilder<RunLocation> qb = queryBuilder();
        qb.where(Properties.RUNNERID.eq(AppContext.getInstance().getUserId_2()), Properties.ROUTEID.eq(routeId));
        qb.orderDesc(RunLocationDao.Properties.UPLOADTIME);
        qb.limit(1);
        List<RunLocation> list = qb.build().list();
        RunLocation location = null;
        // If the route has no samples, an empty RunLocation is returned instead of null.
        if (list.size() > 0) {
            location = list.get(0);
        } else
            location = new RunLocation();
        return location;
    }

    //每条线进行分组
    public List<List<LatLng>> queryRouteAllLatLng(String routeId) {
        // The first segment is created up front, so a route without samples yields a list holding
        // one empty list.
        List<List<LatLng>> list = new ArrayList<>();
        List<RunLocation> locationList = queryByRouteId(routeId);
        list.add(new ArrayList<LatLng>());
        for (int i = 0; i < locationList.size(); i++) {
            LatLng latLng = new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude());
            // The first sample always starts the first segment, after passing through
            // GpsTransform.transformGps.
            if (i == 0) {
                list.get(0).add(GpsTransform.transformGps(latLng));
            } else {
                // When a sample equals the previous one, a new segment is opened and that sample
                // itself is not added. For example, samples A, B, B, C give [[A, B], [C]].
                if (locationList.get(i).equals(locationList.get(i - 1))) {
                    list.add(new ArrayList<LatLng>());
                } else {
                    // Other samples are appended, transformed, to the newest segment.
                    list.get(list.size() - 1).add(GpsTransform.transformGps(latLng));
                }
            }
        }
        return list;
    }


    /**
     * 查询最开始的一个gps点
     */
    public RunLocation queryFirstByRouteId(String routeId) {
        QueryBuilder<RunLocation> qb = queryBuilder();
        qb.where(Properties.RUNNERID.eq(AppContext.getInstance().getUserId_2()), Properties.ROUTEID.eq(routeId));
        qb.orderAsc(RunLocationDao.Properties.UPLOADTIME);
        qb.limit(1);

        RunLocation entity = null;
        // Uses a count query and then a list query. Unlike queryLastByRouteId, this returns null
        // when the route has no samples.
        if (qb.count() > 0)
            entity = qb.list().get(0);
        return entity;
    }

    public long queryGPSCount(String routeId) {
        QueryBuilder<RunLocation> qb = queryBuilder();
        // Counts every sample of the route without filtering by runner, unlike the other read
        // queries.
        qb.where(Properties.ROUTEID.eq(routeId));
        return qb.count();
    }

}
