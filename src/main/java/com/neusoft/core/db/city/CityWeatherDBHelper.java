/*
 * Opens a SQLite database file by name through one shared helper and looks up a town's weather
 * code in its city_info table. onCreate and onUpgrade do nothing, so the file must already hold
 * that table when the query runs.
 */
package com.neusoft.core.db.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.core.utils.ObjectUtil;

public class CityWeatherDBHelper extends SQLiteOpenHelper {
    private static CityWeatherDBHelper instatnce;
    private static String DB_NAME = "weather_city_info.db";

    /**
     * Builds the helper at version 1 on the first call and hands back that same object on every
     * later call, so the context passed first is the one kept.
     */
    public static CityWeatherDBHelper getInstatnce(Context context) {
        if (instatnce == null)
            instatnce = new CityWeatherDBHelper(context, DB_NAME, null, 1);
        return instatnce;
    }

    public CityWeatherDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 查询某个地址的所属城市天气代码
     */
    public String queryCityWeatherCode(String city) {
        // A null or empty town is turned into an empty string, so the query binds "" and not null.
        city = ObjectUtil.isNullOrEmpty(city) ? "" : city;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from city_info where town=?", new String[]{city});
        String cityWeatherCode = "";
        // Only the first matching row is read; with no match the result stays "".
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("cityWeatherCode"));
            cityWeatherCode = id;
            break;
        }
        return cityWeatherCode;
    }
}
