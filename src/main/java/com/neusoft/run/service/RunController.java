/*
 * Records one run by turning location fixes, step counts and timer ticks into stored track points,
 * a run summary row and per-minute, per-hundred-metre and per-kilometre analysis rows, and
 * announces changes through broadcast Intents and RxBus events. runStart or runShareStart only
 * sets the START status; the next location fix creates the route id and summary row, starts the
 * ticker and switches to RUNNING. Pause, resume, auto-pause and recovery share mRunStatus,
 * mLastGpsTrack, mPauseTime and a persisted pause start time, and run time is always derived from
 * the wall-clock start minus paused seconds. runFinish closes the last partial kilometre, marks
 * the last point STOP, saves the run and releases the GPS, step and timer services, leaving those
 * fields null.
 */
package com.neusoft.run.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.app.RxBus;
import com.neusoft.core.db.city.CityDBHelper;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.home.HomeWeatherEntity;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.client.LocationClient;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.home.WeatherUtil;
import com.neusoft.core.utils.notification.NotificationHelper;
import com.neusoft.core.utils.run.Gps;
import com.neusoft.core.utils.run.GpsUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.voice.RunSpeecher;
import com.neusoft.library.util.LogUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.db.MinuteAnalysis;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.json.RunInfoJson;
import com.neusoft.run.logic.analyse.AnalyseSubject;
import com.neusoft.run.logic.analyse.RunMileageAnalyser;
import com.neusoft.run.service.step.StepService;
import com.neusoft.run.utils.RunUtil;

import java.util.List;

/**
 * Records one run; CoreService creates it and hands it out as its binder.
 */
public class RunController extends Binder implements ICoreService {

    /**
     * Latest step count from the step service; each track point and minute row records it, and the
     * auto-pause check compares it with mLastStep.
     */
    private int mSteps = 0;
    /**
     * Run start in epoch seconds, set on the first fix or loaded from the summary row; zero means
     * unknown, and getRunTime then tries to reload it.
     */
    private long mStartTime;
    /**
     * Seconds of active running as last computed by getRunTime, cached on each active tick and at
     * finish.
     */
    private int mRunTime;
    /**
     * START lasts only until the first location fix, and RESUME only until the next fix after a
     * resume; STOP is both the initial and the final state.
     */
    private RunConst.RunStatus mRunStatus = RunConst.RunStatus.STOP;
    /**
     * Paused seconds of completed pauses only; a pause in progress is added separately from the
     * saved pause start time.
     */
    private int mPauseTime;
    private Context mContext;
    //实际路径id，与RunMain里routeId对应
    private String mRouteId;
    private GpsService mGpsService;
    private StepService mStepService;
    private TimeTicker mTimeTicker;
    /**
     * Becomes true when the first fix creates the run or when a run is recovered, and is not reset
     * by finish.
     */
    private boolean isRunStarted = false;
    /**
     * While true, each tick refreshes the ongoing-run notification, even when paused.
     */
    private boolean isForeground = true;

    /**
     * Most recent stored track point; the next fix's mileage is measured from it, and it is passed
     * to the analysers as the previous point.
     */
    private GpsTrack mLastGpsTrack;
    /**
     * Set by runShareStart or restored from the summary row; enables live location messages
     * through LocationClient.
     */
    private boolean isRunShare;

    /**
     * Summary row created on the first fix; asynchronous callbacks reload it by route id when this
     * field is null.
     */
    private RunMain mRunMain;
    /**
     * Latest point built in START or running states, whether or not it is later stored;
     * timeAnalysis reads its total mileage.
     */
    private GpsTrack mRunGps;

