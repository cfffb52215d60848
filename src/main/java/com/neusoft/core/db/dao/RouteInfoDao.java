/*
 * Maps RouteInfo objects to the route_info SQLite table for greenDAO and adds lookups scoped to
 * the logged-in user. createTable and dropTable manage the schema. greenDAO calls bindValues to
 * write an entity into a prepared statement, and readEntity and readKey to rebuild one from a
 * cursor row; all of them rely on the column order fixed by Properties. The primary key is the
 * routeId string the caller supplies, not an SQLite rowid. The custom queries read the user id
 * from AppContext on every call, so their results follow whoever is logged in at that moment.
 */
package com.neusoft.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "route_info".
 */
public class RouteInfoDao extends AbstractDao<RouteInfo, String> {

    /**
     * The Constant TABLENAME.
     */
    public static final String TABLENAME = "route_info";

    /**
     * Properties of entity RouteInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * The constant ROUTEID.
         */
        public final static Property ROUTEID = new Property(0, String.class, "routeId", true, "routeId");

        /**
         * The constant ROUTEINFO.
         */
        public final static Property ROUTEINFO = new Property(1, String.class, "routeInfo", false, "routeInfo");

        /**
         * The constant ROUTELATLNG.
         */
        public final static Property ROUTELATLNG = new Property(2, Byte[].class, "routeLatlng", false, "routeLatlng");

        /**
         * The constant STEPBYTE.
         */
        public final static Property STEPBYTE = new Property(3, Byte[].class, "stepByte", false, "stepByte");

        /**
         * The constant RUNINFO.
         */
        public final static Property RUNINFO = new Property(4, Byte[].class, "runinfo", false, "runinfo");

        /**
         * The constant ROUTEEXTENDS.
         */
        public final static Property ROUTEEXTENDS = new Property(5, String.class, "routeex", false, "routeex");

        /**
         * The constant CONTENTEX.
         */
        public final static Property CONTENTEX = new Property(6, Byte[].class, "contentex", false, "contentex");

        /**
         * The constant ISBACKUP.
         */
        public final static Property ISBACKUP = new Property(7, Integer.class, "isBackUp", false, "isBackUp");

