/*
 * Static helpers for the running feature: they turn stored GPS track rows into Android Location
 * objects and packed byte records and back, compute pace, stride and cadence, and format times.
 * They also build upload JSON from the stored run summary and its per-100 m and per-km analysis
 * rows, close or delete an interrupted run, total today's runs, and read and write run settings in
 * the app preference store. buidGpsInfo writes 48-byte records in the same field order that the
 * 48-byte parseGps and parseLatLng read back; the three-argument parseGps reads a separate 12-byte
 * format. buildRunInfoJson and saveRun both load rows by route id through RunDBHelper DAOs and
 * rely on getPace, getStride, getFrequency and getFastTime for derived figures.
 */
package com.neusoft.run.utils;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ByteUtil;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.GpsTrackDao;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.json.HectometreAnalysisJson;
import com.neusoft.run.json.KilometreAnalysisJson;
import com.neusoft.run.json.RunInfoJson;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Has no fields and every member is static, so results depend only on the arguments, the database
 * reached through RunDBHelper and the preference store.
 */
public class RunUtil {

    /**
     * The latitude and longitude go through GpsTransform.transformGps before they are set; time,
     * accuracy, altitude, bearing, speed and provider are copied from the track unchanged.
     */
    public static Location buildLocation(GpsTrack track) {
        LatLng latLng = GpsTransform.transformGps(new LatLng(track.getLatitude(), track.getLongitude()));
        Location location = new Location(track.getProvider());
        location.setTime(track.getTimestamp());
        location.setAccuracy(track.getAccuracy());
        location.setAltitude(track.getAltitude());
        location.setBearing(track.getBearing());
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        location.setProvider(track.getProvider());
        location.setSpeed(track.getSpeed());
        return location;
    }

    /**
     * 百米分析状态
     * duration 秒
     */
    public static int getHectometreAnalysisStatus(float duration, float steps) {
        // A zero duration returns 3 before any pace is computed. Status 3 rows are the ones
        // saveRun subtracts from the valid totals and getIllegalGps collects.
        if (duration == 0) {
            return 3;
        }
        // Pace is seconds per km, so under 180 means under 3 minutes per km. Zero steps is tested
        // separately because getStride returns 0 for it, which could never exceed 4. Example: 15 s
        // with 20 steps gives pace 150 and stride 5, so 3; 15 s with 40 steps gives stride 2.5, so
        // 1; 30 s with 20 steps gives pace 300 and stride 5, so 2.
        if (getPace(duration, 100.0) < 180 && (steps == 0 || getStride(steps, 100.0) > 4)) {
            return 3;
        }
        if (getPace(duration, 100.0) < 180) {
            return 1;
        }
        if (getStride(steps, 100.0) > 4) {
            return 2;
        }
        return 0;
    }

    /**
     * Takes seconds. The hour part is printed only from one hour up, and hours of 100 or more
     * print in full. Example: 3725 gives "01:02:05" and 125 gives "02:05".
     */
    public static String formatRunTime(long time) {
        StringBuilder t = new StringBuilder();
        if (time / 3600 > 0) {
            t.append(time / 3600 >= 10 ? time / 3600 : "0" + time / 3600);
            t.append(":");
        }
        t.append(time / 60 % 60 >= 10 ? time / 60 % 60 : "0" + time / 60 % 60);
        t.append(":");
        t.append(time % 60 >= 10 ? time % 60 : "0" + time % 60);
        return t.toString();
    }

    /**
     * Measures between the raw stored coordinates, with no GpsTransform step, unlike
     * buildLocation.
     */
    public static float calculateMileage(GpsTrack gpsPre, GpsTrack gps) {
        return (float) LatlngUtil.getDistance(gpsPre.getLatitude(), gpsPre.getLongitude(), gps.getLatitude(), gps.getLongitude());
    }

    /**
     * 配速 1km所用时间
     * time 秒
     * length 米
     */
    public static String getPaceFormatter(float time, double length) {
        // A zero length returns the fixed zero string instead of dividing by zero inside getPace.
        return length == 0.0 ? "00′00″" : getPaceFormatter(getPace(time, length));
    }

    /**
     * 配速 1km所用时间
     * time 秒
     * length 米
     */
    public static double getPace(float time, double length) {
        // Seconds per kilometre, found as time divided by length in km. Example: 300 s over 1000 m
        // gives 300, and 150 s over 500 m also gives 300. A zero length gives 0.
        double pace = 0.0;
        if (length != 0.0) {
            pace = time / (length / 1000.0);
        }
        return pace;
    }

    /**
     * 步幅 m
     *
     * @param length m
     */
    public static double getStride(float step, double length) {
        // Metres per step. Example: 100 m in 40 steps gives 2.5. Zero steps gives 0.
        return step == 0.0 ? 0 : length / step;
    }

