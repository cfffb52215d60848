package com.neusoft.core.db.steps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Day totals of the step counter sensor (SensorListener): table "steps", one row per day
 * (date = DateUtil.getToday(), milliseconds of 00:00).
 */
public class StepsDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sensor_steps";
	private static final int DB_VERSION = 1;

	/**
	 * One helper per process, so every caller shares the same database connection.
	 */
	private static StepsDBHelper instance;

	/**
	 * synchronized so two threads cannot each create a helper.
	 */
	public static synchronized StepsDBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is held, so the singleton keeps no Activity alive.
			instance = new StepsDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private StepsDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// date is the primary key, so there is at most one row per day. insertNewDay's REPLACE
		// depends on that.
		db.execSQL("CREATE TABLE steps (date INTEGER PRIMARY KEY, steps INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all stored day totals.
		db.execSQL("DROP TABLE IF EXISTS steps");
		onCreate(db);
	}

	/** Steps stored for a day, 0 when the day has no row. */
	public int getSteps(long date) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT steps FROM steps WHERE date = ?",
				new String[] { String.valueOf(date) });
		try {
			// No row gives 0, so a day not yet started cannot be told from a day with 0 steps.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Starts a day with the given steps (a row already there is replaced). */
	public void insertNewDay(long date, int steps) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("steps", steps);
		// A second insert for the same date replaces the row instead of failing.
		getWritableDatabase().insertWithOnConflict("steps", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Sets the day's steps. */
	public void updateSteps(long date, int steps) {
		ContentValues values = new ContentValues();
		values.put("steps", steps);
		// When the day has no row, nothing is updated and no error is raised, so insertNewDay must
		// run first.
		getWritableDatabase().update("steps", values, "date = ?",
				new String[] { String.valueOf(date) });
	}
}
