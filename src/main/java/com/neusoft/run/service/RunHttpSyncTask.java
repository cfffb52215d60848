/*
 * Synchronises one run between the local database and the server, and loads run history. For
 * upload, executeUpload reads the stored RunMain and fills in what is missing before onDataUpload
 * sends it. A missing start city comes from reverse geocoding the start point. Missing weather is
 * fetched only for a run that ended today. For download, executeDownload saves the server's run
 * summary and split analyses on a worker thread, then loadGPSInfos fetches and stores the track.
 * Results reach the registered RunHttpSyncListener as status codes, and the upload callbacks call
 * it directly, so register it before executeUpload.
 */
package com.neusoft.run.service;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.city.CityDBHelper;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.WeatherEntity;
import com.neusoft.core.entity.home.HomeWeatherEntity;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.home.WeatherUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.db.history.RunHistory;
import com.neusoft.run.db.history.RunHistoryMonth;
import com.neusoft.run.json.HectometreAnalysisJson;
import com.neusoft.run.json.KilometreAnalysisJson;
import com.neusoft.run.json.RunHistoryJson;
import com.neusoft.run.json.RunInfoJson;
import com.neusoft.run.utils.RunUtil;

import cz.msebera.android.httpclient.Header;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;


public class RunHttpSyncTask {


    private Context mContext;
    private RunHttpSyncListener mRunHttpSyncListener;

    /**
     * Codes reported to the listener: 0x00 and 0x01 through onHttpSyncSuccess, 0x02 to 0x04
     * through onHttpSyncFailure.
     */
    public static final int HTTP_SYNC_UPLOAD_SUCCESS = 0x00;
    public static final int HTTP_SYNC_DOWNLOAD_SUCCESS = 0x01;
    public static final int HTTP_SYNC_UPLOAD_ERROR = 0x02;
    public static final int HTTP_SYNC_UPLOAD_EXIST_ERROR = 0x03;

    public static final int HTTP_REQUEST_LOCATION_ERROR = 0x04;
    public static final int HTTP_REQUEST_WEATHER_ERROR = 0x05;

    private int mStatus;


    /**
     * Key of the RunMain row this task works on; executeDownload also parses it with
     * Long.parseLong, so for download it must be a decimal number or a NumberFormatException is
     * thrown before any request starts.
     */
    private String mRouteId;
    private long mUserId;

    /**
     * Leaves context, user, route and listener unset; only the run history methods, which read
     * none of them, work on an instance built this way.
     */
    public RunHttpSyncTask() {

    }

    public RunHttpSyncTask(Context mContext, long userId, String routeId) {
        this.mContext = mContext;
        this.mRouteId = routeId;
        this.mUserId = userId;
    }

    public void registerSyncListener(RunHttpSyncListener mRunHttpSyncListener) {
        this.mRunHttpSyncListener = mRunHttpSyncListener;
    }

    public enum SyncStatus {
        UPLOADING,
        DOWNLOADNG,
    }

