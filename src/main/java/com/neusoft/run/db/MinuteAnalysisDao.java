/*
 * Maps MinuteAnalysis entities to rows of the MINUTE_ANALYSIS table through greenDAO's
 * AbstractDao, keyed by an autoincrement Long id. greenDAO calls bindValues to write an entity's
 * five fields into an insert or update statement, and calls readEntity and readKey to rebuild
 * entities from cursor columns. The column order in createTable, the Properties ordinals and the
 * bind and read indexes must therefore stay in step. Three query helpers filter by route id: one
 * returns the per-row records, one sums mileage and steps per ten-minute bucket with raw SQL, and
 * one sums them over the whole route.
 */
package com.neusoft.run.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "MINUTE_ANALYSIS".
*/
public class MinuteAnalysisDao extends AbstractDao<MinuteAnalysis, Long> {

    public static final String TABLENAME = "MINUTE_ANALYSIS";

    /**
     * Properties of entity MinuteAnalysis.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and the cursor offset used by
         * readEntity; bindValues uses ordinal plus one because statement parameters are 1-based.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property Minutes = new Property(2, Integer.class, "minutes", false, "MINUTES");
        public final static Property Mileage = new Property(3, Float.class, "mileage", false, "MILEAGE");
        public final static Property Steps = new Property(4, Float.class, "steps", false, "STEPS");
    };


    public MinuteAnalysisDao(DaoConfig config) {
        super(config);
    }
    
    public MinuteAnalysisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MINUTE_ANALYSIS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROUTE_ID\" TEXT," + // 1: routeId
                "\"MINUTES\" INTEGER," + // 2: minutes
                "\"MILEAGE\" REAL," + // 3: mileage
                "\"STEPS\" REAL);"); // 4: steps
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MINUTE_ANALYSIS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MinuteAnalysis entity) {
        // Clearing first means any field skipped below as null is written as SQL NULL, instead of
        // keeping a value bound for an earlier entity when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite's AUTOINCREMENT picks the key and
        // updateKeyAfterInsert copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        Integer minutes = entity.getMinutes();
        if (minutes != null) {
            stmt.bindLong(3, minutes);
        }
 
        Float mileage = entity.getMileage();
        if (mileage != null) {
            stmt.bindDouble(4, mileage);
        }
 
        Float steps = entity.getSteps();
        if (steps != null) {
            stmt.bindDouble(5, steps);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MinuteAnalysis readEntity(Cursor cursor, int offset) {
        MinuteAnalysis entity = new MinuteAnalysis( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // minutes
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // mileage
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4) // steps
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MinuteAnalysis entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMinutes(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMileage(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setSteps(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MinuteAnalysis entity, long rowId) {
        // Writes the generated row id into the entity so later updates and deletes by key reach
        // the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MinuteAnalysis entity) {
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
     * 按每10分钟汇总该路线的运动数据
     * 
     * @param routeId
     */
    public List<MinuteAnalysis> loadTenMinuteAnalysis(String routeId) {
        List<MinuteAnalysis> list = new ArrayList<MinuteAnalysis>();
        // MINUTES/10 divides two integers in SQLite and so truncates: minutes 3 and 7 fall into
        // bucket 0 and minute 12 into bucket 1, and round leaves that whole number unchanged.
        String sql = "select SUM(mileage),SUM(STEPS) FROM MINUTE_ANALYSIS WHERE ROUTE_ID=? group by round(MINUTES/10,0)";
        Cursor cursor = db.rawQuery(sql, new String[] { routeId });
        while (cursor.moveToNext()) {
            MinuteAnalysis m = new MinuteAnalysis();
            m.setRouteId(routeId);
            m.setMileage(cursor.getFloat(0));
            m.setSteps(cursor.getFloat(1));
            // The label comes from the row's position in the cursor, not from the bucket value:
            // with the buckets 0 and 1 above, the first returned group is labelled 10 minutes and
            // the second 20.
            m.setMinutes((cursor.getPosition() + 1) * 10);
            list.add(m);
        }
        cursor.close();

        return list;

    }

    /**
     * 查询每分钟的运动数据
     * 
     * @param routeId
     */
    public List<MinuteAnalysis> loadMinuteAnalysis(String routeId) {
        QueryBuilder<MinuteAnalysis> qb = queryBuilder().where(Properties.RouteId.eq(routeId));
        return qb.build().list();
    }

    /**
     * 查询该路线的统计数据
     * 
     * @param routeId
     */
    public MinuteAnalysis sumMinuteAnalysis(String routeId) {
        MinuteAnalysis m = new MinuteAnalysis();
        m.setRouteId(routeId);
        // An aggregate without GROUP BY returns exactly one row even when no rows match the route,
        // so moveToFirst has a row to read; the sums are NULL in that case.
        String sql = "select SUM(mileage),SUM(STEPS) FROM MINUTE_ANALYSIS WHERE ROUTE_ID=?";
        Cursor cursor = db.rawQuery(sql, new String[] { routeId });
        if (cursor != null) {
            cursor.moveToFirst();
            m.setMileage(cursor.getFloat(0));
            m.setSteps(cursor.getFloat(1));
            cursor.close();
        } else {
            // Falls back to zero totals when no cursor came back.
            m.setMileage(0f);
            m.setSteps(0f);
        }

        return m;

    }

}
