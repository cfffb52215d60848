/*
 * Maps RouteLib entities to the ROUTE_LIB table through greenDAO's AbstractDao, where the primary
 * key is the text ROUTE_ID held in the second column, so readKey, getKey and updateKeyAfterInsert
 * all work with the route id string. bindValues writes eighteen nullable fields by position, and
 * the two readEntity overloads read them back from the same positions, which must match the
 * Properties ordinals and the CREATE TABLE order. Query helpers fetch one route by route id or by
 * route-lib id, list rows with UPLOAD 0 for the user id from UserUtil, and turn a route's upload
 * flag into a status code.
 */
package com.neusoft.run.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.neusoft.core.utils.user.UserUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "ROUTE_LIB".
*/
public class RouteLibDao extends AbstractDao<RouteLib, String> {

    public static final String TABLENAME = "ROUTE_LIB";

    /**
     * Properties of entity RouteLib.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each field's column position; RouteId is the only property flagged as
         * primary key, and it sits at ordinal 1, not 0.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", false, "USER_ID");
        public final static Property RouteId = new Property(1, String.class, "routeId", true, "ROUTE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Tag = new Property(3, Integer.class, "tag", false, "TAG");
        public final static Property Open = new Property(4, Integer.class, "open", false, "OPEN");
        public final static Property Upload = new Property(5, Integer.class, "upload", false, "UPLOAD");
        public final static Property RouteLibVersion = new Property(6, Integer.class, "routeLibVersion", false, "ROUTE_LIB_VERSION");
        public final static Property RouteLibId = new Property(7, Long.class, "routeLibId", false, "ROUTE_LIB_ID");
        public final static Property RouteTime = new Property(8, Long.class, "routeTime", false, "ROUTE_TIME");
        public final static Property OwerUserId = new Property(9, Long.class, "owerUserId", false, "OWER_USER_ID");
        public final static Property Version = new Property(10, Integer.class, "version", false, "VERSION");
        public final static Property Dist = new Property(11, Float.class, "dist", false, "DIST");
        public final static Property Length = new Property(12, Float.class, "length", false, "LENGTH");
        public final static Property Splace = new Property(13, String.class, "splace", false, "SPLACE");
        public final static Property Eplace = new Property(14, String.class, "eplace", false, "EPLACE");
        public final static Property StarLevel = new Property(15, Integer.class, "starLevel", false, "STAR_LEVEL");
        public final static Property ImgCount = new Property(16, Integer.class, "imgCount", false, "IMG_COUNT");
        public final static Property EnabelCount = new Property(17, Integer.class, "enabelCount", false, "ENABEL_COUNT");
    };


    public RouteLibDao(DaoConfig config) {
        super(config);
    }
    
    public RouteLibDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Pass true when the table may already exist, since a plain CREATE TABLE fails on an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor positions readEntity uses, so adding or moving a
        // column means changing Properties, bindValues and both readEntity methods together.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_LIB\" (" + //
                "\"USER_ID\" INTEGER," + // 0: userId
                "\"ROUTE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: routeId
                "\"NAME\" TEXT," + // 2: name
                "\"TAG\" INTEGER," + // 3: tag
                "\"OPEN\" INTEGER," + // 4: open
                "\"UPLOAD\" INTEGER," + // 5: upload
                "\"ROUTE_LIB_VERSION\" INTEGER," + // 6: routeLibVersion
                "\"ROUTE_LIB_ID\" INTEGER," + // 7: routeLibId
                "\"ROUTE_TIME\" INTEGER," + // 8: routeTime
                "\"OWER_USER_ID\" INTEGER," + // 9: owerUserId
                "\"VERSION\" INTEGER," + // 10: version
                "\"DIST\" REAL," + // 11: dist
                "\"LENGTH\" REAL," + // 12: length
                "\"SPLACE\" TEXT," + // 13: splace
                "\"EPLACE\" TEXT," + // 14: eplace
                "\"STAR_LEVEL\" INTEGER," + // 15: starLevel
                "\"IMG_COUNT\" INTEGER," + // 16: imgCount
                "\"ENABEL_COUNT\" INTEGER);"); // 17: enabelCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_LIB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RouteLib entity) {
        // Clearing bindings makes each null field below reach the database as NULL rather than a
        // value left from an earlier bind.
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
 
        String routeId = entity.getRouteId();
        // A null routeId leaves parameter 2 unbound, which the NOT NULL constraint on ROUTE_ID
        // rejects, so callers must set the route id before inserting.
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer tag = entity.getTag();
        if (tag != null) {
            stmt.bindLong(4, tag);
        }
 
        Integer open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(5, open);
        }
 
        Integer upload = entity.getUpload();
        if (upload != null) {
            stmt.bindLong(6, upload);
        }
 
        Integer routeLibVersion = entity.getRouteLibVersion();
        if (routeLibVersion != null) {
            stmt.bindLong(7, routeLibVersion);
        }
 
        Long routeLibId = entity.getRouteLibId();
        if (routeLibId != null) {
            stmt.bindLong(8, routeLibId);
        }
 
        Long routeTime = entity.getRouteTime();
        if (routeTime != null) {
            stmt.bindLong(9, routeTime);
        }
 
        Long owerUserId = entity.getOwerUserId();
        if (owerUserId != null) {
            stmt.bindLong(10, owerUserId);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(11, version);
        }
 
        Float dist = entity.getDist();
        if (dist != null) {
            // Float fields are widened to double for bindDouble and read back with getFloat, so
            // they round-trip at float precision.
            stmt.bindDouble(12, dist);
        }
 
        Float length = entity.getLength();
        if (length != null) {
            stmt.bindDouble(13, length);
        }
 
        String splace = entity.getSplace();
        if (splace != null) {
            stmt.bindString(14, splace);
        }
 
        String eplace = entity.getEplace();
        if (eplace != null) {
            stmt.bindString(15, eplace);
        }
 
        Integer starLevel = entity.getStarLevel();
        if (starLevel != null) {
            stmt.bindLong(16, starLevel);
        }
 
        Integer imgCount = entity.getImgCount();
        if (imgCount != null) {
            stmt.bindLong(17, imgCount);
        }
 
        Integer enabelCount = entity.getEnabelCount();
        if (enabelCount != null) {
            stmt.bindLong(18, enabelCount);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset + 1 because ROUTE_ID is the second column; offset + 0 holds
        // USER_ID.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public RouteLib readEntity(Cursor cursor, int offset) {
        // Cursor positions 0 to 17 follow the CREATE TABLE order; each column is checked with
        // isNull first so an absent value stays null instead of being read as a number.
        RouteLib entity = new RouteLib( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // tag
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // open
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // upload
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // routeLibVersion
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // routeLibId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // routeTime
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // owerUserId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // version
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // dist
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // length
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // splace
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // eplace
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // starLevel
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // imgCount
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // enabelCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RouteLib entity, int offset) {
        // Fills an existing entity in place from the same column positions, overwriting every
        // field, nulls included.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOpen(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUpload(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRouteLibVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRouteLibId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setRouteTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setOwerUserId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setDist(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setLength(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setSplace(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEplace(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStarLevel(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setImgCount(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setEnabelCount(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RouteLib entity, long rowId) {
        // The SQLite rowid is ignored: the key is the route id the caller already set, so nothing
        // is written back to the entity.
        return entity.getRouteId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RouteLib entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getRouteId();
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
     * 根据routelibid查詢路线设置信息
     * @param routeLIbId
     */
	public RouteLib loadRouteLibByRouteLibId(long routeLIbId) {	
		QueryBuilder<RouteLib> builder = queryBuilder();
		builder.where(Properties.RouteLibId.eq(routeLIbId));
		// greenDAO's unique() returns null when no row matches and throws when several do;
		// ROUTE_LIB_ID carries no unique constraint, so two rows sharing a value make this call
		// throw.
		return builder.build().unique();
	}
	
	
	/**
	 * 查詢路线设置信息
	 * @param routeId
	 */
	public RouteLib loadRouteLib(String routeId) {	
		QueryBuilder<RouteLib> builder = queryBuilder();
		builder.where(Properties.RouteId.eq(routeId));
		// ROUTE_ID is the primary key, so unique() yields the single match or null.
		return builder.build().unique();
	}
	