    /**
     * Does nothing when no row exists for mRouteId. Otherwise it runs at most two lookups, each of
     * which continues into the next, and every branch that is not a lookup failure ends in
     * onDataUpload.
     */
    public void executeUpload() {
        RunMain mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mRouteId);
        if (mRunMain != null) {
            if (TextUtils.isEmpty(mRunMain.getStartCity())) {
                requestStartLocationInfo(mRunMain);
            } else {
                if (TextUtils.isEmpty(mRunMain.getWeather())) {
                    long endTime = mRunMain.getEndTime();
                    // Weather fetched now is stored only when getDaySpace between the run's end
                    // time and now (both in seconds, hence the division of the millisecond clock)
                    // is 0; an older run is uploaded with its weather field left empty.
                    if (DateUtil.getDaySpace(endTime, System.currentTimeMillis() / 1000) == 0) {
                        requestWeatherInfo(mRunMain);
                    } else {
                        onDataUpload(mRunMain);
                    }
                } else {
                    onDataUpload(mRunMain);
                }
            }
        }
    }

    /**
     * Every payload part is rebuilt by RunUtil from the route id alone, so the fields the lookups
     * wrote to the database must be saved before this runs.
     */
    private void onDataUpload(final RunMain mRunMain) {
        String routeId = mRunMain.getRouteId();
        FileInputStream screenShot = RunUtil.getMapScreenShot(mContext, routeId);
        RunInfoJson runInfoEntity = RunUtil.buildRunInfoJson(mContext, routeId);
        List<HectometreAnalysisJson> hectometreAnalysisJson = RunUtil.buildHectometreAnalysisJson(routeId);
        List<KilometreAnalysisJson> KilometreAnalysisJson = RunUtil.buildKilometreAnalysisJson(routeId);
        byte[] fileStream = RunUtil.buidGpsInfo(routeId);
        HttpRunApi.uploadRoute(screenShot, runInfoEntity, hectometreAnalysisJson, KilometreAnalysisJson, fileStream, new HttpRequestListener<CommonResp>(CommonResp.class) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(CommonResp obj) {
                // Status 0 is success. Status 2 means the server already has the route: the row is
                // still marked uploaded (upload = 1), yet the listener receives the exist error
                // through onHttpSyncFailure. Any other status leaves the row unmarked.
                if (obj.status == 0) {
                    mRunMain.setUpload(1);
                    RunDBHelper.getRunMainDao().update(mRunMain);
                    AppContext.showToast("上传成功");
                    mRunHttpSyncListener.onHttpSyncSuccess(HTTP_SYNC_UPLOAD_SUCCESS);
                } else if (obj.status == 2) {
                    AppContext.showToast("路线已经存在");
                    mRunMain.setUpload(1);
                    RunDBHelper.getRunMainDao().update(mRunMain);
                    mRunHttpSyncListener.onHttpSyncFailure(HTTP_SYNC_UPLOAD_EXIST_ERROR);
                } else {
                    AppContext.showToast("上传失败，请稍后再试");
                    mRunHttpSyncListener.onHttpSyncFailure(HTTP_SYNC_UPLOAD_ERROR);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppContext.showToast("上传失败，请稍后再试");
                mRunHttpSyncListener.onHttpSyncFailure(HTTP_SYNC_UPLOAD_ERROR);
            }
        });
    }

    /**
     * Reverse geocodes the run's start latitude and longitude, saves city and district on the row,
     * then continues exactly as executeUpload does once a city is present.
     */
    private void requestStartLocationInfo(final RunMain mRunMain) {
        double latitude = mRunMain.getSLat();
        double longitude = mRunMain.getSLon();
        LatLng endLatlng = LocationUtil.getLatlng(latitude, longitude);
        LocationService.requestLoactionAddress(mContext, endLatlng, new LocationService.LocationAddressListener() {

            @Override
            public void onSuccess(RegeocodeAddress regeocodeAddress) {
                // A null geocode result still saves empty strings, and an empty start city sends
                // the next executeUpload through geocoding again.
                String startCity = "";
                String startAdr = "";
                if (regeocodeAddress != null) {
                    if (!TextUtils.isEmpty(regeocodeAddress.getCity())) {
                        // Every occurrence of the character is removed from the city name;
                        // requestWeatherInfo later looks up the weather code by this stripped
                        // name.
                        startCity = regeocodeAddress.getCity().replace("市", "");
                    }

                    startAdr = StringUtil.getText(regeocodeAddress.getDistrict());
                }
                mRunMain.setStartCity(startCity);
                mRunMain.setStartAddress(startAdr);
                RunDBHelper.getRunMainDao().update(mRunMain);
                // The weather check runs only after the city is saved, because requestWeatherInfo
                // derives its city code from getStartCity.
                if (TextUtils.isEmpty(mRunMain.getWeather())) {
                    long endTime = mRunMain.getEndTime();
                    if (DateUtil.getDaySpace(endTime, System.currentTimeMillis() / 1000) == 0) {
                        requestWeatherInfo(mRunMain);
                    } else {
                        onDataUpload(mRunMain);
                    }
                } else {
                    onDataUpload(mRunMain);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // A geocode failure ends the sync without uploading; the row keeps its empty city.
                AppContext.showToast("无法获取位置信息，请稍后再试");
                mRunHttpSyncListener.onHttpSyncFailure(HTTP_REQUEST_LOCATION_ERROR);
            }
        });
    }


    /**
     * Weather is optional for upload. A null body, an HTTP failure or a parse exception each skip
     * saving weather and still call onDataUpload exactly once.
     */
    private void requestWeatherInfo(final RunMain mRunMain) {
        String cityCode = CityDBHelper.loadCityWeatherCode(mRunMain.getStartCity());
        HttpHomeApi mHttpApi = new HttpHomeApi(mContext);
        mHttpApi.getWeatherInfo(cityCode, new HttpSimpleRequestListener() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(String responseBody) {
                if (responseBody != null) {
                    try {
                        HomeWeatherEntity mWeatherEntity = WeatherUtil.parseWeatherFromXiaoMi(responseBody);
                        // Also refreshes the app-wide weather cache with the freshly parsed
                        // entity.
                        WeatherUtil.saveWeatherCache(AppContext.getInstance(), mWeatherEntity);
                        RunInfoJson mRunInfoJson = new RunInfoJson();
                        RunInfoJson.WeatherInfo mWeatherInfo = mRunInfoJson.new WeatherInfo();
                        mWeatherInfo.weather = mWeatherEntity.getDesc();
                        mWeatherInfo.temperature = mWeatherEntity.getTemp();
                        mWeatherInfo.PM25 = mWeatherEntity.getPm2_5();
                        mWeatherInfo.PM25Description = "";
                        mWeatherInfo.humidity = mWeatherEntity.getWet();
                        mWeatherInfo.wind = mWeatherEntity.getWind();
                        // The JSON is passed through StringUtil.replaceEscape before storage,
                        // unlike the download path, which stores raw Gson output.
                        mRunMain.setWeather(StringUtil.replaceEscape(new Gson().toJson(mWeatherInfo)));
                        RunDBHelper.getRunMainDao().update(mRunMain);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block makes the upload run even when parsing or saving
                        // throws, so a weather problem never blocks the sync.
                        onDataUpload(mRunMain);
                    }
                } else {
                    onDataUpload(mRunMain);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onDataUpload(mRunMain);
            }
        });
    }


    /**
     * Only this path calls the listener's onStart, and it checks for a null listener there.
     * Nothing is reported when the response object is null.
     */
    public void executeDownload() {
        HttpRunApi.getInstance(mContext).getRunInfoW(Long.parseLong(mRouteId), new HttpRequestListener<RunInfoWEntity>(RunInfoWEntity.class) {

            @Override
            public void onStart() {
                if (mRunHttpSyncListener != null) {
                    mRunHttpSyncListener.onStart();
                }
            }

            @Override
            public void onResponse(final RunInfoWEntity obj) {

                if (obj != null) {
                    try {
                        // observeOn(newThread) moves the database writes in doOnNext off the main
                        // thread. The second observeOn returns to the main thread to start the GPS
                        // request. The surrounding try only covers building the chain.
                        Observable.just(obj).observeOn(Schedulers.newThread()).doOnNext(new Action1<RunInfoWEntity>() {

                            @Override
                            public void call(RunInfoWEntity obj) {
                                // runTime and startTime both take the server's start time. status
                                // and upload are set to 1 because the row already exists on the
                                // server. calorie and validCalorie share one value.
                                RunMain mRunMain = new RunMain();
                                mRunMain.setRouteId(mRouteId);
                                mRunMain.setUserId(mUserId);
                                mRunMain.setRunTime((long) obj.getStartTime());
                                mRunMain.setStartTime((long) obj.getStartTime());
                                mRunMain.setEndTime((long) obj.getStopTime());
                                WeatherEntity weather = obj.getWeather();
                                // Without server weather, the start city and weather stay unset on
                                // the new row.
                                if (weather != null) {
                                    mRunMain.setStartCity(obj.getWeather().getCity());
                                    RunInfoJson mRunInfoJson = new RunInfoJson();
                                    RunInfoJson.WeatherInfo mWeatherInfo = mRunInfoJson.new WeatherInfo();
                                    mWeatherInfo.weather = weather.getDesc();
                                    mWeatherInfo.temperature = weather.getTemp();
                                    mWeatherInfo.PM25 = weather.getPm2_5();
                                    mWeatherInfo.PM25Description = "";
                                    mWeatherInfo.humidity = weather.getWet();
                                    mWeatherInfo.wind = weather.getWind();
                                    mRunMain.setWeather(new Gson().toJson(mWeatherInfo));
                                }

                                mRunMain.setStartAddress(obj.getStartPlace());
                                mRunMain.setEndCity("");
                                mRunMain.setEndAddress(obj.getEplace());
                                mRunMain.setMileage((float) obj.getRecordMileage());
                                mRunMain.setDuration((int) obj.getTimeCost());
                                mRunMain.setSteps(obj.getNumberOfSteps());
                                mRunMain.setSLat(obj.getSlat());
                                mRunMain.setSLon(obj.getSlng());
                                mRunMain.setELat(obj.getLatitude());
                                mRunMain.setELon(obj.getLongitude());
                                mRunMain.setClimb((float) obj.getClimb());
                                mRunMain.setValidMileage(obj.getLength());
                                mRunMain.setValidDurateion(obj.getTimespan());
                                mRunMain.setValidSteps((double) obj.getValidNumberOfSteps());
                                mRunMain.setStatus(1);
                                mRunMain.setUpload(1);
                                mRunMain.setAvgHeight(obj.avgHeight);
                                mRunMain.setCalorie(obj.getCalorie());
                                mRunMain.setValidCalorie(obj.getCalorie());


                                // Per-100 m splits; distanceToOrigin is truncated by the int cast,
                                // e.g. 250.7 becomes 250.
                                List<HectometreAnalysis> hal = new ArrayList<HectometreAnalysis>();
                                if (obj.getHectometreAnalyses() != null) {
                                    for (final RunInfoWEntity.HMAnalyses hmAnalyses : obj.getHectometreAnalyses()) {
                                        HectometreAnalysis ha = new HectometreAnalysis();
                                        ha.setRouteId(mRouteId);
                                        ha.setLongitude(hmAnalyses.getLongitude());
                                        ha.setLatitude(hmAnalyses.getLatitude());
                                        ha.setHectometre((int) hmAnalyses.getDistanceToOrigin());
                                        ha.setDuration((float) hmAnalyses.getTimeCost());
                                        ha.setTimestamp((long) hmAnalyses.getTime());
                                        ha.setSteps((float) hmAnalyses.getStepCount());
                                        ha.setStatus(hmAnalyses.getStatus());
                                        hal.add(ha);
                                    }
                                }
                                List<KilometreAnalysis> kal = new ArrayList<KilometreAnalysis>();
                                if (obj.getKilometreAnalyses() != null) {
                                    for (final RunInfoWEntity.KMAnalyses kma : obj.getKilometreAnalyses()) {
                                        KilometreAnalysis k = new KilometreAnalysis();
                                        k.setRouteId(mRouteId);
                                        k.setLongitude(kma.getLongitude());
                                        k.setLatitude(kma.getLatitude());
                                        // Converts metres to a zero-based kilometre index: 1000 m
                                        // gives 0.0 and 3000 m gives 2.0, so the split ending at
                                        // the first kilometre is stored as 0.
                                        k.setKilometre((float) (kma.getDistanceToOrigin() / 1000.00 - 1));
                                        k.setDuration((float) kma.getTimeCost());
                                        k.setSteps((float) kma.getStepCount());
                                        k.setFloorsAscended((float) kma.getFloorsAscended());
                                        k.setFloorsDescended((float) kma.getFloorsDescended());
                                        kal.add(k);
                                    }
                                }
                                // insertOrReplace overwrites rows with the same key, so
                                // downloading the same route again replaces rather than
                                // duplicates.
                                RunDBHelper.getRunMainDao().insertOrReplace(mRunMain);
                                RunDBHelper.getKilometreAnalysisDao().insertOrReplaceInTx(kal);
                                RunDBHelper.getHectometreAnalysisDao().insertOrReplaceInTx(hal);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RunInfoWEntity>() {

                            @Override
                            public void call(RunInfoWEntity runInfoWEntity) {
                                // Uses the route id carried by the server entity for the request;
                                // the parsed GPS rows are tagged with mRouteId instead.
                                loadGPSInfos(runInfoWEntity.getRouteId());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Downloads the raw track bytes, parses them into GpsTrack rows on a worker thread, then
     * reports download success on the main thread. A null result, a request failure or a parse
     * error produce no listener callback.
     */
    private void loadGPSInfos(long routeId) {
        HttpRunApi.getInstance(mContext).getRouteContent(routeId, new HttpResponeListener<byte[]>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void responeData(byte[] result) {
                if (result != null) {
                    Observable.just(result).observeOn(Schedulers.newThread()).doOnNext(new Action1<byte[]>() {

                        @Override
                        public void call(byte[] bytes) {
                            List<GpsTrack> gpsTrackList = RunUtil.parseGps(bytes, mRouteId);
                            RunDBHelper.getGpsTrackDao().insertOrReplaceInTx(gpsTrackList);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<byte[]>() {

                        @Override
                        public void call(byte[] bytes) {
                            dismissLoadingDialog();
                            mRunHttpSyncListener.onHttpSyncSuccess(HTTP_SYNC_DOWNLOAD_SUCCESS);
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            dismissLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error, String message) {

            }
        });
    }

    /**
     * The remote path is taken only when a network is present and timeStamp falls in the current
     * month; older months and offline use the local database synchronously. Either way the
     * listener receives a List<RunHistory> through its raw onResponse.
     */
    public void loadRunHistory(long userId, long timeStamp, int endFlag, HttpRequestListener listener) {
        if (NetworkUtil.hasNetwork(AppContext.getInstance()) && DateUtil.isThisMonth(timeStamp)) {
            loadRunHistoryRemote(userId, timeStamp, endFlag, listener);
        } else {
            List<RunHistory> runHistoryList = loadRunHistoryLocal(userId, timeStamp, endFlag);
            listener.onResponse(runHistoryList);
        }
    }

    private void loadRunHistoryRemote(final long userId, final long timeStamp, final int endFlag, final HttpRequestListener listener) {
        String currentYM = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyyMM");
        String targetYM = DateUtil.formatDate(timeStamp, "yyyyMM");
        // If this user already has history rows, only the current month is refreshed. Otherwise
        // the whole history is fetched once, from a fixed earliest month up to the current one.
        if (RunDBHelper.getRunHistoryDao().isRunHistoryExsit(userId)) {
            // The caller has already checked isThisMonth, so this normally holds; otherwise local
            // rows are returned without a request.
            if (currentYM.equals(targetYM)) {
                HttpRunApi.getRunHistoryByMonthV2(userId, targetYM, currentYM, 1, new HttpRequestListener<RunHistoryJson>() {

                    @Override
                    public void onResponse(RunHistoryJson response) {
                        // A non-zero status or a null list leaves the listener uncalled.
                        if (response.status == 0 && response.runlist != null) {
                            for (RunHistoryMonth month : response.runlist) {
                                RunHistoryMonth loadRunHistoryMonth = RunDBHelper.getRunHistoryMonthDao().loadRunHistoryMonth(month.getMonth(), userId);
                                if (loadRunHistoryMonth == null) {
                                    month.setUserId(userId);
                                    RunDBHelper.getRunHistoryMonthDao().insert(month);
                                } else {
                                    // For a month already stored, only its sum length is updated;
                                    // its runs are upserted individually below.
                                    loadRunHistoryMonth.setSumLength(month.getSumLength());
                                    RunDBHelper.getRunHistoryMonthDao().update(loadRunHistoryMonth);
                                }
                                RunDBHelper.getRunHistoryDao().insertOrReplaceInTx(month.monthList);
                            }
                            if (listener != null) {
                                listener.onResponse(loadRunHistoryLocal(userId, timeStamp, endFlag));
                            }
                        }
                    }
                });
            } else {
                List<RunHistory> runHistoryList = loadRunHistoryLocal(userId, timeStamp, endFlag);
                listener.onResponse(runHistoryList);
            }
        } else {
            HttpRunApi.getRunHistoryByMonthV2(userId, "201201", currentYM, 1, new HttpRequestListener<RunHistoryJson>() {

                @Override
                public void onResponse(RunHistoryJson response) {
                    if (response.status == 0 && response.runlist != null) {

                        for (RunHistoryMonth month : response.runlist) {
                            RunHistoryMonth loadRunHistoryMonth = RunDBHelper.getRunHistoryMonthDao().loadRunHistoryMonth(month.getMonth(), userId);
                            // Unlike the refresh branch, an existing month row is left as is
                            // during the full fetch; only missing months are inserted.
                            if (loadRunHistoryMonth == null) {
                                month.setUserId(userId);
                                RunDBHelper.getRunHistoryMonthDao().insert(month);
                            }
                            RunDBHelper.getRunHistoryDao().insertOrReplaceInTx(month.monthList);
                        }
                        if (listener != null) {
                            // Both remote branches answer from the local database after saving, so
                            // callers always get the same list shape as offline.
                            listener.onResponse(loadRunHistoryLocal(userId, timeStamp, endFlag));
                        }
                    }
                }
            });
        }

    }

    /**
     * Copies the DAO result into a new ArrayList, so the caller gets its own mutable list.
     */
    public List<RunHistory> loadRunHistoryLocal(long userId, long timeStamp, int endFlag) {
        List<RunHistory> mList = new ArrayList<RunHistory>();
        List<RunHistory> runHistoryList = RunDBHelper.getRunHistoryDao().loadRunHistory(timeStamp, userId, endFlag);
        mList.addAll(runHistoryList);
        return mList;
    }

    /**
     * Cancels every request on the shared app HTTP client, not only this task's, then reports the
     * cancel.
     */
    public void cancelSync() {
        AppContext.getHttpClient().cancelAllRequests(true);
        mRunHttpSyncListener.onHttpSyncCancel();
    }

    /**
     * onStart is only called by executeDownload; upload reports only success, failure or cancel.
     */
    public interface RunHttpSyncListener {
        public void onStart();

        public void onHttpSyncSuccess(int status);


        public void onHttpSyncFailure(int type);

        public void onHttpSyncCancel();
    }
}