    /**
     * Takes seconds per km. Minutes are the whole part of time/60, zero-padded below 10. In the
     * seconds part the cast applies to time before the modulo, so fractions are dropped. Example:
     * 305.7 gives "05′05″".
     */
    public static String getPaceFormatter(double time) {
        StringBuilder t = new StringBuilder();
        t.append(time / 60 < 10 ? "0" + (int) (time / 60) : (int) (time / 60));
        t.append("′");
        t.append(time % 60 < 10 ? "0" + (int) time % 60 : (int) time % 60);
        t.append("″");
        return t.toString();
    }

    /**
     * Expects a sequence of 48-byte records: latitude double at 0, longitude double at 8, altitude
     * float at 16, accuracy float at 20, speed float at 24, steps int at 28, time double at 32,
     * status int at 40 and segment mileage float at 44. If the length is not a multiple of 48, a
     * toast is shown and an empty list, not null, is returned.
     */
    public static List<GpsTrack> parseGps(byte[] bytes, String mRouteId) {
        List<GpsTrack> list = new ArrayList<>();
        if (bytes.length % 48 == 0) {
            GpsTrack prevGps = null;
            for (int i = 0; i < bytes.length; i = i + 48) {
                GpsTrack gps = new GpsTrack();
                double latitude = ByteUtil.bytes2double(Arrays.copyOfRange(bytes, i, i + 8));
                double longitude = ByteUtil.bytes2double(Arrays.copyOfRange(bytes, i + 8, i + 16));
                float altitude = ByteUtil.byte2float(Arrays.copyOfRange(bytes, i + 16, i + 20));
                float accuracy = ByteUtil.byte2float(Arrays.copyOfRange(bytes, i + 20, i + 24));
                float speed = ByteUtil.byte2float(Arrays.copyOfRange(bytes, i + 24, i + 28));
                int steps = ByteUtil.bytes2int(Arrays.copyOfRange(bytes, i + 28, i + 32));
                // The stored double is truncated to a long timestamp. buidGpsInfo writes the
                // timestamp divided by 1000, so records written there come back in that divided
                // unit.
                double time = ByteUtil.bytes2double(Arrays.copyOfRange(bytes, i + 32, i + 40));
                int status = ByteUtil.bytes2int(Arrays.copyOfRange(bytes, i + 40, i + 44));
                float mileage = ByteUtil.byte2float(Arrays.copyOfRange(bytes, i + 44, i + 48));
                gps.setRouteId(mRouteId);
                gps.setLatitude(latitude);
                gps.setLongitude(longitude);
                gps.setAltitude((double) altitude);
                gps.setAccuracy(accuracy);
                gps.setTimestamp((long) time);
                // The first record is always START and the last is always STOP, whatever status
                // they stored. A buffer with one record gets START, because i == 0 is tested
                // first.
                if (i == 0) {
                    gps.setStatus(RunConst.RunStatus.START.ordinal());
                } else if (i == bytes.length - 48) {
                    gps.setStatus(RunConst.RunStatus.STOP.ordinal());
                } else {
                    // Only middle records keep their stored status. A RUNNING record that directly
                    // follows a PAUSE record is turned into RESUME below.
                    gps.setStatus(status);
                    // 暂停后重启
                    if (prevGps != null && prevGps.getStatus() != null
                            && prevGps.getStatus() == RunConst.RunStatus.PAUSE.ordinal() && gps.getStatus() != null
                            && gps.getStatus() == RunConst.RunStatus.RUNNING.ordinal()) {
                        gps.setStatus(RunConst.RunStatus.RESUME.ordinal());
                    }

                }
                gps.setSteps(steps);
                gps.setMileage(mileage);
                // The total is cumulative. It restarts at 0, along with time, on the first record
                // or whenever ObjectUtil.isNullOrEmpty treats the previous total as empty; after
                // that each record adds its own segment mileage to the previous total.
                if (prevGps == null || ObjectUtil.isNullOrEmpty(prevGps.getTotalMileage())) {
                    gps.setTotalMileage(0.0f);
                    gps.setTime(0);
                } else {
                    gps.setTotalMileage(prevGps.getTotalMileage() + gps.getMileage());
                }
                list.add(gps);
                prevGps = gps;
            }
        } else {
            AppContext.showToast("数据异常!");
        }
        return list;
    }