        /**
         * The constant USERID.
         */
        public final static Property USERID = new Property(8, Long.class, "userId", false, "userId");
    }

    ;

    /**
     * The Route info dao.
     *
     * @param config the config
     */
    public RouteInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * The Route info dao.
     *
     * @param config     the config
     * @param daoSession the dao session
     */
    public RouteInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     *
     * @param db          the db
     * @param ifNotExists the if not exists
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS route_info, so
        // calling it on every database open is harmless; with false it fails if the table is
        // already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay identical to the Properties ordinals, the cursor offsets in
        // readEntity and the bind indexes in bindValues. Every column except the key is NOT NULL,
        // so an insert with any unset field is rejected.
        db.execSQL("CREATE TABLE " + constraint + "route_info (" +
                "'routeId' TEXT PRIMARY KEY ," + // 0: routeId
                "'routeInfo' TEXT NOT NULL ," + // 1: routeInfo
                "'routeLatlng' BLOB NOT NULL ," + // 2: routeLatlng
                "'stepByte' BLOB NOT NULL ," + // 3: stepByte
                "'runinfo' BLOB NOT NULL ," + // 4: runinfo
                "'routeex' TEXT NOT NULL ," + // 5: routeex
                "'contentex' BLOB NOT NULL ," + // 6: contentex
                "'isBackUp' INTEGER not null ," + // 7: isBackUp
                "'userId' INTEGER not null );"); // 8: userId
    }

    /**
     * Drops the underlying database table.
     *
     * @param db       the db
     * @param ifExists the if exists
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "route_info";
        db.execSQL(sql);
    }

    @Override
    protected RouteInfo readEntity(Cursor cursor, int offset) {
        // Column i of the row is read at cursor position offset + i, so a cursor that joins other
        // tables in front still maps correctly. For example, offset 3 reads routeId from column 3
        // and userId from column 11.
        RouteInfo entity = new RouteInfo();
        entity.setRouteId(cursor.getString(offset + 0));
        entity.setRouteInfo(cursor.getString(offset + 1));
        entity.setRouteLatlng(cursor.getBlob(offset + 2));
        entity.setStepByte(cursor.getBlob(offset + 3));
        entity.setRuninfo(cursor.getBlob(offset + 4));
        entity.setRouteExtends(cursor.getString(offset + 5));
        entity.setContentEx(cursor.getBlob(offset + 6));
        entity.setIsBackUp(cursor.getInt(offset + 7));
        entity.setUserId(cursor.getLong(offset + 8));
        return entity;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Returns null rather than an empty string when the key column is NULL, which greenDAO
        // treats as an entity without a key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, RouteInfo entity, int offset) {
        // Fills an existing instance in place (used by refresh and identity-scoped loads) with the
        // same column mapping as the factory variant above, so both must change together.
        entity.setRouteId(cursor.getString(offset + 0));
        entity.setRouteInfo(cursor.getString(offset + 1));
        entity.setRouteLatlng(cursor.getBlob(offset + 2));
        entity.setStepByte(cursor.getBlob(offset + 3));
        entity.setRuninfo(cursor.getBlob(offset + 4));
        entity.setRouteExtends(cursor.getString(offset + 5));
        entity.setContentEx(cursor.getBlob(offset + 6));
        entity.setIsBackUp(cursor.getInt(offset + 7));
        entity.setUserId(cursor.getLong(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, RouteInfo entity) {
        // SQLiteStatement indexes are 1-based, so each bind index is the Properties ordinal plus
        // one. Android's bindString and bindBlob throw IllegalArgumentException on null, so every
        // String and byte[] field must be set before insert or update.
        stmt.bindString(1, entity.getRouteId());
        stmt.bindString(2, entity.getRouteInfo());
        stmt.bindBlob(3, entity.getRouteLatlng());
        stmt.bindBlob(4, entity.getStepByte());
        stmt.bindBlob(5, entity.getRuninfo());
        stmt.bindString(6, entity.getRouteExtends());
        stmt.bindBlob(7, entity.getContentEx());
        stmt.bindLong(8, entity.getIsBackUp());
        stmt.bindLong(9, entity.getUserId());
    }

    /** @inheritdoc */
    @Override
    protected String getKey(RouteInfo entity) {
        if (entity != null) {
            return entity.getRouteId();
        } else {
            return null;
        }
    }

    @Override
    protected String updateKeyAfterInsert(RouteInfo entity, long rowId) {
        // The rowId SQLite produced is ignored because the key is the caller's routeId; an entity
        // inserted without a routeId keeps a null key.
        return entity.getRouteId();
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to refresh existing entity instances from the database.
        return true;
    }

    /**
     * 查询未和服务器同步的路线
     */
    public List<RouteInfo> queryAllRouteWithNoUpload() {
        QueryBuilder<RouteInfo> query = queryBuilder();
        // Selects rows whose isBackUp flag is 0 and that belong to the current user. Both
        // conditions are ANDed by where().
        query.where(Properties.ISBACKUP.eq(0), Properties.USERID.eq(AppContext.getInstance().getUserId_2()));
        return query.list();
    }

    /**
     * 查询未和服务器同步的路线数量
     */
    public int queryAllRouteCountWithNoUpload() {
        QueryBuilder<RouteInfo> query = queryBuilder();
        query.where(Properties.ISBACKUP.eq(0), Properties.USERID.eq(AppContext.getInstance().getUserId_2()));
        // count() returns a long; the cast to int assumes the number of pending routes fits in an
        // int.
        return (int) query.count();
    }

    /**
     * 查询全部路线
     */
    public List<RouteInfo> queryAllRoute() {
        QueryBuilder<RouteInfo> query = queryBuilder();
        query.where(Properties.USERID.eq(AppContext.getInstance().getUserId_2()));
        return query.list();
    }


    /**
     * 查询指定路线
     */
    public RouteInfo queryRouteByRouteId(long routeId) {
        QueryBuilder<RouteInfo> query = queryBuilder();
        // Matches on the routeId column using the long argument as the comparison value.
        query.where(Properties.ROUTEID.eq(routeId));

        RouteInfo entity = null;
        // Runs a count query and then a list query. When nothing matches, it returns a fresh
        // RouteInfo with all fields unset instead of null, so callers must check the fields rather
        // than test for null.
        if (query.count() > 0)
            entity = query.list().get(0);
        else entity = new RouteInfo();
        return entity;
    }
}
