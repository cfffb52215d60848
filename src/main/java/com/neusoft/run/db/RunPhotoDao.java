/*
 * Stores a run's photos in the RUN_PHOTO SQLite table through greenDAO's AbstractDao, using the
 * same mechanics as the run table but with three columns. bindValues writes id, route id and photo
 * at parameters 1–3, readEntity reads them at offsets 0–2, and updateKeyAfterInsert copies
 * SQLite's row id into the entity. Photos are tied to a run only by route id, which is the one
 * column loadRunPhoto and deleteRunPhoto filter on.
 */
package com.neusoft.run.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "RUN_PHOTO". Photos taken during a run, by route id.
*/
public class RunPhotoDao extends AbstractDao<RunPhoto, Long> {

    public static final String TABLENAME = "RUN_PHOTO";

    /**
     * Properties of entity RunPhoto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property Photo = new Property(2, String.class, "photo", false, "PHOTO");
    };


    public RunPhotoDao(DaoConfig config) {
        super(config);
    }
    
    public RunPhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Property ordinals and the readEntity offsets.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_PHOTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROUTE_ID\" TEXT," + // 1: routeId
                "\"PHOTO\" TEXT);"); // 2: photo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_PHOTO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RunPhoto entity) {
        // greenDAO reuses this statement, so without clearing, a null photo would keep the
        // previously bound photo instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(3, photo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RunPhoto readEntity(Cursor cursor, int offset) {
        // The null checks keep NULL columns as null fields; the argument order follows the
        // RunPhoto constructor.
        RunPhoto entity = new RunPhoto( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // photo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RunPhoto entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RunPhoto entity, long rowId) {
        // Storing the new row id lets this photo be updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RunPhoto entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Returns every photo with this route id in no set order, or an empty list if there are none.
     */
    public List<RunPhoto> loadRunPhoto(String routeId) {
        QueryBuilder<RunPhoto> queryBuilder = this.queryBuilder().where(Properties.RouteId.eq(routeId));
        return queryBuilder.build().list();
    }

    /**
     * Removes all of the route's photos in one SQL DELETE; RunPhoto objects cached in the identity
     * scope are not detached.
     */
    public void deleteRunPhoto(String routeId) {
        QueryBuilder<RunPhoto> queryBuilder = this.queryBuilder().where(Properties.RouteId.eq(routeId));
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }


}
