package com.neusoft.events.db.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.core.app.AppContext;
import com.neusoft.events.db.EventsNoticeDao;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAO of the events database ("Events", one table), opened on first use.
 */
public class EventsDBHelper {

	private static final int SCHEMA_VERSION = 1;

	private static EventsNoticeDao eventsNoticeDao;

	public static EventsNoticeDao getEventsNoticeDao() {
		if (eventsNoticeDao == null) {
			SQLiteDatabase db = new SQLiteOpenHelper(AppContext.getInstance(), "Events", null, SCHEMA_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					EventsNoticeDao.createTable(db, false);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					EventsNoticeDao.dropTable(db, true);
					onCreate(db);
				}
			}.getWritableDatabase();
			DaoConfig config = new DaoConfig(db, EventsNoticeDao.class);
			config.initIdentityScope(IdentityScopeType.Session);
			eventsNoticeDao = new EventsNoticeDao(config);
		}
		return eventsNoticeDao;
	}
}
