/*
 * Maps rows of the KILOMETRE_ANALYSIS table to KilometreAnalysis objects through greenDAO, with
 * the same one-order rule as the hectometre DAO across Properties, createTable, bindValues and the
 * readEntity offsets. The entity holds kilometre as a Float, written with bindDouble and read with
 * getFloat. The extra methods list or delete a route's rows and rank them by duration. They also
 * skip a top row whose kilometre value has a fraction, sum the floors climbed, and total duration
 * and steps from the HECTOMETRE_ANALYSIS table for a route.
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
 * DAO for table "KILOMETRE_ANALYSIS".
*/
public class KilometreAnalysisDao extends AbstractDao<KilometreAnalysis, Long> {

    public static final String TABLENAME = "KILOMETRE_ANALYSIS";

    /**
     * Properties of entity KilometreAnalysis.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals double as cursor offsets in readEntity; Id is the only primary-key property and
         * maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property Kilometre = new Property(2, Integer.class, "kilometre", false, "KILOMETRE");
        public final static Property Duration = new Property(3, Float.class, "duration", false, "DURATION");
        public final static Property Steps = new Property(4, Float.class, "steps", false, "STEPS");
        public final static Property Longitude = new Property(5, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
        public final static Property FloorsAscended = new Property(7, Float.class, "floorsAscended", false, "FLOORS_ASCENDED");
        public final static Property FloorsDescended = new Property(8, Float.class, "floorsDescended", false, "FLOORS_DESCENDED");
    };


    public KilometreAnalysisDao(DaoConfig config) {
        super(config);
    }
    
    public KilometreAnalysisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps rowids growing and not reused; the new id is written back by
        // updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"KILOMETRE_ANALYSIS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROUTE_ID\" TEXT," + // 1: routeId
                "\"KILOMETRE\" INTEGER," + // 2: kilometre
                "\"DURATION\" REAL," + // 3: duration
                "\"STEPS\" REAL," + // 4: steps
                "\"LONGITUDE\" REAL," + // 5: longitude
                "\"LATITUDE\" REAL," + // 6: latitude
                "\"FLOORS_ASCENDED\" REAL," + // 7: floorsAscended
                "\"FLOORS_DESCENDED\" REAL);"); // 8: floorsDescended
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KILOMETRE_ANALYSIS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KilometreAnalysis entity) {
        // Clearing first means a null field below is bound as SQL NULL instead of keeping a value
        // from the previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        // Bound as a double. The KILOMETRE column has INTEGER affinity, so SQLite stores a whole
        // value like 5.0 as 5 but keeps 5.3 as a real, which is how fractional kilometres reach
        // loadDurationMaxKma and loadDurationMinKma.
        Float kilometre = entity.getKilometre();
        if (kilometre != null) {
            stmt.bindDouble(3, kilometre);
        }
 
        Float duration = entity.getDuration();
        if (duration != null) {
            stmt.bindDouble(4, duration);
        }
 
        Float steps = entity.getSteps();
        if (steps != null) {
            stmt.bindDouble(5, steps);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(7, latitude);
        }
 
        Float floorsAscended = entity.getFloorsAscended();
        if (floorsAscended != null) {
            stmt.bindDouble(8, floorsAscended);
        }
 
        Float floorsDescended = entity.getFloorsDescended();
        if (floorsDescended != null) {
            stmt.bindDouble(9, floorsDescended);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset+0; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KilometreAnalysis readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the nine columns starting at offset; each isNull test preserves
        // SQL NULL as Java null.
        KilometreAnalysis entity = new KilometreAnalysis( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // kilometre
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // duration
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // steps
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // longitude
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // latitude
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // floorsAscended
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8) // floorsDescended
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KilometreAnalysis entity, int offset) {
        // In-place counterpart of the method above, with the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKilometre(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setSteps(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setFloorsAscended(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setFloorsDescended(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KilometreAnalysis entity, long rowId) {
        // Stores the insert's rowid on the entity so it can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KilometreAnalysis entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows the base class to update these entities.
        return true;
    }

/**
 * All rows of one route, in no requested order; an empty list when none exist.
 */
public List<KilometreAnalysis> loadKilometreAnalysis(String mRouteId) {
	QueryBuilder<KilometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(mRouteId));
	return qb.build().list();
}