    private final int MSG_AUTO_PAUSE_TICKER = 1;
    /**
     * Runs the auto-pause check on the main thread; each message reschedules itself 5 seconds
     * later, so only removeMessages ends the chain.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_PAUSE_TICKER:
                    if (RunUtil.isAutoPauseEnable()) {
                        // Five or fewer new steps since the previous check counts as standing
                        // still: mSteps 120 against mLastStep 117 pauses the run, while 130
                        // against 117 resumes a paused one.
                        if ((mSteps - mLastStep) <= 5) {
                            if (mRunStatus != RunConst.RunStatus.PAUSE) {
                                runPause();
                                sendStatusBoradcast(RunConst.RunStatus.PAUSE);
                            }
                        } else {
                            if (mRunStatus == RunConst.RunStatus.PAUSE) {
                                runResume();
                                sendStatusBoradcast(RunConst.RunStatus.RESUME);
                            }
                        }
                        // The baseline moves on every enabled check, so each 5-second window is
                        // measured only from the check before it.
                        mLastStep = mSteps;
                    }
                    // Rescheduled even when auto-pause is disabled, so turning it back on takes
                    // effect without posting a new message.
                    mHandler.sendEmptyMessageDelayed(MSG_AUTO_PAUSE_TICKER, 5000);
                    break;
            }
        }
    };

    private StepService.OnStepChangedListener mOnStepChangedListener = new StepService.OnStepChangedListener() {
        @Override
        public void onStepCountChanged(int stepCount) {
            // The reported count replaces mSteps rather than being added to it.
            mSteps = stepCount;
        }
    };

    /**
     * Tells listeners that auto-pause changed the status; the extra carries the RunStatus enum
     * value.
     */
    private void sendStatusBoradcast(RunConst.RunStatus status) {
        Intent intent = new Intent("com.neusoft.run.intent.action.ACTION_RUN_STATUS_CHANGED");
        intent.putExtra("run_intent_status", status);
        mContext.sendBroadcast(intent);
    }

    private TimeTicker.TimeTickListener mTimeTaskListener = new TimeTicker.TimeTickListener() {
        @Override
        public void onTimeTick() {
            // Run time, its broadcast and the minute check happen only while the run is neither
            // paused nor stopped.
            if (mRunStatus != RunConst.RunStatus.PAUSE && mRunStatus != RunConst.RunStatus.STOP) {
                mRunTime = getRunTime();
                Intent intent = new Intent("com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK");
                intent.putExtra("run_intent_time", mRunTime);
                mContext.sendBroadcast(intent);

                timeAnalysis();
            }
            if (isForeground) {
                notificationRunInfo();
            }
        }
    };

    private void notificationRunInfo() {
        // The notification shows distance 0 until the first track point has been stored.
        if (mLastGpsTrack != null) {
            NotificationHelper.notifyRunInfos(mContext, mRunTime, mLastGpsTrack.getTotalMileage());
        } else {
            NotificationHelper.notifyRunInfos(mContext, mRunTime, 0);
        }
    }

