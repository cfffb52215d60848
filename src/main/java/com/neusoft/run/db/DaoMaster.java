/*
 * Sets up the run database for greenDAO. The static helpers create or drop the thirteen tables
 * from one fixed list. The OpenHelper classes call those helpers from Android's create and upgrade
 * callbacks. The constructor registers the same thirteen DAO classes so that each gets a config in
 * daoConfigMap, from which newSession builds a DaoSession on the open database.
 */
package com.neusoft.run.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.neusoft.run.db.history.RunHistoryDao;
import com.neusoft.run.db.history.RunHistoryMonthDao;
import com.neusoft.run.db.statistic.RunMonthStatisticDao;
import com.neusoft.run.db.statistic.RunWeekStatisticDao;
import com.neusoft.run.db.statistic.RunYearStatisticDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 34): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base class; raising it makes Android call
     * onUpgrade on a device whose stored database has a lower version, e.g. 33 to 34.
     */
    public static final int SCHEMA_VERSION = 34;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the tables are created without IF NOT EXISTS, so this fails on an
        // existing table; onCreate avoids that because Android only calls it for a new database.
        RunMainDao.createTable(db, ifNotExists);
        GpsTrackDao.createTable(db, ifNotExists);
        HectometreAnalysisDao.createTable(db, ifNotExists);
        KilometreAnalysisDao.createTable(db, ifNotExists);
        MinuteAnalysisDao.createTable(db, ifNotExists);
        RunPhotoDao.createTable(db, ifNotExists);
        RouteMarkerDao.createTable(db, ifNotExists);
        RouteLibDao.createTable(db, ifNotExists);
        RunYearStatisticDao.createTable(db, ifNotExists);
        RunMonthStatisticDao.createTable(db, ifNotExists);
        RunWeekStatisticDao.createTable(db, ifNotExists);
        RunHistoryDao.createTable(db, ifNotExists);
        RunHistoryMonthDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Each table in createAllTables has a matching drop here, and a table added to one list
        // must also be added to the other and to the constructor.
        RunMainDao.dropTable(db, ifExists);
        GpsTrackDao.dropTable(db, ifExists);
        HectometreAnalysisDao.dropTable(db, ifExists);
        KilometreAnalysisDao.dropTable(db, ifExists);
        MinuteAnalysisDao.dropTable(db, ifExists);
        RunPhotoDao.dropTable(db, ifExists);
        RouteMarkerDao.dropTable(db, ifExists);
        RouteLibDao.dropTable(db, ifExists);
        RunYearStatisticDao.dropTable(db, ifExists);
        RunMonthStatisticDao.dropTable(db, ifExists);
        RunWeekStatisticDao.dropTable(db, ifExists);
        RunHistoryDao.dropTable(db, ifExists);
        RunHistoryMonthDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because onUpgrade is not implemented here; a subclass decides how an older
     * schema is brought up to SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema mRouteVersion " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context) {
            // Opens or creates the database named Run with the default cursor factory.
            super(context, "Run", null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All thirteen tables and their rows are lost. ifExists true keeps the drop from
            // failing on tables the old schema lacked, and onCreate then rebuilds them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig in daoConfigMap, which DaoSession looks up by DAO
        // class.
        registerDaoClass(RunMainDao.class);
        registerDaoClass(GpsTrackDao.class);
        registerDaoClass(HectometreAnalysisDao.class);
        registerDaoClass(KilometreAnalysisDao.class);
        registerDaoClass(MinuteAnalysisDao.class);
        registerDaoClass(RunPhotoDao.class);
        registerDaoClass(RouteMarkerDao.class);
        registerDaoClass(RouteLibDao.class);
        registerDaoClass(RunYearStatisticDao.class);
        registerDaoClass(RunMonthStatisticDao.class);
        registerDaoClass(RunWeekStatisticDao.class);
        registerDaoClass(RunHistoryDao.class);
        registerDaoClass(RunHistoryMonthDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to a session identity scope, so loading the same key twice in one session
        // yields the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