    /**
     * GPS解析 接口
     */
    public static List<GpsTrack> parseGps(byte[] bytes, String routeId, long time) {
        // Expects 12-byte records: a latitude int and a longitude int in millionths of a degree,
        // then an int timestamp. Example: 39904200 becomes 39.9042. Returns null, not an empty
        // list, when the length is not a multiple of 12.
        List<GpsTrack> list = null;
        if (bytes.length % 12 == 0) {
            list = new ArrayList<>();
            int length = bytes.length / 12;
            for (int i = 0; i < length; i++) {
                double latitude = ByteUtil.getInt(new byte[]{bytes[i * 12 + 0], bytes[i * 12 + 1], bytes[i * 12 + 2],
                        bytes[i * 12 + 3]}) / 1000000d;
                double longitude = ByteUtil.getInt(new byte[]{bytes[i * 12 + 4], bytes[i * 12 + 5], bytes[i * 12 + 6],
                        bytes[i * 12 + 7]}) / 1000000d;
                // The coordinates are transformed before they are stored, whereas the 48-byte
                // parseGps keeps raw values. Every record is marked RUNNING.
                LatLng latLng = GpsTransform.transformGps(new LatLng(latitude, longitude));
                GpsTrack gpsTrackOld = new GpsTrack();
                gpsTrackOld.setLatitude( latLng.latitude);
                gpsTrackOld.setLongitude( latLng.longitude);
                long timestamp = ByteUtil.getInt(new byte[]{bytes[i * 12 + 8], bytes[i * 12 + 9], bytes[i * 12 + 10],
                        bytes[i * 12 + 11]});
                gpsTrackOld.setTimestamp(timestamp);
                gpsTrackOld.setRouteId(routeId);
                gpsTrackOld.setStatus(RunConst.RunStatus.RUNNING.ordinal());
                list.add(gpsTrackOld);
            }
        }
        return list;
    }

    public static RunInfoJson buildRunInfoJson(Context context, String routeId) {
        // The loaded row is used with no null check, so a RunMain must already exist for routeId.
        RunMain runMain = RunDBHelper.getDaoSession().getRunMainDao().loadRunMain(routeId);
        // RunInfoJson
        RunInfoJson runInfoJson = new RunInfoJson();
        runInfoJson.uid = routeId;
        runInfoJson.version = 6;
        runInfoJson.userID = runMain.getUserId();
        runInfoJson.startDate = runMain.getStartTime();
        runInfoJson.endDate = runMain.getEndTime();
        // RunInfoJson.WeatherInfo
        RunInfoJson.WeatherInfo weatherInfo = new RunInfoJson().new WeatherInfo();
        // These empty strings are defaults. When stored weather JSON is present, Gson replaces the
        // whole object with the parsed one.
        weatherInfo.weather = "";
        weatherInfo.temperature = "";
        weatherInfo.PM25 = "";
        weatherInfo.PM25Description = "";
        weatherInfo.humidity = "";
        weatherInfo.wind = "";
        String weatherJson = runMain.getWeather();
        if (!TextUtils.isEmpty(weatherJson)) {
            weatherInfo = new Gson().fromJson(weatherJson, RunInfoJson.WeatherInfo.class);
        }
        runInfoJson.weatherInfo = weatherInfo;
        // RunInfoJson.AddressInfo
        RunInfoJson.AddressInfo addressInfo = new RunInfoJson().new AddressInfo();
        addressInfo.startCity = runMain.getStartCity();
        addressInfo.startThoroughfare = runMain.getStartAddress();
        addressInfo.endCity = "";
        addressInfo.endThoroughfare = "";
        addressInfo.startLongitude = runMain.getSLon();
        addressInfo.startLatitude = runMain.getSLat();
        addressInfo.endLatitude = runMain.getELat();
        addressInfo.endLongitude = runMain.getELon();
        runInfoJson.addressInfo = addressInfo;
        // RunningInfo
        RunInfoJson.RunningInfo runningInfo = new RunInfoJson().new RunningInfo();
        runningInfo.avgHeight = runMain.getAvgHeight();
        // If valid mileage is more than 80% of total mileage, the whole run counts as valid: each
        // valid field copies its total, and the fastest splits are computed. Otherwise the valid
        // fields come from their own columns and the fast times stay unset. Example: 5000 total
        // with 4500 valid gives 0.9, so the first branch. A zero mileage always takes the second
        // branch.
        if (runMain.getMileage() != 0 && runMain.getValidMileage() / runMain.getMileage() > 0.8) {
            runningInfo.distance = runMain.getMileage();
            runningInfo.validDistance = runMain.getMileage();
            runningInfo.climb = runMain.getClimb();
            runningInfo.validClimb = runMain.getClimb();
            runningInfo.duration = runMain.getDuration();
            runningInfo.validDuration = runMain.getDuration();
            // A negative stored duration is replaced by end time minus start time minus pause
            // time, and that one value is used for both duration fields.
            if (runningInfo.duration < 0 || runningInfo.validDuration < 0) {
                runningInfo.duration = runMain.getEndTime() - runMain.getStartTime() - runMain.getPauseTime();
                runningInfo.validDuration = runMain.getEndTime() - runMain.getStartTime() - runMain.getPauseTime();
            }
            runningInfo.stepCount = runMain.getSteps();
            runningInfo.validStepCount = runMain.getSteps();
            // If reading the stored calorie throws any exception, calories are recomputed from
            // mileage and duration with CaloriUtil.
            try {
                runningInfo.calorie = runMain.getCalorie();
                runningInfo.validCalorie = runMain.getCalorie();
            } catch (Exception e) {
                runningInfo.calorie = CaloriUtil.getCalories(runMain.getMileage(), runMain.getDuration());
                runningInfo.validCalorie = CaloriUtil.getCalories(runMain.getMileage(), runMain.getDuration());
            }
            runningInfo.pace = getPace(runMain.getDuration(), runMain.getMileage());
            runningInfo.validPace = getPace(runMain.getDuration(), runMain.getMileage());
            runningInfo.stride = getStride(runMain.getSteps(), runMain.getMileage());
            runningInfo.validStride = getStride(runMain.getSteps(), runMain.getMileage());
            runningInfo.frequency = getFrequency(runMain.getSteps(), runMain.getDuration());
            runningInfo.validFrequency = getFrequency(runMain.getSteps(), runMain.getDuration());
            // 最快项目成绩
            runningInfo.fast5 = getFastTime(routeId, 5);
            runningInfo.fast10 = getFastTime(routeId, 10);
            runningInfo.fastHalfMarathon = getFastTime(routeId, 21);
            runningInfo.fastMarathon = getFastTime(routeId, 42);
        } else {
            runningInfo.distance = runMain.getMileage();
            runningInfo.validDistance = runMain.getValidMileage();
            runningInfo.climb = runMain.getClimb();
            runningInfo.validClimb = runMain.getClimb();
            runningInfo.duration = runMain.getDuration();
            runningInfo.validDuration = runMain.getValidDurateion();
            if (runningInfo.duration < 0 || runningInfo.validDuration < 0) {
                runningInfo.duration = runMain.getEndTime() - runMain.getStartTime() - runMain.getPauseTime();
                runningInfo.validDuration = runMain.getEndTime() - runMain.getStartTime() - runMain.getPauseTime();
            }
            runningInfo.stepCount = runMain.getSteps();
            runningInfo.validStepCount = runMain.getValidSteps();
            try {
                runningInfo.calorie = runMain.getCalorie();
                runningInfo.validCalorie = runMain.getValidCalorie();
            } catch (Exception e) {
                runningInfo.calorie = CaloriUtil.getCalories(runMain.getMileage(), runMain.getDuration());
                // Here the recomputed valid calorie uses the valid mileage and valid duration, not
                // the totals.
                runningInfo.validCalorie = CaloriUtil.getCalories(runMain.getValidMileage(), runMain.getValidDurateion().intValue());
            }
            runningInfo.pace = getPace(runMain.getDuration(), runMain.getMileage());
            runningInfo.validPace = getPace(runMain.getValidDurateion().intValue(), runMain.getValidMileage());
            runningInfo.stride = getStride(runMain.getSteps(), runMain.getMileage());
            runningInfo.validStride = getStride(runMain.getValidSteps().floatValue(), runMain.getValidMileage());
            runningInfo.frequency = getFrequency(runMain.getSteps(), runMain.getDuration());
            runningInfo.validFrequency = getFrequency(runMain.getValidSteps(), runMain.getValidDurateion());
        }
        runInfoJson.runningInfo = runningInfo;
        // DeviceInfo
        RunInfoJson.DeviceInfo deviceInfo = new RunInfoJson().new DeviceInfo();
        // Device fields come from android.os.Build; the serial goes through StringUtil.getText
        // before it is stored.
        deviceInfo.system = android.os.Build.VERSION.RELEASE;
        deviceInfo.device = android.os.Build.MODEL;
        deviceInfo.uuid = StringUtil.getText(android.os.Build.SERIAL);
        deviceInfo.appVersion = AppUtil.getAppVersion();
        runInfoJson.deviceInfo = deviceInfo;
        return runInfoJson;
    }

