/*
 * Maps RouteMarker objects to rows of the ROUTE_MARKER SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. Eight columns are kept in one fixed order. The Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind indices in bindValues and the cursor
 * offsets in readKey and readEntity all follow that order, so adding or moving a column means
 * changing all four together. Two extra queries filter markers by route id.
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

public class RouteMarkerDao extends AbstractDao<RouteMarker, Long> {

    /**
     * The table name is also spelled out as literal SQL in createTable and dropTable, so renaming
     * it means changing all three places.
     */
    public static final String TABLENAME = "ROUTE_MARKER";
    
    /**
     * Returns every marker whose ROUTE_ID equals routeId. No ordering is set on the query, so rows
     * come back in whatever order SQLite yields them. A route with no markers gives an empty list.
     */
    public List<RouteMarker> loadRouteMarkers(String routeId) {
        QueryBuilder<RouteMarker> builder = this.queryBuilder();
        builder.where(Properties.RouteId.eq(routeId));
        return builder.build().list();
    }
    
    /**
     * Runs a COUNT query with the same filter as loadRouteMarkers instead of loading any entities.
     * It returns true when at least one row matches: a count of 3 gives true and a count of 0
     * gives false.
     */
    public boolean hasRouteMarker(String routeId) {
        QueryBuilder<RouteMarker> builder = this.queryBuilder();
        builder.where(Properties.RouteId.eq(routeId));
        return builder.buildCount().count() != 0;
    }
    
    /**
     * Properties of entity RouteMarker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, the Java type, the field name, a primary-key flag and
         * the column name. Only Id is the primary key. Ordinal n is cursor offset n and bind index
         * n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property RouteLibId = new Property(2, Long.class, "routeLibId", false, "ROUTE_LIB_ID");
        public final static Property MarkerName = new Property(3, String.class, "markerName", false, "MARKER_NAME");
        public final static Property Lat = new Property(4, Double.class, "lat", false, "LAT");
        public final static Property Lon = new Property(5, Double.class, "lon", false, "LON");
        public final static Property MarkerType = new Property(6, Integer.class, "markerType", false, "MARKER_TYPE");
        public final static Property CoordinatesType = new Property(7, Integer.class, "coordinatesType", false, "COORDINATES_TYPE");
    };


    public RouteMarkerDao(DaoConfig config) {
        super(config);
    }
    
    public RouteMarkerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every open. With false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with a null id lets SQLite choose
        // the key, which updateKeyAfterInsert then copies back onto the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_MARKER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROUTE_ID\" TEXT," + // 1: routeId
                "\"ROUTE_LIB_ID\" INTEGER," + // 2: routeLibId
                "\"MARKER_NAME\" TEXT," + // 3: markerName
                "\"LAT\" REAL," + // 4: lat
                "\"LON\" REAL," + // 5: lon
                "\"MARKER_TYPE\" INTEGER," + // 6: markerType
                "\"COORDINATES_TYPE\" INTEGER);"); // 7: coordinatesType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails inside execSQL instead
        // of being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_MARKER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RouteMarker entity) {
        // The compiled statement can be reused across entities, so old bindings are cleared first.
        // A null field is then left unbound and stored as SQL NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // Bind indices are 1-based and one above the Properties ordinal, running from id at 1 to
        // coordinatesType at 8.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            stmt.bindString(2, routeId);
        }
 
        Long routeLibId = entity.getRouteLibId();
        if (routeLibId != null) {
            stmt.bindLong(3, routeLibId);
        }
 
        String markerName = entity.getMarkerName();
        if (markerName != null) {
            stmt.bindString(4, markerName);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(5, lat);
        }
 
        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(6, lon);
        }
 
        Integer markerType = entity.getMarkerType();
        if (markerType != null) {
            // Integer values are widened to long for bindLong. The column is INTEGER either way.
            stmt.bindLong(7, markerType);
        }
 
        Integer coordinatesType = entity.getCoordinatesType();
        if (coordinatesType != null) {
            stmt.bindLong(8, coordinatesType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. The offset shifts every read when the row
        // sits after other columns in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RouteMarker readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, because the primitive cursor
        // getters cannot return null. With offset 8, ID comes from column 8 and coordinatesType
        // from column 15.
        RouteMarker entity = new RouteMarker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // routeLibId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // markerName
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // lat
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // lon
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // markerType
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // coordinatesType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RouteMarker entity, int offset) {
        // Refreshes an existing instance in place, using the same column layout as the
        // constructing overload. Every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRouteLibId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMarkerName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLat(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLon(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setMarkerType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCoordinatesType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RouteMarker entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY, the SQLite row id is the ID value, so storing it
        // makes the entity's id match its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RouteMarker entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on markers.
        return true;
    }
    
}