    /**
     * Handles each fix: builds a track point, creates the run on the first fix after start, then
     * stores, drops or splits the track according to RunUtil.isValidGps.
     */
    private GpsService.GpsLocationUpdateListener mGpsLocationUpdateListener = new GpsService.GpsLocationUpdateListener() {
        @Override
        public void onGpsLocationUpdate(Location data) {
            GpsTrack gpsTrack = buildGpsTrack(data);

            // The start coordinate and start time of the run come from this first fix, not from
            // the moment runStart was called.
            if (mRunStatus == RunConst.RunStatus.START) {
                isRunStarted = true;
                // buildGpsTrack stamped this first point with the previous route id, so the new id
                // is set on it here before anything is saved.
                mRouteId = RunUtil.createRouteId();
                gpsTrack.setRouteId(mRouteId);
                saveRunStart(gpsTrack);
                mTimeTicker.start();
                mRunStatus = RunConst.RunStatus.RUNNING;

                if (isRunShare) {
                    // The shared position is converted from GCJ-02 to WGS-84 before it is sent.
                    Gps gps = GpsUtil.gcj_To_Gps84(gpsTrack.getLatitude(), gpsTrack.getLongitude());
                    RunLocation rl = new RunLocation();
                    rl.setLatitude(gps.getWgLat());
                    rl.setLongitude(gps.getWgLon());
                    rl.setRouteId(mRouteId);
                    // The start message goes out only when a socket session exists.
                    if (SocketService.getSession() != null && isRunShare) {
                        LocationClient.sendRunShareStart(rl, mRouteId);
                    }
                }
            } else if (mRunStatus == RunConst.RunStatus.RESUME) {
                // The point for this fix was already built with RESUME status and zero segment
                // mileage; later fixes measure distance again.
                mRunStatus = RunConst.RunStatus.RUNNING;
            }

            // Before runStart and after runFinish the status is STOP, so fixes arriving then are
            // ignored.
            if (mRunStatus != RunConst.RunStatus.STOP) {
                if (RunUtil.isValidGps(gpsTrack) == 0) {
                    // Inserted first so the row id exists before the broadcast and before the
                    // analysers see the point.
                    long id = RunDBHelper.getGpsTrackDao().insert(gpsTrack);

                    sendGpsBroadCast(id);

                    gpsTrack.setId(id);

                    // On the first stored point the previous point passed to the analysers is
                    // null.
                    mAnalyseSubject.analyse(mLastGpsTrack, gpsTrack);
                    mLastGpsTrack = gpsTrack;

                    if (isRunShare) {
                        runShareUpdate(gpsTrack);
                    }

                } else if (RunUtil.isValidGps(gpsTrack) == 1) {
                    //不处理
                } else if (RunUtil.isValidGps(gpsTrack) == 2) {
                    // Code 2 splits the track: the previous stored point is relabelled PAUSE and
                    // this fix is stored as RESUME with zero segment mileage, so the gap between
                    // them adds no distance.
                    mLastGpsTrack.setStatus(RunConst.RunStatus.PAUSE.ordinal());
                    RunDBHelper.getGpsTrackDao().update(mLastGpsTrack);
                    sendGpsBroadCast(mLastGpsTrack.getId());

                    gpsTrack.setStatus(RunConst.RunStatus.RESUME.ordinal());
                    gpsTrack.setMileage(0);
                    gpsTrack.setTotalMileage(mLastGpsTrack.getTotalMileage());

                    long resumeId = RunDBHelper.getGpsTrackDao().insert(gpsTrack);
                    sendGpsBroadCast(resumeId);
                    gpsTrack.setId(resumeId);
                    mLastGpsTrack = gpsTrack;
                }
            }

        }

        // Sends the live position with an upload time in epoch seconds and the fix's speed.
        private void runShareUpdate(GpsTrack gpsTrack) {
            RunLocation runLocation = new RunLocation();
            Gps gps = GpsUtil.gcj_To_Gps84(gpsTrack.getLatitude(), gpsTrack.getLongitude());
            runLocation.setLatitude(gps.getWgLat());
            runLocation.setLongitude(gps.getWgLon());
            runLocation.setUploadTime(System.currentTimeMillis() / 1000);
            runLocation.setSpeed(gpsTrack.getSpeed());
            LocationClient.sendMyLocation(runLocation);
        }

        // Stamps the point with the current run time and steps; segment mileage, total and
        // interval then depend on status, and START, RESUME and PAUSE points add no distance.
        private GpsTrack buildGpsTrack(Location data) {
            GpsTrack gpsTrack = RunUtil.buildRunGpsTrack(data);
            gpsTrack.setTime(mRunTime);
            gpsTrack.setSteps(mSteps);
            gpsTrack.setMileage(0);
            gpsTrack.setTotalMileage(0);
            gpsTrack.setInterval(0);

            if (mRunStatus == RunConst.RunStatus.START) {
                mRunGps = gpsTrack;
                gpsTrack.setStatus(RunConst.RunStatus.START.ordinal());
                gpsTrack.setMileage(0);
                gpsTrack.setTotalMileage(0);
                gpsTrack.setInterval(0);
            } else if (mRunStatus == RunConst.RunStatus.RESUME || mRunStatus == RunConst.RunStatus.PAUSE) {
                gpsTrack.setStatus(mRunStatus.ordinal());
                if (mLastGpsTrack != null) {
                    gpsTrack.setMileage(0);
                    gpsTrack.setTotalMileage(mLastGpsTrack.getTotalMileage());
                    gpsTrack.setInterval(0);
                }
            } else {
                gpsTrack.setStatus(mRunStatus.ordinal());
                if (mLastGpsTrack != null) {
                    // Example: a last total of 2350 m and a 12 m segment give a total of 2362 m;
                    // the interval is the raw timestamp difference between the two points.
                    float mileage = RunUtil.calculateMileage(gpsTrack, mLastGpsTrack);
                    gpsTrack.setMileage(mileage);
                    gpsTrack.setTotalMileage(mLastGpsTrack.getTotalMileage() + mileage);
                    gpsTrack.setInterval((int) (gpsTrack.getTimestamp() - mLastGpsTrack.getTimestamp()));
                }
                // mRunGps is updated here whether or not the point is later accepted.
                mRunGps = gpsTrack;
            }
            // On the first fix mRouteId still holds its previous value; the caller replaces it.
            gpsTrack.setRouteId(mRouteId);

            return gpsTrack;
        }
    };

