/*
 * Wires the city code DAO into a greenDAO session. The constructor clones the shared `CityCodeDao`
 * config so this session owns its identity scope, and it registers the DAO for `CityCode` so
 * generic session calls reach it. `clear` empties that scope.
 */
package com.neusoft.core.db.city;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * DaoSession 是SQLite数据库和数据实体类的一个连接
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig cityCodeDaoConfig;

	private final CityCodeDao cityCodeDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning keeps each session's identity scope apart from the config in the master's map.
		cityCodeDaoConfig = daoConfigMap.get(CityCodeDao.class).clone();
		cityCodeDaoConfig.initIdentityScope(type);

		cityCodeDao = new CityCodeDao(cityCodeDaoConfig, this);

		// Registration maps `CityCode` to this DAO so the base session's generic entity methods
		// can find it.
		registerDao(CityCode.class, cityCodeDao);
	}

	public void clear() {
		cityCodeDaoConfig.getIdentityScope().clear();
	}

	public CityCodeDao getCityCodeDao() {
		return cityCodeDao;
	}

}