    /**
     * 步频 steps/min
     *
     * @param step     步数
     * @param duration 时间 秒
     * @return 步数/分
     */
    public static double getFrequency(double step, double duration) {
        // Steps per minute. Example: 1800 steps in 600 s gives 180. A zero duration gives 0.
        return duration == 0 ? 0 : (step / (duration / 60));
    }

    /**
     * 分析表
     */
    public static List<HectometreAnalysisJson> buildHectometreAnalysisJson(String routeId) {
        // Maps each stored 100 m analysis row to JSON, in the order the DAO returns them. Stride
        // is always worked out over a fixed 100 m.
        List<HectometreAnalysisJson> list = new ArrayList<>();
        List<HectometreAnalysis> haList = RunDBHelper.getHectometreAnalysisDao().loadHectometreAnalysis(routeId);
        for (HectometreAnalysis ha : haList) {
            HectometreAnalysisJson haj = new HectometreAnalysisJson();
            haj.longitude = ha.getLongitude();
            haj.latitude = ha.getLatitude();
            haj.distanceToOrigin = ha.getHectometre();
            haj.timeCost = ha.getDuration();
            haj.time = ha.getTimestamp();
            haj.stepCount = ha.getSteps();
            haj.stepStride = RunUtil.getStride(ha.getSteps(), 100);
            haj.stepFrequency = RunUtil.getFrequency(ha.getSteps(), ha.getDuration());
            haj.status = ha.getStatus();
            list.add(haj);
        }
        return list;
    }

