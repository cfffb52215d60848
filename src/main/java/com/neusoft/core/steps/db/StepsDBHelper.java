/*
 * Keeps one lazily created DaoMaster and DaoSession for the whole process in static fields, opened
 * on the application context from AppContext, and hands out the shared DateStepsDao; the DAO calls
 * getDaoSession() to clear its cache.
 */
package com.neusoft.core.steps.db;

import android.content.Context;

import com.neusoft.core.app.AppContext;

public class StepsDBHelper {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public StepsDBHelper() {}

    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(AppContext.getInstance());
            }
            // Only the first call creates a session; later calls reuse it, so its identity cache
            // is shared by every caller.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private static DaoMaster getDaoMaster(Context context) {
        if(daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DateStepsDao getDateStepsDao() {
        return getDaoSession().getDateStepsDao();
    }
}