    /**
     * Listeners receive only the row id and must read the point from the database.
     */
    private void sendGpsBroadCast(long id) {
        Intent intent = new Intent("com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE");
        intent.putExtra("run_intent_location_index", id);
        mContext.sendBroadcast(intent);
    }

    public String getRouteId() {
        return mRouteId;
    }

    public void setRouteId(String mRouteId) {
        this.mRouteId = mRouteId;
    }

    public RunMain getRunMain() {
        return mRunMain;
    }

    public void setRunMain(RunMain mRunMain) {
        this.mRunMain = mRunMain;
    }

    public boolean isRunShare() {
        return isRunShare;
    }

    //分析接口定义
    AnalyseSubject mAnalyseSubject;

    /**
     * Receives per-100 m and per-kilometre results, stores them and posts RxBus events.
     */
    RunMileageAnalyser mRunMileageAnalyser = new RunMileageAnalyser() {

        @Override
        public void onHmAnalyseResult(HectometreAnalysis hma) {
            //发送百米通知
            RxBus.getInstance().post("run_message_hectometre", hma.getHectometre());
            //保存
            RunDBHelper.getHectometreAnalysisDao().insert(hma);
        }

        @Override
        public void onKmAnalyseResult(KilometreAnalysis kma) {
            //保存每公里分析结果
            RunDBHelper.getKilometreAnalysisDao().insert(kma);
            //发送公里通知
            int index = kma.getKilometre().intValue();
            // The kilometre index counts from 0, so index 0 makes the voice prompt announce 1000
            // m, with that kilometre's duration as its pace and total run time over total distance
            // as the average pace.
            RxBus.getInstance().post("RUN_MESSAGE_KILOMETRE", index);
            //语音提示
            RunSpeecher.playRunLength((index + 1) * 1000, mRunTime, RunUtil.getPaceFormatter(kma.getDuration(), 1000), RunUtil.getPaceFormatter(mRunTime, (index + 1) * 1000));
        }

    };

    /**
     * Registers itself as listener on the GPS and step singletons and on a new ticker; the ticker
     * is not started until the first fix.
     */
    public RunController(Context context) {
        mContext = context;

        mGpsService = GpsService.getInstance(context);
        mGpsService.setGpsLocationUpdateListener(mGpsLocationUpdateListener);

        mStepService = StepService.getInstance(context);
        mStepService.setOnStepChangedListener(mOnStepChangedListener);

        mTimeTicker = new TimeTicker();
        mTimeTicker.registerTimeTickListener(mTimeTaskListener);

        mAnalyseSubject = new AnalyseSubject();
        mAnalyseSubject.add(mRunMileageAnalyser);
    }

    public RunConst.RunStatus getRunStatus() {
        return mRunStatus;
    }

    /**
     * Clears any saved pause start so a pause left from an earlier run is not subtracted from this
     * one.
     */
    public void runStart() {
        mRunStatus = RunConst.RunStatus.START;
        RunSpeecher.playRunStart(mContext);
        RunUtil.removeRunPauseStartTime();
    }