    public static List<KilometreAnalysisJson> buildKilometreAnalysisJson(String routeId) {
        List<KilometreAnalysisJson> list = new ArrayList<>();
        List<KilometreAnalysis> kmaList = RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(routeId);
        for (KilometreAnalysis kma : kmaList) {
            KilometreAnalysisJson kmaj = new KilometreAnalysisJson();
            kmaj.longitude = kma.getLongitude();
            kmaj.latitude = kma.getLatitude();
            // The kilometre index starts at zero, so row 0 reports 1000 m from the origin and row
            // 4 reports 5000 m. Stride uses a fixed 1000 m.
            kmaj.distanceToOrigin = (kma.getKilometre() + 1.0f) * 1000.0f;
            kmaj.timeCost = kma.getDuration();
            kmaj.stepCount = kma.getSteps();
            kmaj.stepStride = RunUtil.getStride(kma.getSteps(), 1000);
            kmaj.stepFrequency = RunUtil.getFrequency(kma.getSteps(), kma.getDuration());
            kmaj.floorsAscended = kma.getFloorsAscended();
            kmaj.floorsDescended = kma.getFloorsDescended();
            list.add(kmaj);
        }
        return list;
    }

    /**
     * Writes every track of the route as a 48-byte record, in the layout the 48-byte parseGps
     * reads. The buffer starts with zero capacity and grows as bytes are appended.
     */
    public static byte[] buidGpsInfo(String routeId) {
        List<GpsTrack> mGpsTracks = RunDBHelper.getDaoSession().getGpsTrackDao().loadGprsTrack(routeId);
        ByteArrayBuffer buffer = new ByteArrayBuffer(0);
        for (GpsTrack gps : mGpsTracks) {
            buffer.append(ByteUtil.getBytes(gps.getLatitude()), 0, 8);
            buffer.append(ByteUtil.getBytes(gps.getLongitude()), 0, 8);
            buffer.append(ByteUtil.getBytes(gps.getAltitude().floatValue()), 0, 4);
            buffer.append(ByteUtil.getBytes(gps.getAccuracy().floatValue()), 0, 4);
            buffer.append(ByteUtil.getBytes((float) gps.getSpeed()), 0, 4);
            buffer.append(ByteUtil.getBytes(gps.getSteps()), 0, 4);
            // The millisecond timestamp is divided by 1000 and written as a double.
            buffer.append(ByteUtil.getBytes(gps.getTimestamp() / 1000.0d), 0, 8);
            int status = gps.getStatus();
            // Statuses above 2 are written as 0. On reading, parseGps sets START and STOP again
            // from record position and RESUME from the PAUSE-then-RUNNING pattern.
            status = status > 2 ? 0 : status;
            buffer.append(ByteUtil.getBytes(status), 0, 4);
            buffer.append(ByteUtil.getBytes(gps.getMileage().floatValue()), 0, 4);
        }
        return buffer.toByteArray();
    }

