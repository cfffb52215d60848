package com.neusoft.testing;

import android.database.sqlite.SQLiteDatabase;

import com.neusoft.run.db.DaoMaster;
import com.neusoft.run.db.RunDBHelper;

/** The run database outlives a test (RunDBHelper keeps it in a static): each running test starts it empty. */
public final class RunDb {

    private RunDb() {
    }

    public static void clear() {
        SQLiteDatabase db = RunDBHelper.getDaoSession().getDatabase();
        // Drops with "if exists" and recreates without it, since the tables were just dropped. The
        // session clear after that drops entities cached from the previous test.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        RunDBHelper.getDaoSession().clear();
    }
}
