/*
 * Builds the one session that owns the steps DAO. The constructor clones the shared DateStepsDao
 * config, gives the clone an identity scope of the requested type, and registers the DAO so that
 * session-level calls can reach it.
 */
package com.neusoft.core.steps.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAOs of the steps database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DateStepsDao dateStepsDao;

    private final DaoConfig dateStepsDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache separate from any other session made from
        // the same config map.
        dateStepsDaoConfig = daoConfigMap.get(DateStepsDao.class).clone();
        dateStepsDaoConfig.initIdentityScope(type);

        dateStepsDao = new DateStepsDao(dateStepsDaoConfig, this);

        registerDao(DateSteps.class, dateStepsDao);
    }
    
    public void clear() {
        // Empties the entity cache so the next query builds entities from the database;
        // DateStepsDao calls this before its single-row lookups.
        dateStepsDaoConfig.getIdentityScope().clear();
    }

    public DateStepsDao getDateStepsDao() {
        return dateStepsDao;
    }

}