    /**
     * Creates and inserts the summary with zero counters and status 0, then fills city, address
     * and weather asynchronously, and starts the auto-pause chain if enabled.
     */
    private void saveRunStart(GpsTrack gpsTrack) {
        mRunMain = new RunMain();
        mRunMain.setRouteId(mRouteId);
        mRunMain.setSLat(gpsTrack.getLatitude());
        mRunMain.setSLon(gpsTrack.getLongitude());
        mRunMain.setUserId(UserUtil.getUserId());
        // Epoch seconds, matching the System.currentTimeMillis() / 1000 arithmetic in getRunTime
        // and runResume.
        mStartTime = System.currentTimeMillis() / 1000;
        mRunMain.setStartTime(mStartTime);
        mRunMain.setRunTime(0L);
        mRunMain.setPauseTime(0);
        mRunMain.setMileage(0f);
        mRunMain.setSteps(0);
        mRunMain.setDuration(0);
        mRunMain.setPauseTime(0);
        mRunMain.setShare(isRunShare ? 1 : 0);
        mRunMain.setStatus(0);
        mRunMain.setUpload(0);

        RunDBHelper.getRunMainDao().insert(mRunMain);

        initStartLocation(gpsTrack.getLatitude(), gpsTrack.getLongitude());

        if (RunUtil.isAutoPauseEnable()) {
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_PAUSE_TICKER, 5000);
        }

    }

    /**
     * Reverse geocoding is attempted only with a network connection; on failure or without network
     * the start city, address and weather stay unset.
     */
    private void initStartLocation(double latitude, double longitude) {
        LatLng latLng = LocationUtil.getLatlng(latitude, longitude);
        if (NetworkUtil.hasNetwork(mContext)) {
            LocationService.requestLoactionAddress(mContext, latLng, new LocationService.LocationAddressListener() {
                @Override
                public void onSuccess(RegeocodeAddress result) {
                    // Stored city and address are the fallback when the lookup result is null or
                    // has no city.
                    String city = LocationUtil.getCity();
                    String address = LocationUtil.getAddress();

                    if (result != null) {
                        if (!TextUtils.isEmpty(result.getCity())) {
                            // Every 市 character is removed from the city name before it is saved
                            // and used for the weather lookup.
                            city = result.getCity().replace("市", "");
                        }
                        address = StringUtil.getText(result.getDistrict());
                    }

                    // The field may be null if it was cleared meanwhile, so the row is reloaded by
                    // route id.
                    if (mRunMain == null) {
                        mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mRouteId);
                    }
                    mRunMain.setStartCity(city);
                    mRunMain.setStartAddress(address);
                    RunDBHelper.getRunMainDao().update(mRunMain);

                    initWeather(city);
                }

                @Override
                public void onFailure(int errorCode) {
                }
            });
        }
    }

    /**
     * Maps the city to a weather code, fetches the weather, caches it and stores a summary as JSON
     * in the run row; any exception during parsing or saving is caught and printed.
     */
    private void initWeather(String weatherCity) {

        String code = CityDBHelper.loadCityWeatherCode(weatherCity);

        new HttpHomeApi(mContext).getWeatherInfo(code, new HttpSimpleRequestListener() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        // 解析小米天气信息
                        HomeWeatherEntity mWeather = WeatherUtil.parseWeatherFromXiaoMi(result);
                        //保存天气
                        WeatherUtil.saveWeatherCache(AppContext.getInstance(), mWeather);

                        RunInfoJson runInfoJson = new RunInfoJson();
                        RunInfoJson.WeatherInfo info = runInfoJson.new WeatherInfo();
                        info.weather = mWeather.getDesc();
                        info.temperature = mWeather.getTemp();
                        info.PM25 = mWeather.getPm2_5();
                        // PM2.5 description is always stored as an empty string.
                        info.PM25Description = "";
                        info.humidity = mWeather.getWet();
                        info.wind = mWeather.getWind();
                        if (mRunMain == null) {
                            mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mRouteId);
                        }
                        mRunMain.setWeather(StringUtil.replaceEscape(new Gson().toJson(info)));
                        RunDBHelper.getRunMainDao().update(mRunMain);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Ends the run: stops auto-pause checks, freezes the run time, marks the last point STOP,
     * saves the totals, and deletes the summary when no point was ever stored.
     */
    public void runFinish() {
        mHandler.removeMessages(MSG_AUTO_PAUSE_TICKER);
        // Computed while the status still holds its previous value, so a run finished while paused
        // leaves out the pause in progress.
        mRunTime = getRunTime();
        mRunStatus = RunConst.RunStatus.STOP;
        RunSpeecher.playRunStop(mContext);
        RunUtil.removeRunPauseStartTime();
        NotificationHelper.cancelNotification(mContext, 1);
        // Clearing the session makes the following load read the database instead of cached
        // entities.
        RunDBHelper.getDaoSession().clear();
        GpsTrack gpsTrack = RunDBHelper.getGpsTrackDao().loadLastRunGps(mRouteId);
        if (gpsTrack != null) {
            saveLastKm(mRouteId, gpsTrack);

            mRunStatus = RunConst.RunStatus.STOP;
            gpsTrack.setStatus(mRunStatus.ordinal());
            RunDBHelper.getGpsTrackDao().update(gpsTrack);

            Intent intent = new Intent("com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE");
            intent.putExtra("run_intent_location_index", gpsTrack.getId());
            mContext.sendBroadcast(intent);

            RunUtil.saveRun(mRouteId, gpsTrack, mRunTime, mSteps);

            if (isRunShare) {
                new HttpRunApi(mContext).uploadLiveStudioReport(gpsTrack.getTotalMileage(), gpsTrack.getTime(), mStartTime);
            }
        } else {
            // No stored track point means no run to keep, so its summary row is removed.
            RunDBHelper.getRunMainDao().deleteRunMain(mRouteId);
        }
        release();
    }

    /**
     * Restores an unfinished run of the current user from the database, then resumes the ticker
     * paused or running according to the last point's status.
     */
    public void runRecovery() {
        LogUtil.e("Run", "--->runRecovery");
        isRunStarted = true;
        mRunMain = RunDBHelper.getRunMainDao().loadRunMainUnfinished(UserUtil.getUserId());

        mRouteId = mRunMain.getRouteId();
        mStartTime = mRunMain.getStartTime();

        mLastGpsTrack = RunDBHelper.getGpsTrackDao().loadLastGps(mRouteId);
        mSteps = mLastGpsTrack.getSteps();
        // The stored step count is passed to the step service as its offset.
        mStepService.setStepOffset(mSteps);

        isRunShare = mRunMain.getShare() == 1 ? true : false;

        mPauseTime = mRunMain.getPauseTime();

        if (mLastGpsTrack.getStatus() == RunConst.RunStatus.PAUSE.ordinal()) {
            if (RunUtil.getRunPauseStartTime() == 0) {
                // If the saved pause start is missing, the last point's timestamp, converted from
                // milliseconds to seconds, stands in as pause start.
                RunUtil.saveRunPauseStartTime(mLastGpsTrack.getTimestamp() / 1000);
            }
            mRunStatus = RunConst.RunStatus.PAUSE;
            mTimeTicker.pause();
        } else {
            mRunStatus = RunConst.RunStatus.RUNNING;
            mTimeTicker.resume();
        }

        Intent intent = new Intent("com.neusoft.run.intent.action.ACTION_RUN_RECOVERY");
        mContext.sendBroadcast(intent);

        if (RunUtil.isAutoPauseEnable()) {
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_PAUSE_TICKER, 5000);
        }
    }

    /**
     * Stores the trailing partial kilometre: its fraction, the duration and steps beyond the
     * summed kilometre rows, and ascent and descent from last-kilometre altitudes.
     */
    private void saveLastKm(String routeId, GpsTrack gpsTrack) {
        KilometreAnalysis total = RunDBHelper.getKilometreAnalysisDao().sumKmAnalysis(routeId);

        if (total != null) {
            List<KilometreAnalysis> list = RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(routeId);
            KilometreAnalysis last = null;
            // With more than one row, a final row whose kilometre is below 1 is reused and
            // overwritten by insertOrReplace; otherwise a new row is created.
            if (list.size() > 1) {
                last = list.get(list.size() - 1);
                if (last.getKilometre() < 1) {
                    //复用已保存的不足一公里数据
                } else {
                    last = new KilometreAnalysis();
                }
            } else {
                last = new KilometreAnalysis();
            }

            last.setRouteId(routeId);
            // Example: a total of 3450 m stores 0.45, and the altitude queries below receive 3000
            // as the start of the last kilometre.
            last.setKilometre(gpsTrack.getTotalMileage() % 1000 / 1000f);
            last.setDuration(gpsTrack.getTime() - total.getDuration());
            last.setSteps(gpsTrack.getSteps() - total.getSteps());
            last.setLatitude(gpsTrack.getLatitude());
            last.setLongitude(gpsTrack.getLongitude());

            int totalMileage = ((int) (gpsTrack.getTotalMileage() / 1000)) * 1000;
            float avgAltitude = RunDBHelper.getGpsTrackDao().loadLastKmAvgAltitude(routeId, totalMileage);
            float maxAlitude = RunDBHelper.getGpsTrackDao().loadLastKmAltitudeMax(routeId, totalMileage);
            float minAlitude = RunDBHelper.getGpsTrackDao().loadLastKmAltitudeMin(routeId, totalMileage);

            // Ascent is maximum minus average altitude and descent is average minus minimum, each
            // clamped at 0.
            float asscend = maxAlitude - avgAltitude;
            if (asscend < 0) {
                asscend = 0;
            }

            last.setFloorsAscended(asscend);

            float descend = avgAltitude - minAlitude;
            if (descend < 0) {
                descend = 0;
            }

            last.setFloorsDescended(descend);

            RunDBHelper.getKilometreAnalysisDao().insertOrReplace(last);
        }

    }

    /**
     * Always reads the database, unlike getLastGps, which prefers the in-memory point.
     */
    public GpsTrack getLastRunGps() {
        return RunDBHelper.getGpsTrackDao().loadLastRunGps(mRouteId);
    }

    public void runPause() {
        // Keeps an existing pause start, so a repeated pause does not shorten the paused time.
        if (RunUtil.getRunPauseStartTime() == 0) {
            RunUtil.saveRunPauseStartTime(System.currentTimeMillis() / 1000);
        }
        mTimeTicker.pause();

        if (mLastGpsTrack != null) {
            mLastGpsTrack.setMileage(0);
            mLastGpsTrack.setInterval(0);
            mLastGpsTrack.setStatus(RunConst.RunStatus.PAUSE.ordinal());
            // Nulling the id and clearing the session make the insert create a new PAUSE row
            // rather than touch the stored point; its timestamp is now in milliseconds.
            mLastGpsTrack.setId(null);
            mLastGpsTrack.setTimestamp(System.currentTimeMillis());
            RunDBHelper.getDaoSession().clear();
            sendGpsBroadCast(RunDBHelper.getGpsTrackDao().insert(mLastGpsTrack));
        }
        mRunStatus = RunConst.RunStatus.PAUSE;
        RunSpeecher.playPause();
    }

    private void timeAnalysis() {
        // minute holds the number of whole minutes run. The row is written only on
        // whole-minute ticks and stores the minute just ended counted from 0, the index
        // loadTenMinuteAnalysis groups by tens.
        int minute = mRunTime / 60;
        if (mRunTime != 0 && mRunTime % 60 == 0) {
            // Subtracting the sums of earlier rows gives this minute's share: a total of 830 m
            // with earlier rows summing to 610 m stores 220 m.
            MinuteAnalysis total = RunDBHelper.getMinuteAnalysisDao().sumMinuteAnalysis(mRouteId);
            MinuteAnalysis minuteAnalysis = new MinuteAnalysis();
            minuteAnalysis.setRouteId(mRouteId);
            minuteAnalysis.setMinutes(minute - 1);
            if (mRunGps != null) {
                minuteAnalysis.setMileage(mRunGps.getTotalMileage() - total.getMileage());
            } else {
                minuteAnalysis.setMileage(0f);
            }
            minuteAnalysis.setSteps(mSteps - total.getSteps());
            RunDBHelper.getMinuteAnalysisDao().insert(minuteAnalysis);
            RxBus.getInstance().post("run_message_min", minute);
        }
    }

    /**
     * Finishes the run first; the stop message then uses the last point still held in memory.
     */
    public void runShareFinish() {
        runFinish();
        if (mLastGpsTrack != null) {
            Gps gps = GpsUtil.gcj_To_Gps84(mLastGpsTrack.getLatitude(), mLastGpsTrack.getLongitude());
            RunLocation rl = new RunLocation();
            rl.setLatitude(gps.getWgLat());
            rl.setLongitude(gps.getWgLon());
            rl.setRouteId(mRouteId);
            if (SocketService.getSession() != null && isRunShare) {
                LocationClient.sendRunShareStop(rl, mRouteId);
            }
        }
    }

    /**
     * The location is re-sent every 60 seconds for as long as a last point exists and the run has
     * not stopped. Otherwise, the chain ends and is not rescheduled.
     */
    public void liveGpsHeat() {
        // Each call schedules one check 60 seconds ahead, and only the check itself calls again,
        // so two outside calls start two chains.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLastGpsTrack != null && mRunStatus != RunConst.RunStatus.STOP) {
                    Gps gps = GpsUtil.gcj_To_Gps84(mLastGpsTrack.getLatitude(), mLastGpsTrack.getLongitude());
                    RunLocation rl = new RunLocation();
                    rl.setLatitude(gps.getWgLat());
                    rl.setLongitude(gps.getWgLon());
                    rl.setUploadTime(System.currentTimeMillis() / 1000);
                    LocationClient.sendMyLocation(rl);
                    liveGpsHeat();
                }
            }
        }, 60 * 1000);
    }

    /**
     * The share flag is set before the first fix arrives, so the start message and the summary's
     * share flag see it.
     */
    public void runShareStart() {
        runStart();
        isRunShare = true;
    }

    /**
     * Adds the current pause to the stored total: pause start 1000 and now 1045 add 45 seconds;
     * needs a loaded summary row and sets RESUME until the next fix.
     */
    public void runResume() {
        int pauseSeconds = (int) (System.currentTimeMillis() / 1000 - RunUtil.getRunPauseStartTime());
        mPauseTime = mRunMain.getPauseTime() + pauseSeconds;
        mRunMain.setPauseTime(mPauseTime);
        RunDBHelper.getDaoSession().clear();
        RunDBHelper.getRunMainDao().update(mRunMain);

        RunUtil.removeRunPauseStartTime();

        mRunStatus = RunConst.RunStatus.RESUME;
        mTimeTicker.resume();
        RunSpeecher.playResume(mContext);
    }

    /**
     * Stops the ticker and releases the services, leaving each field null; start time and pause
     * total are reset so getRunTime reloads the start time.
     */
    public void release() {
        if (mTimeTicker != null) {
            mTimeTicker.stop();
            mTimeTicker = null;
        }

        if (mGpsService != null) {
            mGpsService.release();
            mGpsService = null;
        }

        if (mStepService != null) {
            mStepService.release();
            mStepService = null;
        }

        mStartTime = 0;
        mPauseTime = 0;
    }

    /**
     * Prefers the in-memory point and falls back to the last stored point of the route.
     */
    public GpsTrack getLastGps() {
        if (mLastGpsTrack != null) {
            return mLastGpsTrack;
        } else {
            return RunDBHelper.getGpsTrackDao().loadLastGps(mRouteId);
        }
    }

    /**
     * Returns 0 when no start time can be found from the field, the summary row or the unfinished
     * run of the current user.
     */
    public int getRunTime() {
        int runTime = 0;
        //从DB查询时间
        if (mStartTime == 0) {
            //mRunMain用于给mStartTime赋值
            if (mRunMain != null) {
                //使用已有的RunMain设置mStartTime
                mStartTime = mRunMain.getStartTime();
            } else if (!TextUtils.isEmpty(mRouteId)) {
                //routeId，使用routeId提取RunMain
                mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mRouteId);
                if (mRunMain != null) {
                    mStartTime = mRunMain.getStartTime();
                } else {
                    //没有该RunMain
                    mStartTime = 0;
                }
            } else {
                //没有routeId，提取最后一个未完结的RunMain用于设置mStartTime
                mRunMain = RunDBHelper.getRunMainDao().loadRunMainUnfinished(UserUtil.getUserId());
                if (mRunMain != null) {
                    mStartTime = mRunMain.getStartTime();
                } else {
                    mStartTime = 0;
                }
            }
        }
        if (mStartTime != 0) {
            if (mRunStatus == RunConst.RunStatus.PAUSE) {
                // Example: start 1000, now 1700, 100 finished paused seconds and a pause since
                // 1650 give 1700 - 1000 - 100 - 50 = 550.
                int pauseSeconds = (int) (System.currentTimeMillis() / 1000 - RunUtil.getRunPauseStartTime());
                runTime = (int) (System.currentTimeMillis() / 1000 - mStartTime - mPauseTime - pauseSeconds);
            } else {
                runTime = (int) (System.currentTimeMillis() / 1000 - mStartTime - mPauseTime);
            }
            // If subtracting pauses gives zero or less, the current pause and then all pauses are
            // dropped in turn.
            if (runTime <= 0) {
                runTime = (int) (System.currentTimeMillis() / 1000 - mStartTime - mPauseTime);
            }
            if (runTime <= 0) {
                runTime = (int) (System.currentTimeMillis() / 1000 - mStartTime);
            }
        }
        return runTime;
    }

    public boolean isRunStarted() {
        return isRunStarted;
    }

    public void setAppForeground(boolean foreground) {
        isForeground = foreground;
    }

    public float getRunMileage() {

        // Distance is the total mileage of the last point, or 0 when no point exists.
        return getLastGps() != null ? getLastGps().getTotalMileage() : 0f;
    }

    /**
     * Before the first fix and after finish the call does nothing; otherwise the chain restarts,
     * removing pending messages first so that two chains never run.
     */
    public void openAutoPause() {
        if (mRunStatus == RunConst.RunStatus.START || mRunStatus == RunConst.RunStatus.STOP) {
            return;
        } else {
            mHandler.removeMessages(MSG_AUTO_PAUSE_TICKER);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_PAUSE_TICKER, 5000);
        }
    }

    public void closeAutoPause() {
        // Stops the check chain; the step baseline is left unchanged.
        mHandler.removeMessages(MSG_AUTO_PAUSE_TICKER);
    }

    /**
     * Step count at the previous auto-pause check; starts at 0.
     */
    private int mLastStep = 0;
}