	/**
	 * 查詢当前用户没有上传的路线信息
	 */
	public List<RouteLib> loadRouteLibUnUpoload(){
		QueryBuilder<RouteLib> builder = queryBuilder();
		// Successive where calls are joined with AND. The equality test skips rows whose UPLOAD is
		// NULL, matching isRouteLibUploaded, which counts those as uploaded.
		builder.where(Properties.Upload.eq(0));
		// getUserId is called on each query, so the filter uses whatever id UserUtil gives at that
		// moment.
		builder.where(Properties.UserId.eq(UserUtil.getUserId()));
		return builder.build().list();
	}
	
	/**
	 * 查詢是否上传
	 * @param routeId
	 * @return -1表示该路线不存在,0表示还没有上传,否则返回上传标志
	 */
	public int isRouteLibUploaded(String routeId){
		// Reuses the primary-key lookup; for example a stored route with UPLOAD 0 gives 0, one
		// with UPLOAD 2 gives 2, and an unknown route id gives -1.
		RouteLib r=loadRouteLib(routeId);
		if(r==null)
			return -1;
		else
			// Rows saved from server data (RouteUtil.saveRouteLib) have no flag; those routes are
			// already on the server, so they count as uploaded.
			return  r.getUpload() == null ? 1 : r.getUpload();
	}
	

}
