/*
 * Maps rows of the HECTOMETRE_ANALYSIS table to HectometreAnalysis objects through greenDAO, and
 * adds queries that filter, total or rank the rows of one route id. Four places share one column
 * order: the Properties ordinals, the columns in createTable, the 1-based bind indexes in
 * bindValues, and the cursor offsets in readKey and both readEntity methods. A column added or
 * moved must change all four together. The AbstractDao base class drives insert, load and update
 * through these hooks. The extra methods either build greenDAO queries or run raw SQL aggregates
 * on the inherited db handle.
 */
package com.neusoft.run.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "HECTOMETRE_ANALYSIS".
*/
public class HectometreAnalysisDao extends AbstractDao<HectometreAnalysis, Long> {

    public static final String TABLENAME = "HECTOMETRE_ANALYSIS";

    /**
     * Properties of entity HectometreAnalysis.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is also the cursor offset that readEntity reads for that column; Id alone
         * is flagged as primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Kilometre = new Property(3, Integer.class, "kilometre", false, "KILOMETRE");
        public final static Property Hectometre = new Property(4, Integer.class, "hectometre", false, "HECTOMETRE");
        public final static Property Duration = new Property(5, Float.class, "duration", false, "DURATION");
        public final static Property Steps = new Property(6, Float.class, "steps", false, "STEPS");
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(8, Double.class, "latitude", false, "LATITUDE");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
    };


    public HectometreAnalysisDao(DaoConfig config) {
        super(config);
    }
    
    public HectometreAnalysisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement can run against a database that already has the
        // table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ever-growing rowids that are not reused after
        // deletes, and the generated id comes back through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"HECTOMETRE_ANALYSIS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROUTE_ID\" TEXT," + // 1: routeId
                "\"TIMESTAMP\" INTEGER," + // 2: timestamp
                "\"KILOMETRE\" INTEGER," + // 3: kilometre
                "\"HECTOMETRE\" INTEGER," + // 4: hectometre
                "\"DURATION\" REAL," + // 5: duration
                "\"STEPS\" REAL," + // 6: steps
                "\"LONGITUDE\" REAL," + // 7: longitude
                "\"LATITUDE\" REAL," + // 8: latitude
                "\"STATUS\" INTEGER);"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HECTOMETRE_ANALYSIS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HectometreAnalysis entity) {
        // A compiled statement may be reused for several entities, so old bindings are cleared
        // first; a field skipped below because it is null is then bound as SQL NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next rowid on insert.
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
 
        Integer kilometre = entity.getKilometre();
        if (kilometre != null) {
            // The Integer is widened to long for bindLong; the same holds for hectometre and
            // status below.
            stmt.bindLong(4, kilometre);
        }
 
        Integer hectometre = entity.getHectometre();
        if (hectometre != null) {
            stmt.bindLong(5, hectometre);
        }
 
        Float duration = entity.getDuration();
        if (duration != null) {
            // The Float values are widened to double, the only floating binding SQLiteStatement
            // offers, to fill the REAL columns.
            stmt.bindDouble(6, duration);
        }
 
        Float steps = entity.getSteps();
        if (steps != null) {
            stmt.bindDouble(7, steps);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(9, latitude);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column offset+0 is read; a NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HectometreAnalysis readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a cursor row, and each isNull
        // test keeps SQL NULL as Java null instead of a default 0.
        HectometreAnalysis entity = new HectometreAnalysis( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // kilometre
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // hectometre
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // steps
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // longitude
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // latitude
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HectometreAnalysis entity, int offset) {
        // Overwrites every field of an existing object in place, using the same offsets as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setKilometre(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHectometre(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setSteps(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setLatitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HectometreAnalysis entity, long rowId) {
        // Copies the new rowid into the entity so that later update or delete calls find the row
        // by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HectometreAnalysis entity) {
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
        // Returning true lets the base class run update() on these entities.
        return true;
    }

/**
 * Totals DURATION and STEPS over all rows of one route into a new unsaved entity; only routeId,
 * duration and steps are set, the rest stay null.
 */
public HectometreAnalysis sumHectometreAnalysis(String mRouteId) {
	HectometreAnalysis hectometreAnalysis=new HectometreAnalysis();
	hectometreAnalysis.setRouteId(mRouteId);
	String sql="select SUM(DURATION),SUM(STEPS) FROM HECTOMETRE_ANALYSIS WHERE ROUTE_ID=?";
    // An aggregate without GROUP BY returns exactly one row even when no row matches, so
    // moveToFirst always lands on a row; with no matches both SUM columns hold NULL.
    Cursor cursor = db.rawQuery(sql, new String[]{mRouteId});
    if(cursor != null) {
    	cursor.moveToFirst();
    	hectometreAnalysis.setDuration(cursor.getFloat(0));
    	hectometreAnalysis.setSteps(cursor.getFloat(1));
    	cursor.close();
    }else{
    	// This branch runs only if rawQuery returns null, and gives zero totals.
    	hectometreAnalysis.setSteps(0f);
    	hectometreAnalysis.setDuration(0f);
    }
	return hectometreAnalysis;
}

/**
 * Same totals as sumHectometreAnalysis, limited to one kilometre; kilometre is also copied into
 * the result.
 */
public HectometreAnalysis sumHmAnalysisByKm(String routeId, int kilometre) {
	HectometreAnalysis hectometreAnalysis=new HectometreAnalysis();
	hectometreAnalysis.setRouteId(routeId);
	hectometreAnalysis.setKilometre(kilometre);
	String sql="select SUM(DURATION),SUM(STEPS) FROM HECTOMETRE_ANALYSIS WHERE ROUTE_ID=? AND KILOMETRE=?";
    // The kilometre goes in as text, e.g. "3"; SQLite applies the KILOMETRE column's INTEGER
    // affinity to it, so it matches rows holding 3.
    Cursor cursor = db.rawQuery(sql, new String[]{routeId,String.valueOf(kilometre)});
    if(cursor != null && cursor.getCount()>0) {
    	cursor.moveToFirst();
    	hectometreAnalysis.setDuration(cursor.getFloat(0));
    	hectometreAnalysis.setSteps(cursor.getFloat(1));
    	cursor.close();
    }else{
    	// The cursor is closed on this path too when it exists but reports no rows.
    	if(cursor != null) cursor.close();
    	hectometreAnalysis.setSteps(0f);
    	hectometreAnalysis.setDuration(0f);
    }
	return hectometreAnalysis;
}

/**
 * Rows of one route whose STATUS equals the given value; an empty list when none match.
 */
public List<HectometreAnalysis> loadStatusHectometreAnalysis(String routeId, int status) {
	QueryBuilder<HectometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(routeId),Properties.Status.eq(status));
	return qb.build().list();
}


