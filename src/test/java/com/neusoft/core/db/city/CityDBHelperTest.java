package com.neusoft.core.db.city;

import static org.junit.Assert.assertEquals;

import com.neusoft.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The city database: filled from the shipped city list at its first lookup, it answers the weather code of a city. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class CityDBHelperTest {

    @Test
    public void weatherCodeOfACityComesFromTheShippedList() {
        // The table is empty before the first lookup and is filled by it.
        assertEquals(0, CityDBHelper.getDaoSession().getCityCodeDao().count());
        // the geocoder's name ends in 市, the list's does not
        assertEquals("101010100", CityDBHelper.loadCityWeatherCode("北京市"));
        assertEquals("101280601", CityDBHelper.loadCityWeatherCode("深圳"));
        // A city missing from the list and a null name both give an empty string, not null.
        assertEquals("", CityDBHelper.loadCityWeatherCode("拉萨"));
        assertEquals("", CityDBHelper.loadCityWeatherCode(null));
    }
}
