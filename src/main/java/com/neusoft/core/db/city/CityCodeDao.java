/*
 * greenDAO DAO for the CITY_CODE table, which maps a city name to a weather code. The Properties
 * ordinals fix each column's position: bindValues binds at ordinal + 1, since SQLite indexes from
 * 1, and the readers read at offset + ordinal, so all three must change together.
 * loadCityWeatherCode normalizes a city name and looks up its code.
 */
package com.neusoft.core.db.city;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CITY_CODE", filled from assets/city/city_code.json.
*/
public class CityCodeDao extends AbstractDao<CityCode, Long> {

    public static final String TABLENAME = "CITY_CODE";

    /**
     * Properties of entity CityCode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * true marks id as the primary key, stored in the _id column that greenDAO uses to find,
         * update and delete rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CityName = new Property(1, String.class, "cityName", false, "CITY_NAME");
        public final static Property WeatherCode = new Property(2, String.class, "weatherCode", false, "WEATHER_CODE");
    };


    public CityCodeDao(DaoConfig config) {
        super(config);
    }
    
    public CityCodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_CODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CITY_NAME\" TEXT," + // 1: cityName
                "\"WEATHER_CODE\" TEXT);"); // 2: weatherCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_CODE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CityCode entity) {
        // Clearing first matters because greenDAO reuses statements; without it a null field would
        // keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(2, cityName);
        }
 
        String weatherCode = entity.getWeatherCode();
        if (weatherCode != null) {
            stmt.bindString(3, weatherCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the same reader work when this entity's columns start later in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CityCode readEntity(Cursor cursor, int offset) {
        CityCode entity = new CityCode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cityName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // weatherCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CityCode entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWeatherCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CityCode entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CityCode entity) {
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
     * Weather code of a city, or "" when the city is not listed. Located city names end in "市"
     * (e.g. "上海市"); the table holds the bare name.
     */
    public String loadCityWeatherCode(String cityName) {
        // A null name gives "", the same as a city that is not listed.
        if (cityName == null) {
            return "";
        }
        // Example: " 北京市 " trims to "北京市", then loses its trailing 市 to become "北京"; a bare "北京"
        // passes through unchanged.
        cityName = cityName.trim();
        if (cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.length() - 1);
        }
        // limit(1) keeps unique() from throwing when a name appears more than once; one matching
        // row is used.
        CityCode city = queryBuilder().where(Properties.CityName.eq(cityName)).limit(1).unique();
        // A listed city whose code column is NULL gives null, not "".
        return city == null ? "" : city.getWeatherCode();
    }

}