/**
 * Same duration and steps totals for one route and status, plus the matching row count scaled by
 * 100 into the hectometre field.
 */
public HectometreAnalysis loadStatusHectometreAnalysisSum(String routeId, int status) {
	HectometreAnalysis hectometreAnalysis=new HectometreAnalysis();
	hectometreAnalysis.setRouteId(routeId);
	String sql="select SUM(DURATION),SUM(STEPS),COUNT(0) FROM HECTOMETRE_ANALYSIS WHERE ROUTE_ID=? AND STATUS=?";
    Cursor cursor = db.rawQuery(sql, new String[]{routeId,String.valueOf(status)});
    if(cursor != null) {
    	cursor.moveToFirst();
    	hectometreAnalysis.setDuration(cursor.getFloat(0));
    	hectometreAnalysis.setSteps(cursor.getFloat(1));
    	// COUNT(0) counts every matching row, so 7 rows give 7 * 100 = 700; with no matches the
    	// count is 0 and the field is 0.
    	hectometreAnalysis.setHectometre(cursor.getInt(2)*100);
    	cursor.close();
    }else{
    	hectometreAnalysis.setSteps(0f);
    	hectometreAnalysis.setDuration(0f);
    	hectometreAnalysis.setHectometre(0);
    }
	return hectometreAnalysis;
}

public HectometreAnalysis loadHectometreAnalysis(String routeId, int hundred) {
	QueryBuilder<HectometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(routeId),Properties.Hectometre.eq(hundred));
	// unique() returns null when no row matches and throws if more than one does, so this needs at
	// most one row per route and hectometre value.
	return qb.build().unique();
}

/**
 * No ordering is requested, so rows come back in whatever order SQLite scans them.
 */
public List<HectometreAnalysis> loadHectometreAnalysis(String mRouteId) {
	QueryBuilder<HectometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(mRouteId));
	return qb.build().list();
}

public void deleteHectometreAnalysis(String mRouteId) {
	QueryBuilder<HectometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(mRouteId));
	DeleteQuery<HectometreAnalysis> list = qb.buildDelete();
	// Runs a single DELETE for the route; objects already loaded stay in the session's identity
	// scope and are not detached.
	list.executeDeleteWithoutDetachingEntities();
}

/**
 * Ascending duration with limit 1 returns the row with the smallest duration, or null if the route
 * has no rows. SQLite sorts NULL before any number here, so a row with a NULL duration would be
 * picked first.
 */
public HectometreAnalysis loadFastestHectometre(String routeId) {
	QueryBuilder<HectometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(routeId));
	qb.orderAsc(Properties.Duration);
	qb.limit(1);
	return qb.build().unique();
}

/**
 * Descending duration with limit 1 returns the row with the largest duration; NULL durations sort
 * last here.
 */
public HectometreAnalysis loadSlowestHectometre(String routeId) {
	QueryBuilder<HectometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(routeId));
	qb.orderDesc(Properties.Duration);
	qb.limit(1);
	return qb.build().unique();
}

}