/**
 * Counts the route's rows first; with fewer than two it returns null, even when one row exists.
 * Otherwise it fetches the two longest durations. That count guard is what makes list.get(1) below
 * reachable without an index error.
 */
public KilometreAnalysis loadDurationMaxKma(String mRouteId) {
	QueryBuilder<KilometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(mRouteId));
	long count = qb.count();
	if(count<=1){
		return null;
	}else {
		qb.orderDesc(Properties.Duration);
		qb.limit(2);
		List<KilometreAnalysis> list = qb.build().list();
		// a fractional kilometre is a partial segment; take the next one instead
		if (list.get(0).getKilometre()*10%10!=0) {
			return list.get(1);
		}else{
			return list.get(0);
		}
	}
	
}

/**
 * Mirror of loadDurationMaxKma with ascending order: null for fewer than two rows, else the
 * shortest-duration row, or the second-shortest when the shortest has a fractional kilometre.
 */
public KilometreAnalysis loadDurationMinKma(String mRouteId) {
	QueryBuilder<KilometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(mRouteId));
	long count = qb.count();
	if(count<=1){
		return null;
	}else {
		qb.orderAsc(Properties.Duration);
		qb.limit(2);
		List<KilometreAnalysis> list = qb.build().list();
		// a fractional kilometre is a partial segment; take the next one instead
		if (list.get(0).getKilometre()*10%10!=0) {
			return list.get(1);
		}else{
			return list.get(0);
		}
	}
}

/**
 * Sums FLOORS_ASCENDED over the route's rows; the result stays 0f if rawQuery returns null, and
 * with no matching rows the single result row holds SQL NULL.
 */
public float sumClimb(String mRouteId) {
	float climb=0f;
    String sql = "select sum(FLOORS_ASCENDED) from KILOMETRE_ANALYSIS where ROUTE_ID=?";
    Cursor cursor = db.rawQuery(sql, new String[]{mRouteId});
    if (cursor != null) {
    	cursor.moveToFirst();
    	climb = cursor.getFloat(0);
    	cursor.close();
    }
	return climb;
}

public void deleteKilometreAnalysis(String mRouteId) {
	QueryBuilder<KilometreAnalysis> qb = queryBuilder();
	qb.where(Properties.RouteId.eq(mRouteId));
	DeleteQuery<KilometreAnalysis> buildDelete = qb.buildDelete();
	buildDelete.executeDeleteWithoutDetachingEntities();
}

public KilometreAnalysis sumKmAnalysis(String mRouteId) {
	KilometreAnalysis kilometreAnalysis=new KilometreAnalysis();
	kilometreAnalysis.setRouteId(mRouteId);
	// The query reads HECTOMETRE_ANALYSIS, not this DAO's table, so the totals are summed from the
	// hectometre rows of the route.
	String sql="select SUM(DURATION),SUM(STEPS) FROM HECTOMETRE_ANALYSIS WHERE ROUTE_ID=?";
    Cursor cursor = db.rawQuery(sql, new String[]{mRouteId});
    // The aggregate yields one row even with no matches, so the else branch mainly covers a null
    // cursor; it closes any cursor it does get and sets both totals to 0.
    if(cursor != null&&cursor.getCount()>0) {
    	cursor.moveToFirst();
    	kilometreAnalysis.setDuration(cursor.getFloat(0));
    	kilometreAnalysis.setSteps(cursor.getFloat(1));
    	cursor.close();
    }else{
    	if(cursor != null) cursor.close();
    	kilometreAnalysis.setSteps(0f);
    	kilometreAnalysis.setDuration(0f);
    }
	return kilometreAnalysis;
}

}
