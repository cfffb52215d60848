/*
 * Turns a weather JSON payload into a HomeWeatherEntity for the home screen, maps weather
 * description text to drawable icons, grades PM2.5 values, and caches weather data as JSON.
 * parseWeatherFromXiaoMi reads the realtime, today, aqi and accu_f5 sections, appends a unit
 * suffix to temperatures, grades PM2.5 through getPmQuality and picks an icon through
 * getXiaoMiWeatherIcon. The icon selectors test the description for marker characters in a fixed
 * order, so the first matching branch wins; the public ones also choose day or night variants by
 * hour. saveWeatherCache writes a WeatherEntity, while getWeatherCache reads the same file back as
 * a HomeWeatherEntity.
 */
package com.neusoft.core.utils.home;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.neusoft.R;
import com.neusoft.core.entity.WeatherEntity;
import com.neusoft.core.entity.home.HomeWeatherEntity;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.common.LocationUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtil {

    public static HomeWeatherEntity parseWeatherFromXiaoMi(String str) {
        HomeWeatherEntity entity = new HomeWeatherEntity();
        // The refresh time is stored in seconds, not milliseconds.
        entity.setRefresTime(System.currentTimeMillis() / 1000);
        // Any missing key throws a JSONException that is caught below, so the entity comes back
        // partly filled: if "aqi" is absent, for example, humidity, temperature, description, wind
        // and range are set, but PM2.5, city, icon and sun times are not.
        try {
            JSONObject weather = new JSONObject(str);
            JSONObject realtime = weather.getJSONObject("realtime");
            entity.setWet(realtime.getString("SD"));
            String unit = "\u2103";
            entity.setTemp(realtime.getString("temp") + unit);
            entity.setDesc(realtime.getString("weather"));
            // The direction and speed strings are joined with no separator.
            entity.setWind(realtime.getString("WD") + realtime.getString("WS"));

            JSONObject today = weather.getJSONObject("today");
            // With tempMin "18" and tempMax "25", the range becomes "18", unit, "~", "25", unit.
            entity.setTempRange(today.getString("tempMin") + unit + "~" + today.getString("tempMax") + unit);
            entity.setPm2_5(getPmQuality(weather.getJSONObject("aqi").getString("pm25")));

            entity.setCity(LocationUtil.getCityName());
            // The icon is derived from the description set above, so this call must come after
            // setDesc.
            entity.setWeatherIcon(getXiaoMiWeatherIcon(entity.getDesc()));

            JSONArray sunJa = weather.getJSONObject("accu_f5").getJSONArray("DailyForecasts");
            for (int i = 0; i < sunJa.length(); i++) {
                JSONObject jo = sunJa.getJSONObject(i);
                long date = jo.getLong("EpochDate");
                // EpochDate is in seconds and is compared as a formatted date with the current
                // time in milliseconds; the first forecast for today sets the sun times and the
                // loop stops, and if none matches they stay unset.
                if (DateUtil.formatDateByS(date).equals(DateUtil.formatDateByMillis(System.currentTimeMillis()))) {
                    entity.setSunRiseTime(jo.getLong("Sun_EpochRise"));
                    entity.setSunSetTime(jo.getLong("Sun_EpochSet"));
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    private static int getXiaoMiWeatherIcon(String desc) {
        // This default is kept when the description is empty or contains none of the tested
        // markers.
        int weatherIcon = R.drawable.icon_sunny;
        if (!TextUtils.isEmpty(desc)) {
            // When the first marker is present, only its combination with the second marker
            // changes the icon; otherwise the default is kept.
            if (desc.contains("\u6674")) {
                if (desc.contains("\u4e91")) {
                    weatherIcon = R.drawable.icon_cloudy_sunny;
                }
            } else {
                if (desc.contains("\u4e91")) {
                    weatherIcon = R.drawable.icon_cloud_many;
                } else if (desc.contains("\u9634")) {
                    if (desc.contains("\u4e91"))
                        weatherIcon = R.drawable.icon_cloud_many;
                    else
                        weatherIcon = R.drawable.icon_cloud;
                } else if (desc.contains("\u96e8")) {
                    // Within the rain branch, a second marker separates thunderstorm from plain
                    // rain.
                    if (desc.contains("\u96f7"))
                        weatherIcon = R.drawable.icon_thunderstorm;
                    else
                        weatherIcon = R.drawable.icon_rain;
                } else if (desc.contains("\u96ea")) {
                    weatherIcon = R.drawable.icon_snow;
                } else if (desc.contains("\u96fe")) {
                    weatherIcon = R.drawable.icon_fog;
                }
            }
        }
        return weatherIcon;
    }

    /**
     * 根据天气描述和时间（7点到18点为白天）选择天气图标
     */
    public static int getWeatherIcon(String desc, long time) {
        int weatherIcon = R.drawable.icon_sy_01d;
        int dayH = DateUtil.getHour(time);
        boolean isD;
        // Hour boundaries as coded: 6 counts as night, 18 as day and 19 as night.
        if (dayH > 6 && dayH < 19) {
            isD = true;
        } else {
            isD = false;
        }
        if (!TextUtils.isEmpty(desc)) {
            // Only this branch has night variants; every other branch returns a day icon whatever
            // isD is. At hour 22, a description with only the first marker gives icon_sy_01n.
            if (desc.contains("\u6674")) {
                if (desc.contains("\u4e91")) {
                    weatherIcon = isD ? R.drawable.icon_sy_02d : R.drawable.icon_sy_02n;
                } else if (!isD) {
                    weatherIcon = R.drawable.icon_sy_01n;
                }
            } else {
                if (desc.contains("\u4e91")) {
                    weatherIcon = R.drawable.icon_sy_03d;
                } else if (desc.contains("\u9634")) {
                    if (desc.contains("\u4e91"))
                        weatherIcon = R.drawable.icon_sy_04d;
                    else
                        weatherIcon = R.drawable.icon_sy_03d;
                } else if (desc.contains("\u96e8")) {
                    if (desc.contains("\u96f7"))
                        weatherIcon = R.drawable.icon_sy_11d;
                    else
                        weatherIcon = R.drawable.icon_sy_09d;
                } else if (desc.contains("\u96ea")) {
                    weatherIcon = R.drawable.icon_sy_weather;
                } else if (desc.contains("\u96fe")) {
                    weatherIcon = R.drawable.icon_sy_50d;
                }
            }
        }
        return weatherIcon;
    }

    /**
     * Mirrors getWeatherIcon with small drawables, but the rain branch checks one extra marker and
     * has a night variant for plain rain.
     */
    public static int getSmallWeatherIcon(String desc, long time) {
        int weatherIcon = R.drawable.icon_sy_01d_small;
        int dayH = DateUtil.getHour(time);
        boolean isD;
        if (dayH > 6 && dayH < 19) {
            isD = true;
        } else {
            isD = false;
        }
        if (!TextUtils.isEmpty(desc)) {
            if (desc.contains("\u6674")) {
                if (desc.contains("\u4e91")) {
                    weatherIcon = isD ? R.drawable.icon_sy_02d_small : R.drawable.icon_sy_02n_small;
                } else if (!isD) {
                    weatherIcon = R.drawable.icon_sy_01n_small;
                }
            } else {
                if (desc.contains("\u4e91")) {
                    weatherIcon = R.drawable.icon_sy_03d_small;
                } else if (desc.contains("\u9634")) {
                    if (desc.contains("\u4e91"))
                        weatherIcon = R.drawable.icon_sy_04d_small;
                    else
                        weatherIcon = R.drawable.icon_sy_03d_small;
                } else if (desc.contains("\u96e8")) {
                    // This marker is checked before the thunder marker, so a description
                    // containing both gets icon_sy_10d_small.
                    if (desc.contains("\u9635"))
                        weatherIcon = R.drawable.icon_sy_10d_small;
                    else if (desc.contains("\u96f7"))
                        weatherIcon = R.drawable.icon_sy_11d_small;
                    else
                        weatherIcon = isD ? R.drawable.icon_sy_09d_small : R.drawable.icon_sy_10n_small;
                } else if (desc.contains("\u96ea")) {
                    weatherIcon = R.drawable.icon_sy_13d_small;
                } else if (desc.contains("\u96fe")) {
                    weatherIcon = R.drawable.icon_sy_05d_small;
                }
            }
        }
        return weatherIcon;
    }

    @Deprecated
    private static int getYahooWeatherIcon(String iconTemp) {
        int weatherIcon = R.drawable.icon_sunny;
        int w = 1;
        // Only a three-character code is parsed, taking its first two characters as the number, so
        // "10d" gives 10; any other length keeps w at 1, which selects the sunny case.
        if (iconTemp.length() == 3) {
            w = Integer.parseInt(iconTemp.substring(0, 2));
        }
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // The hour comes from the current time, not from a parameter, and daytime here covers
        // hours 7 to 17, one hour fewer than in getWeatherIcon.
        int cHour = c.get(Calendar.HOUR_OF_DAY);
        switch (w) {
            case 1:
                if (cHour < 18 && cHour > 6) {
                    weatherIcon = R.drawable.icon_sunny;
                } else {
                    weatherIcon = R.drawable.icon_sunny_n;
                }
                break;
            case 2:
                if (cHour < 18 && cHour > 6) {
                    weatherIcon = R.drawable.icon_cloudy_sunny;
                } else {
                    weatherIcon = R.drawable.icon_cloud_n;
                }
                break;
            case 3:
                weatherIcon = R.drawable.icon_cloud;
                break;
            case 4:
                weatherIcon = R.drawable.icon_cloud_many;
                break;
            case 9:
                weatherIcon = R.drawable.icon_rain;
                break;
            case 10:
                if (cHour < 18 && cHour > 6) {
                    weatherIcon = R.drawable.icon_rain_sun;
                } else {
                    weatherIcon = R.drawable.icon_rain_n;
                }
                break;
            case 11:
                weatherIcon = R.drawable.icon_thunderstorm;
                break;
            case 13:
                weatherIcon = R.drawable.icon_snow;
                break;
            case 50:
                weatherIcon = R.drawable.icon_fog;
            default:
                break;
        }
        return weatherIcon;
    }

    @Deprecated
    public static String getWindDeg(int deg) {
        String wind;
        // Exact multiples of 90 (and 360) map to the four cardinal names, and the open ranges
        // between them map to the intercardinal names: 45 gives 东北风 and 200 gives 西南风. Values
        // below 0 or above 360 fall to the final else and also give 东北风.
        if (deg == 0 || deg == 360) {
            wind = "北风";
        } else if (deg > 0 && deg < 90) {
            wind = "东北风";
        } else if (deg == 90) {
            wind = "东风";
        } else if (deg > 90 && deg < 180) {
            wind = "东南风";
        } else if (deg == 180) {
            wind = "南风";
        } else if (deg > 180 && deg < 270) {
            wind = "西南风";
        } else if (deg == 270) {
            wind = "西风";
        } else if (deg > 270 && deg < 360) {
            wind = "西北风";
        } else {
            wind = "东北风";
        }
        return wind;
    }

    /**
     * 返回PM2.5质量
     */
    public static String getPmQuality(String pm25) {
        // The result is the input followed by a space and a grade, for example "75" gives "75 良";
        // an empty input gives "".
        String pm = "";
        if (TextUtils.isEmpty(pm25))
            return pm;
        pm = pm25;

        try {
            // Non-numeric input such as "N/A" fails to parse, so the input comes back unchanged
            // with no grade, and negative numbers fall into the lowest band.
            int level = Integer.parseInt(pm25);

            if (level <= 50) {
                pm += " 优";
            } else if (level > 50 && level <= 100) {
                pm += " 良";
            } else if (level > 100 && level <= 150) {
                pm += " 轻度污染";
            } else if (level > 150 && level <= 200) {
                pm += " 中度污染";
            } else if (level > 200 && level <= 300) {
                pm += " 重度污染";
            } else if (level > 300) {
                pm += " 严重污染";
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return pm;
    }

    public static void saveWeatherCache(Context mContext, WeatherEntity data) {
        // The file is written from a WeatherEntity but read by getWeatherCache as a
        // HomeWeatherEntity, so Gson fills only the fields whose JSON names match in both types.
        FileUtil.saveCacheFile(mContext, "cache_weather", new Gson()
                .toJson(data));
    }

    public static HomeWeatherEntity getWeatherCache(Context mContext) {
        String cache = FileUtil.readCacheFile(mContext, "cache_weather");
        if (!(TextUtils.isEmpty(cache))) {
            return new Gson().fromJson(cache,
                    HomeWeatherEntity.class);
        }
        return null;
    }

    public static String getWeatherUploadCache(Context mContext) {
        String cache = FileUtil.readCacheFile(mContext, "cache_weather");
        String data = "";
        try {
            // The cached JSON is round-tripped through WeatherEntity, so the returned string holds
            // only the fields WeatherEntity declares; a parse failure leaves the result as "".
            WeatherEntity cacheEntity = new Gson().fromJson(cache,
                    WeatherEntity.class);
            data = new Gson().toJson(cacheEntity);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

}
