/*
 * Sets up the local database for the greenDAO layer. It fixes the schema version and database
 * name, creates or drops the nine entity tables, and registers the matching DAO classes so
 * sessions can be opened over one SQLiteDatabase. OpenHelper builds every table when the database
 * is first created, and DevOpenHelper decides what happens when an installed database has an older
 * version. A new DAO has to be added to the create, drop and register lists together, because
 * sessions look up each DAO's config by its class.
 */
package com.neusoft.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.core.db.dao.ContactsDao;
import com.neusoft.core.db.dao.DayRecordDao;
import com.neusoft.core.db.dao.HeatFriendDao;
import com.neusoft.core.db.dao.HistoryKeyDao;
import com.neusoft.core.db.dao.NotiTLineDao;
import com.neusoft.core.db.dao.RecordDao;
import com.neusoft.core.db.dao.RouteAnalysisDao;
import com.neusoft.core.db.dao.RouteInfoDao;
import com.neusoft.core.db.dao.RunLocationDao;
import com.neusoft.library.util.LogUtil;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * 开启数据库、并创建所有表格 操作类
 *
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, passing the
     * stored version as oldVersion.
     */
    public static final int SCHEMA_VERSION = 1014;

    /**
     * 创建所有表格
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RunLocationDao.createTable(db, ifNotExists);
        RouteAnalysisDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        DayRecordDao.createTable(db, ifNotExists);
        ContactsDao.createTable(db, ifNotExists);
        RouteInfoDao.createTable(db, ifNotExists);
        HeatFriendDao.createTable(db, ifNotExists);
        NotiTLineDao.createTable(db, ifNotExists);
        HistoryKeyDao.createTable(db, ifNotExists);
    }

    /**
     * 删除所有表格
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RunLocationDao.dropTable(db, ifExists);
        RouteAnalysisDao.dropTable(db, ifExists);
        RecordDao.dropTable(db, ifExists);
        DayRecordDao.dropTable(db, ifExists);
        ContactsDao.dropTable(db, ifExists);
        RouteInfoDao.dropTable(db, ifExists);
        HeatFriendDao.dropTable(db, ifExists);
        NotiTLineDao.dropTable(db, ifExists);
        HistoryKeyDao.dropTable(db, ifExists);
    }

    /**
     * 开发实现此类的DaoSession
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
            super(context, DATABASENAME, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.i("RunDAO", "Upgrading schema from mRouteVersion " + oldVersion
                    + " to " + newVersion + " by dropping all tables");
            // Example: a database at 1012 opened by this build loses all rows in all nine tables
            // and is rebuilt empty. One at 1013 keeps its data and only gains the history-key
            // table, created with IF NOT EXISTS so it is harmless if that table already exists. On
            // this branch no other table's schema is changed.
            if (oldVersion < 1013) {
                dropAllTables(db, true);
                onCreate(db);
            } else {
                LogUtil.e("---->1013");
                HistoryKeyDao.createTable(db, true);
            }

        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RunLocationDao.class);
        registerDaoClass(RouteAnalysisDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(DayRecordDao.class);
        registerDaoClass(ContactsDao.class);
        registerDaoClass(RouteInfoDao.class);
        registerDaoClass(HeatFriendDao.class);
        registerDaoClass(NotiTLineDao.class);
        registerDaoClass(HistoryKeyDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session scope, entities loaded through one session are cached by key and
        // returned as the same instance within that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 创建并打开数据库
     *
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.i("RunDAO", "Creating tables for schema mRouteVersion " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a brand-new database. Finding an
            // existing table there would raise an SQL error instead of being silently skipped.
            createAllTables(db, false);
        }
    }

    public static final String DATABASENAME = "werun";
}