    /**
     * Opens "<routeId>.jpg" from the app's private files directory. If the file is missing it
     * prints the stack trace and returns null. The caller owns the stream and must close it.
     */
    public static FileInputStream getMapScreenShot(Context context, String routeId) {
        String localIconSmall;
        FileInputStream in = null;
        try {
            localIconSmall = routeId + ".jpg";
            in = context.openFileInput(localIconSmall);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return in;
    }

    public static String createRouteId() {
        // Takes the 14-digit local timestamp, drops its first three digits and appends the user
        // id. Two ids made for the same user within the same second are therefore equal.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return (time.substring(3))
                + UserUtil.getUserId();
    }

    /**
     * Reads only the first 16 bytes, latitude and longitude, of each 48-byte record, and
     * transforms them for the map. Returns null when the length is not a multiple of 48.
     */
    public static List<com.amap.api.maps.model.LatLng> parseLatLng(byte[] bytes) {
        List<com.amap.api.maps.model.LatLng> list = null;
        if (bytes.length % 48 == 0) {
            list = new ArrayList<>();
            for (int i = 0; i < bytes.length; i = i + 48) {
                double latitude = ByteUtil.bytes2double(Arrays.copyOfRange(bytes, i, i + 8));
                double longitude = ByteUtil.bytes2double(Arrays.copyOfRange(bytes, i + 8, i + 16));
                com.amap.api.maps.model.LatLng latLng = GpsTransform.transformGps(new com.amap.api.maps.model.LatLng(latitude, longitude));
                list.add(latLng);
            }
        }
        return list;
    }

    /**
     * Closes a run that ended unexpectedly. If the last stored GPS record is missing, or has no
     * time or steps, the RunMain row is deleted; otherwise saveRun finalizes it with that record's
     * time and steps. Every exception is caught and printed.
     */
    public static void finishRunException(String mRouteId) {
        try {
            GpsTrackDao mGpsTrackDao = RunDBHelper.getDaoSession().getGpsTrackDao();
            GpsTrack gpsTrack = mGpsTrackDao.loadLastRunGps(mRouteId);
            if (gpsTrack == null || gpsTrack.getTime() == null || gpsTrack.getSteps() == null) {
                RunDBHelper.getDaoSession().getRunMainDao().deleteRunMain(mRouteId);
            } else {
                saveRun(mRouteId, gpsTrack, gpsTrack.getTime(), gpsTrack.getSteps());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The route id used for RunMain and the analysis sums is read from gpsTrack; mRouteId is used
     * only for the average-height query. A final total under 10 m deletes the run instead of
     * saving it.
     */
    public static void saveRun(String mRouteId, GpsTrack gpsTrack, int time, int steps)  {
        String routeId = gpsTrack.getRouteId();
        if (!ObjectUtil.isNullOrEmpty(routeId)) {
            RunMain runMain = RunDBHelper.getRunMainDao().loadRunMain(routeId);
            if (gpsTrack.getTotalMileage() == null || gpsTrack.getTotalMileage() < 10.0f) {
                RunDBHelper.getRunMainDao().delete(runMain);
            } else {
                runMain.setEndTime(System.currentTimeMillis() / 1000);
                runMain.setELat(gpsTrack.getLatitude());
                runMain.setELon(gpsTrack.getLongitude());
                runMain.setStatus(1);
                runMain.setDuration(time);
                runMain.setSteps(steps);
                runMain.setMileage(gpsTrack.getTotalMileage());
                // Totals over the status-3 100 m rows are subtracted to give the valid figures. If
                // the subtracted duration would be negative, the full time is kept. Example: time
                // 600 with a sum of 100 gives 500, and with a sum of 700 gives 600. Steps and
                // mileage are subtracted without that guard.
                HectometreAnalysis sum = RunDBHelper.getHectometreAnalysisDao().loadStatusHectometreAnalysisSum(routeId, 3);
                if (time - sum.getDuration() < 0) {
                    runMain.setValidDurateion((double) time);
                } else {
                    runMain.setValidDurateion((double) (time - sum.getDuration()));
                }
                runMain.setValidSteps((double) (steps - sum.getSteps()));
                runMain.setValidMileage((double) (gpsTrack.getTotalMileage() - sum.getHectometre()));
                float climb = RunDBHelper.getDaoSession().getKilometreAnalysisDao().sumClimb(routeId);
                runMain.setClimb(climb);
                // 平均海拔
                double avgHeight = RunDBHelper.getGpsTrackDao().loadAvgHeight(mRouteId);
                runMain.setAvgHeight(avgHeight);
                // 消耗
                runMain.setCalorie((double) CaloriUtil.getCalories(runMain.getMileage(), runMain.getDuration()));
                runMain.setValidCalorie((double) CaloriUtil.getCalories(runMain.getValidMileage(),
                        runMain.getValidDurateion().intValue()));
                // The summary row is updated first, and then the last track is marked STOP and
                // saved.
                RunDBHelper.getRunMainDao().update(runMain);
                gpsTrack.setStatus(RunConst.RunStatus.STOP.ordinal());
                RunDBHelper.getGpsTrackDao().update(gpsTrack);
            }
        }
    }

    /**
     * 今日 跑步成绩 缓存
     */
    public static double getTodayCacheMileage() {
        // Adds up the valid mileage of the runs the DAO returns for the user and today's date,
        // formatted as yyyy-MM-dd from the current time in seconds. A null list gives 0.
        double mileage = 0;
        String today = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        List<RunMain> mRunCache = RunDBHelper.getRunMainDao().loadDateRunMain(AppContext.getUserId_2(), today);
        if (mRunCache != null) {
            for (RunMain cache : mRunCache) {
                mileage = mileage + cache.getValidMileage();
            }
        }
        return mileage;
    }

    /**
     * 今日 跑步成绩 缓存
     */
    public static float getTodayCacheTime() {
        // Same query as getTodayCacheMileage, but adds up valid duration as a float.
        float time = 0;
        String today = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        List<RunMain> mRunCache = RunDBHelper.getRunMainDao().loadDateRunMain(AppContext.getUserId_2(), today);
        if (mRunCache != null) {
            for (RunMain cache : mRunCache) {
                time = (float) (time + cache.getValidDurateion());
            }
        }
        return time;
    }

    /**
     * 今日 跑步成绩 缓存
     */
    public static double getTodayCacheMileageUpload(boolean upload) {
        // Like getTodayCacheMileage, but loadDateRunMainUpload also filters by the upload flag.
        double mileage = 0;
        String today = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        List<RunMain> mRunCache = RunDBHelper.getRunMainDao().loadDateRunMainUpload(AppContext.getUserId_2(), today, upload);
        if (mRunCache != null) {
            for (RunMain cache : mRunCache) {
                mileage = mileage + cache.getValidMileage();
            }
        }
        return mileage;
    }

    /**
     * 今日 跑步成绩 缓存
     */
    public static float getTodayCacheTimeUpload(boolean upload) {
        // Valid-duration total over today's runs, filtered by the upload flag.
        float time = 0;
        String today = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        List<RunMain> mRunCache = RunDBHelper.getRunMainDao().loadDateRunMainUpload(AppContext.getUserId_2(), today, upload);
        if (mRunCache != null) {
            for (RunMain cache : mRunCache) {
                time = (float) (time + cache.getValidDurateion());
            }
        }
        return time;
    }

    /**
     * Run 语音提示
     *
     * @return 1 默认
     */
    public static int getRunVoiceType() {
        // The preference defaults to 1 when nothing has been stored.
        return AppContext.getPreUtils().getInt("run_yy_type", 1);
    }

    public static void saveRunVoiceType(int type) {
        AppContext.getPreUtils().put("run_yy_type", type);
    }

    /**
     * Run 倒计时
     */
    public static boolean isAllowRunCountDown() {
        // The countdown flag defaults to true, and the stored countdown length below defaults to
        // 0.
        return AppContext.getPreUtils().getBoolean("RUN_COUNT_DOWN_SETTINGS", true);
    }

    /**
     * Run 倒计时
     */
    public static void allowRunCountDown(boolean isChecked) {
        AppContext.getPreUtils().put("RUN_COUNT_DOWN_SETTINGS", isChecked);
    }

    /**
     * Run 倒计时时间 秒
     */
    public static int getRunCountDownSetting() {
        return AppContext.getPreUtils().getInt("count_down", 0);
    }

    public static void saveRunCountDownSetting(int number) {
        AppContext.getPreUtils().put("count_down", number);
    }

    /**
     * Run 语音提示
     */
    public static boolean isAllowRunVoice() {
        // The voice flag defaults to true.
        return AppContext.getPreUtils().getBoolean("run_voice", true);
    }

    /**
     * Run 语音提示
     */
    public static void allowRunVoice(boolean isChecked) {
        AppContext.getPreUtils().put("run_voice", isChecked);
    }

    /**
     * Run 地图类型
     */
    public static void saveRunMapType(int autonaviMap) {
        AppContext.getPreUtils().put("map_type", autonaviMap);
    }

    /**
     * Run 地图类型
     */
    public static int getRunMapType() {
        // The map type and the position-share setting below both default to 0.
        return AppContext.getPreUtils().getInt("map_type", 0);
    }

    /**
     * Run 位置分享设置
     */
    public static int getRunShareSettings() {
        return AppContext.getPreUtils().getInt("run_settings_position_share", 0);
    }

    public static void saveRunShareSettings(int number) {
        AppContext.getPreUtils().put("run_settings_position_share", number);
    }

    /**
     * The timestamp is the current wall-clock time in milliseconds, not the Location's own time.
     * Mileage, total mileage and interval start at zero for the caller to fill in.
     */
    public static GpsTrack buildRunGpsTrack(Location location) {
        GpsTrack gpsTrack = new GpsTrack();
        gpsTrack.setTimestamp(System.currentTimeMillis());
        gpsTrack.setProvider(location.getProvider());
        gpsTrack.setLongitude(location.getLongitude());
        gpsTrack.setLatitude(location.getLatitude());
        gpsTrack.setAltitude(location.getAltitude());
        gpsTrack.setAccuracy(location.getAccuracy());
        gpsTrack.setSpeed(location.getSpeed());
        gpsTrack.setBearing(location.getBearing());
        gpsTrack.setMileage(0f);
        gpsTrack.setTotalMileage(0f);
        gpsTrack.setInterval(0);
        return gpsTrack;
    }

    /**
     * 检测 是否存在 未结束的 跑步
     */
    public static boolean isUnfinishRunExsit() {
        // True when the DAO finds an unfinished run for the current user.
        RunMain mRunMain = RunDBHelper.getRunMainDao().loadRunMainUnfinished(UserUtil.getUserId());
        return mRunMain == null ? false : true;
    }

    /**
     * Grades a track by its segment mileage: over 10000 gives 2; over 1000 up to 10000 gives 2
     * only if the interval is under 60000; strictly between 500 and 1000 gives 1; anything else
     * gives 0. Example: 1500 with an interval of 70000 gives 0, and exactly 1000 gives 0.
     */
    public static int isValidGps(GpsTrack track) {
        if (track.getMileage() > 10000) {
            return 2;
        }
        if (track.getMileage() > 1000 && track.getMileage() <= 10000 && track.getInterval() < 60000) {
            return 2;
        }
        if (track.getMileage() > 500 && track.getMileage() < 1000) {
            return 1;
        }
        return 0;
    }

    /**
     * 开始 暂停 时间
     */
    public static void saveRunPauseStartTime(long pauseStartTime) {
        // The pause start is stored until it is removed, and it reads back as 0 when absent.
        AppContext.getPreUtils().put("run_save_pause_start_time", pauseStartTime);
    }

    public static void removeRunPauseStartTime() {
        AppContext.getPreUtils().remove("run_save_pause_start_time");
    }

    public static long getRunPauseStartTime() {
        return AppContext.getPreUtils().getLong("run_save_pause_start_time", 0);
    }

    public static boolean hasGpsTrack(String routeId) {
        if (TextUtils.isEmpty(routeId)) {
            return false;
        }
        // Returns false for an empty route id without querying, and otherwise true when at least
        // one track row exists.
        long count = RunDBHelper.getGpsTrackDao().countGpsTrack(routeId);
        return count == 0 ? false : true;
    }

    /**
     * Groups the GPS tracks of status-3 100 m rows into runs of adjacent marks, where each mark is
     * exactly 100 m after the one before. Example: marks 300, 400 and 600 give two lists, the
     * tracks of 300 and 400 and then those of 600. With no rows, the result holds one empty list.
     */
    public static List<List<GpsTrack>> getIllegalGps(String routeId) {
        List<List<GpsTrack>> list = new ArrayList<>();
        List<HectometreAnalysis> haList = RunDBHelper.getHectometreAnalysisDao().loadStatusHectometreAnalysis(routeId, 3);
        List<GpsTrack> templist = new ArrayList<>();
        for (int i = 0; i < haList.size(); i++) {
            HectometreAnalysis ha = haList.get(i);
            List<GpsTrack> gpsTracks = RunDBHelper.getGpsTrackDao().loadIllegalGprsTrack(routeId, ha.getHectometre());

            if (i == 0) {
                templist.addAll(gpsTracks);
            } else {
                HectometreAnalysis haPre = haList.get(i - 1);
                if (ha.getHectometre() - haPre.getHectometre() == 100) {
                    templist.addAll(gpsTracks);
                } else {
                    list.add(templist);
                    templist = new ArrayList<>();
                    templist.addAll(gpsTracks);
                }
            }
        }
        list.add(templist);
        return list;
    }


    /**
     * 跑步锁屏类型
     */
    public static void saveRunScreenLockType(RunConst.RunScreenLockType type) {
        AppContext.getPreUtils().put("run_settings_screen_lock_type", type.ordinal());
    }

    /**
     * 跑步锁屏类型
     */
    public static RunConst.RunScreenLockType getRunLockScreenType() {
        int type = AppContext.getPreUtils().getInt("run_settings_screen_lock_type", RunConst.RunScreenLockType
                .VERTICAL.ordinal());
        // The stored int is used as an index into values(), so it must be a valid ordinal. The
        // default is VERTICAL.
        return RunConst.RunScreenLockType.values()[type];
    }

    /**
     * 跑步锁屏引导提示
     */
    public static boolean isRunScreenLockTipsEnable() {
        // The screen-lock tips flag defaults to false.
        return AppContext.getPreUtils().getBoolean("run_screen_lock_tips_enable", false);
    }

    /**
     * 跑步锁屏引导提示
     */
    public static void saveRunScreenLockTipsEnable(boolean enable) {
        AppContext.getPreUtils().put("run_screen_lock_tips_enable", enable);
    }

    /**
     * Returns 0 when mileage is below km or the valid share is under 80%, and also when there are
     * fewer than km kilometre rows. If mileage is below km + 1, all row durations are added up.
     * Otherwise it returns the smallest sum over every window of km consecutive rows. Example:
     * durations 300, 280 and 310 with km 2 give windows of 580 and 590, so 580.
     */
    private static double getFastTime(String routeId, int km) {
        RunMain mRunMain = RunDBHelper.getRunMainDao().loadRunMain(routeId);
        if (mRunMain.getMileage() < km || (mRunMain.getMileage() != 0 && mRunMain.getValidMileage() / mRunMain
                .getMileage() < 0.8)) {
            return 0;
        }
        List<KilometreAnalysis> list = RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(routeId);
        double time = 0;
        if (list.size() >= km) {
            if (mRunMain.getMileage() < km + 1) {
                for (KilometreAnalysis k : list) {
                    time = time + k.getDuration();
                }
            } else {
                for (int i = 0; i <= list.size() - km; i++) {
                    int t = 0;
                    for (int j = i; j < i + km; j++) {
                        // Window sums are kept in an int, so each step truncates any fraction.
                        t = (int) (t + list.get(j).getDuration());
                    }
                    if (i == 0 || t < time) {
                        time = t;
                    }
                }
            }
            return time;
        }
        return 0;
    }

    /**
     * The starting step count defaults to 0 when nothing has been stored.
     */
    public static void saveStartStepCount(int startStep) {
        AppContext.getPreUtils().put("run_step_start_count", startStep);
    }

    public static int getStartStepCount() {
        return AppContext.getPreUtils().getInt("run_step_start_count", 0);
    }

    /**
     * 设置自动暂停
     */
    public static void saveAutoPause(boolean enable) {
        // Auto-pause is stored here and reads back as false by default.
        AppContext.getPreUtils().put("run_settings_auto_pause", enable);
    }

    /**
     * 自动暂停
     */
    public static boolean isAutoPauseEnable() {
        return AppContext.getPreUtils().getBoolean("run_settings_auto_pause", false);
    }

}
