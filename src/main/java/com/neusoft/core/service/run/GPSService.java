/*
 * Records a run in the background. It takes location fixes from LocationService and, while the run
 * is not paused, stores GPS fixes that moved more than 2 m as RunLocation rows carrying running
 * distance, time and steps. It also writes kilometre, 100 m, lap and 30-second RouteAnalysis rows
 * and broadcasts progress intents. Start, pause, resume and stop arrive as broadcasts handled by
 * gpsReceiver. The shared flag isRunPause gates the location handlers, the step listener, the
 * RunTimeThread timer and the AutoPause thread. On creation it restores an unsaved run, registers
 * for locations, and keeps wake locks renewed by a 30-second alarm; when a live group id is set,
 * positions and start/stop messages also go out through the socket clients.
 */
package com.neusoft.core.service.run;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.MicroRun.app.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.client.ChatMsgEntity;
import com.neusoft.core.http.socket.client.LiveRoomClient;
import com.neusoft.core.http.socket.client.LocationClient;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.service.listener.StepListener;
import com.neusoft.core.ui.activity.run.RunActivity;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.run.Gps;
import com.neusoft.core.utils.run.GpsUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.voice.RunSpeecher;
import com.neusoft.core.utils.voice.VoiceLocaUtil;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 记录位置服务
 */
public class GPSService extends Service
{
	/**
	 * Watchdog message for mGpsHandler: sent 30 s ahead and pushed back by each GPS fix while
	 * running, so it fires only after 30 s without a GPS fix.
	 */
	private static final int MESSAGE_REQUEST_GPS = 10;
	/**
	 * Lets closeWakeHandler release the wake lock 15 s after WakeReceiver takes a fresh one.
	 */
	private static final int MESSAGE_WAKE = 11;

	/**
	 * 计时数据
	 */
	private int costTime;
	/**
	 * 是否跑步暂停
	 */
	private boolean isRunPause = true;

	/**
	 * 跑步时间
	 */
	private RunTimeThread mTimer;

	private PowerManager pm;

	private PowerManager.WakeLock wakeLock;

	private AMapLocation preLoca;
	/**
	 * 跑步距离
	 */
	private double length;

	private PreferenceUtil preUtil;

	/**
	 * 1 selects distance splits in lengthChange; any other value selects laps in roundChange.
	 */
	private int runType;

	/**
	 * Main-thread handler for liveHeatRunnable; it is also passed to VoiceLocaUtil.
	 */
	private Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent)
	{
		// Null means the service cannot be bound; all control reaches it through broadcasts.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		preUtil = AppContext.getInstance().getPreUtils();
		userId = AppContext.getInstance().getUserId_2();
		// Runs before location registration, so routeId, length and isRunPause are restored before
		// the first fix arrives.
		runRestart();

		regiterLocation();

		registReciever();

		initAlarm();
		openWakeLock();
	}

	private AlarmManager am;

	private PendingIntent pi;

	private void initAlarm()
	{
		IntentFilter intentFile = new IntentFilter();
		intentFile.addAction("ALARM_WAKE_LOCK_GPS_SERVICE");
		wakeReceiver = new WakeReceiver();
		registerReceiver(wakeReceiver, intentFile);
		pi = PendingIntent.getBroadcast(this, 0, new Intent(
		    "ALARM_WAKE_LOCK_GPS_SERVICE"), 0);
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Cancelling first drops any earlier alarm with the same intent before scheduling again.
		am.cancel(pi);
		// Type 0 is AlarmManager.RTC_WAKEUP, so the broadcast wakes the device every 30 000 ms,
		// starting now.
		am.setRepeating(0, System.currentTimeMillis(), 1000 * 30, pi);
	}

	/**
	 * Nulling the lock lets openWakeLock run again; exceptions from release are swallowed.
	 */
	private void closeWakeLock()
	{
		try {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
			if (pm != null) {
				pm = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openWakeLock()
	{
		// Each call creates a new partial lock that keeps the CPU running with the screen off, so
		// mGpsHandler and WakeReceiver close the old lock before opening a new one.
		pm = ((PowerManager) getSystemService(POWER_SERVICE));
		wakeLock = (pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
		    GPSService.class.getName()));
		wakeLock.acquire();
	}

	/**
	 * 恢复未保存的跑步记录
	 */
	private void runRestart()
	{
		// A run is restored only when the last stored point of the saved route has a positive
		// length and the saved total time is positive; otherwise the counters are cleared and
		// routeId becomes empty.
		routeId = preUtil.getString("route_id", "");
		costTime = preUtil.getInt("run_toatal_time", 0);
		RunLocation last = AppContext.getDaoSession().getRunLocationDao()
		    .queryLastByRouteId(routeId);
		length = last.getLength();
		if (length > 0 && costTime > 0) {
			this.runType = AppContext.getInstance().getPreUtils()
			    .getInt("run_type", 1);
			if (runType == 1) {
				// Next split thresholds: for 2350 m, currKL = 3 and currBL = 24, so the next km
				// row comes after 3000 m and the next 100 m row after 2400 m.
				currKL = (int) (length / 1000) + 1;
				currBL = (int) (length / 100) + 1;
			}
			else {
				// Lap mode restores the reference point from the route's first stored position,
				// and restores the end length of the last lap row (type 2); two stored laps give
				// roundCount 3.
				RunLocation rlFisrt = AppContext.getDaoSession()
				    .getRunLocationDao().queryFirstByRouteId(routeId);
				first = new LatLng(rlFisrt.getLatitude(), rlFisrt.getLongitude());
				List<RouteAnalysis> raList = AppContext
				    .getDaoSession()
				    .getRouteAnalysisDao()
				    .queryAnalysis(routeId, 2);
				if (raList.size() > 0) {
					preRoundLength = raList.get(raList.size() - 1).getLength();
				}
				roundCount = raList.size() + 1;
			}

			mStep = preUtil.getInt("step_run", 0);

			setServiceForeground();
			if (mTimer == null) {
				mTimer = new RunTimeThread();
				mTimer.startThread();
				// Makes costTime continue from the restored seconds instead of from zero.
				mTimer.saveTime(costTime);
				mTimer.resume();
			}
			isRunPause = false;
			startRunStep();

			// The same call runPause makes; preLoca is still null here, so the next fix adds no
			// distance from the old session's last point.
			AppContext.getDaoSession().getRunLocationDao()
			    .insertMyPausePosition(routeId);

			AppContext.showToast("发现一条未保存的记录，继续奔跑吧...");
		}
		else {
			length = 0;
			stepIn30s = 1;
			mStep = 0;
			costTime = 0;
			routeId = "";
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * 前台服务
	 */
	public void setServiceForeground()
	{
		// Ongoing notification that keeps the service in the foreground; stopNotification and
		// onDestroy remove it with stopForeground(true).
		Notification mNotification = new Notification(R.drawable.icon, "您正在跑步",
		    System.currentTimeMillis());
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		mNotification.setLatestEventInfo(this,
		    getString(com.neusoft.library.R.string.app_name), "您正在跑步", null);
		Intent i = new Intent(this, RunActivity.class);
		// Tapping brings an existing RunActivity to the front rather than stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0, i,
		    PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.contentIntent = pendingintent;
		startForeground(10001, mNotification);
	}

	public void stopNotification()
	{
		stopForeground(true);
	}

	/**
	 * 定位监听
	 */
	public void regiterLocation()
	{
		LogUtil.e("--->regiterLocation");
		// Arms the watchdog, then asks for updates every 2000 ms; the watchdog calls this method
		// again, so it re-arms itself while GPS stays silent.
		mGpsHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_GPS, 30000L);
		LocationService.getInstance(this).requestAMapLocation(
		    gpsLocationListener, 2000);
	}

	LocationService.ILocationListener gpsLocationListener = new LocationService.ILocationListener()
	{

		@Override
		public void onLocationChanged(AMapLocation location)
		{
			LogUtil.e("--->" + location);
			// Only error-free fixes are used: GPS fixes are recorded, and fixes from other
			// providers are only broadcast.
			if (location != null && location.getErrorCode() == 0) {
				if ("gps".equals(location.getProvider())) {
					onGPSChanged(location);
				}
				else {
					onNetLocationChanged(location);
				}
			}

		}

		int x, y;

		// Builds a synthetic fix. Each call raises x and y by one, adds 0.0005 × y to the base
		// longitude and a random multiple (0–7) of 0.00003 × x to the base latitude, sets accuracy
		// 20 and passes the fix to onGPSTest.
		public void test(AMapLocation location)
		{
			x++;
			y++;
			location.setLatitude(LocationUtil.getLat()
			    + 0.00003 * new Random().nextInt(8) * x);
			location.setLongitude(LocationUtil.getLon() + 0.0005 * y);
			location.setAccuracy(20);
			onGPSTest(location);
		}
	};

	/**
	 * Read from the "route_id" preference and stamped on every stored row; empty when no run is
	 * active.
	 */
	private String routeId;
	private long userId;
	/**
	 * Index of the next kilometre threshold; currBL is the same for 100 m steps.
	 */
	private int currKL = 1;
	private int currBL = 1;

	public void onGPSChanged(AMapLocation location)
	{
		if (!isRunPause) {
			mGpsHandler.removeMessages(MESSAGE_REQUEST_GPS);
			mGpsHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_GPS, 30 * 1000);
			// The first fix after start or pause becomes its own predecessor, so it is stored with
			// 0 m added.
			if (preLoca == null) {
				preLoca = location;
				onDrawMapLine(location);
			}
			else {
				// Drops fixes within 2 m of the last accepted one, so jitter while standing adds
				// no length; altitude is sampled only from these moving fixes.
				if (location.distanceTo(preLoca) > 2) {
					onDrawMapLine(location);
					updateHb(location);
				}
			}

		}

	}

	public void onGPSTest(AMapLocation location)
	{
		// Unlike onGPSChanged, this has no 2 m filter and does not reset the watchdog.
		if (!isRunPause) {
			if (preLoca == null) {
				preLoca = location;
			}
			onDrawMapLine(location);

			updateHb(location);
		}
	}

	/**
	 * 网络定位只广播位置更新
	 * 
	 * @param location
	 */
	public void onNetLocationChanged(AMapLocation location)
	{
		if (location != null) {
			// Broadcasts the position without storing it; runStart also uses this to push the last
			// known location.
			Intent intent = new Intent("run_status_update_location");
			intent.putExtra("intent_location", location);
			sendBroadcast(intent);
		}

	}

	/**
	 * Callers must set preLoca first, because the distance step reads it.
	 */
	public void onDrawMapLine(AMapLocation location)
	{
		LatLng wgjLat = new LatLng(location.getLatitude(),
		    location.getLongitude());
		if (first == null) {
			first = wgjLat;
		}
		// Storage and the socket use WGS-84, converted here, while distance and lap checks use the
		// fix's own coordinates.
		Gps gps = GpsUtil.gcj_To_Gps84(location.getLatitude(),
		    location.getLongitude());
		RunLocation runLocation = new RunLocation();
		runLocation.setAltitude(location.getAltitude());
		runLocation.setLatitude(gps.getWgLat());
		runLocation.setLongitude(gps.getWgLon());
		// Upload time is in seconds.
		runLocation.setUploadTime(System.currentTimeMillis() / 1000);
		runLocation.setCostTime(costTime);

		runLocation.setRouteId(routeId);
		runLocation.setRunnerId(userId);
		runLocation.setAccuracy((int) location.getAccuracy());

		runLocation.setSpeed(location.getSpeed());
		runLocation.setStep(mStep);

		// Length is updated before the insert, so each row carries the running total; preLoca
		// moves only after this distance step, and lengthChange and roundChange then read the new
		// total.
		length += AMapUtils.calculateLineDistance(new LatLng(
				preLoca.getLatitude(), preLoca.getLongitude()), wgjLat);
		runLocation.setLength(length);
		AppContext.getDaoSession().getRunLocationDao().insert(runLocation);
		sendGpsSocket(runLocation);
		preLoca = location;
		lengthChange();
		roundChange(wgjLat);

		Intent intent = new Intent("run_status_draw_mapline");
		intent.putExtra("intent_location", location);
		intent.putExtra("intent_run_length", length);

		// Climb is hbMax − startHb and descent is startHb − hbMin, with values kept by updateHb.
		intent.putExtra("intent_run_altitude_up", hbMax
		    - startHb);
		intent.putExtra("intent_run_altitude_dowm", startHb
		    - hbMin);
		sendBroadcast(intent);

	}

	/**
	 * Time and length at the previous kilometre announcement, used for the pace of the last
	 * segment.
	 */
	int lastOneT = 0;
	double lastOneL = 0;

	private void lengthChange()
	{
		if (runType == 1) {
			RouteAnalysis ra = new RouteAnalysis();
			// 1k
			if (length > currKL * 1000) {
				currKL = (int) (length / 1000) + 1;
				// The id includes costTime and the type, so a km row and a 100 m row in the same
				// second differ.
				ra.setId(routeId + "_" + costTime + "_" + 1);
				ra.setType(1);
				ra.setLength(length);
				ra.setTime(costTime);
				ra.setStep(mStep);
				ra.setRouteId(routeId);
				long num = AppContext.getDaoSession().getRouteAnalysisDao()
				    .insert(ra);
				LogUtil.e("--->" + num);
				// Below 2000 m the 100 m branch sends the refresh broadcast, so this branch sends
				// it only above 2000 m.
				if (length > 2000) {
					sendBroadcast(new Intent("run_status_update_analyze_length"));
				}
				play();
			}

			// 100m
			if (length > currBL * 100
			    && length < 2000) {
				// The same RouteAnalysis object is reused, but every field is set again before the
				// second insert.
				ra.setId(routeId + "_" + costTime + "_" + 0);
				ra.setType(0);
				ra.setLength(length);
				ra.setTime(costTime);
				ra.setStep(mStep);
				ra.setRouteId(routeId);
				currBL = (int) (length / 100) + 1;
				AppContext.getDaoSession().getRouteAnalysisDao().insert(ra);
				sendBroadcast(new Intent("run_status_update_analyze_length"));
			}
		}
	}

	public void play()
	{
		// Announces total metres, time, pace since the previous announcement and average pace,
		// then moves the marks forward.
		RunSpeecher.playRunLength((int) length, costTime,
		    RunDataFormatUtil.getPace(costTime - lastOneT, length - lastOneL),
		    RunDataFormatUtil.getPace(costTime, length));
		lastOneT = costTime;
		lastOneL = length;
	}

	/**
	 * 每一圈的数据
	 */
	private double preRoundLength = 0;
	/**
	 * Next lap number, used in the lap row id.
	 */
	private int roundCount = 1;
	/**
	 * Lap reference point: the first position after start, set in onDrawMapLine, or the restored
	 * one.
	 */
	private LatLng first;

	/**
	 * 圈分析数据
	 * 
	 * @param curr
	 */
	private void roundChange(LatLng curr)
	{
		if (runType != 1) {
			// A lap counts when more than 100 m have passed since the previous lap and the point
			// is within 30 m straight-line of first; with preRoundLength 400, length 505 and 20 m
			// from first, a row is written and preRoundLength becomes 505.
			double currRoundLength = length - preRoundLength;
			double disLength = AMapUtils.calculateLineDistance(first, curr);
			if (currRoundLength > 100.0
			    && disLength <= 30) {
				preRoundLength = length;
				RouteAnalysis ra = new RouteAnalysis();
				ra.setId(roundCount + "_" + costTime);
				ra.setType(2);
				ra.setLength(length);
				ra.setTime(costTime);
				ra.setStep(mStep);
				ra.setRouteId(routeId);
				AppContext.getDaoSession().getRouteAnalysisDao().insert(ra);
				roundCount++;
			}
		}
	}

	/**
	 * 海拔高度
	 */
	private int startHb;
	private int hbMax;
	private int hbMin;
	private boolean isFirst = true;
	/**
	 * Buffers altitudes until five are collected.
	 */
	List<Integer> hbList = new ArrayList<Integer>(5);

	public void updateHb(Location location)
	{
		// Only fixes with accuracy of 8 m or better feed altitude.
		if (location.getAccuracy() > 8) {
			return;
		}
		hbList.add((int) location.getAltitude());
		if (hbList.size() >= 5) {

			int total = 0;
			for (Integer m : hbList) {
				total += m;
			}
			// Integer average: samples 10, 11, 12, 13 and 14 give 12. The first average becomes
			// startHb and hbMin; later averages above startHb can only raise hbMax, and the others
			// can only lower hbMin.
			int currHb = total / hbList.size();
			if (isFirst) {
				startHb = currHb;
				isFirst = false;
				hbMin = startHb;
			}

			if (currHb > startHb) {
				if (hbMax > currHb) {
					currHb = hbMax;
				}
				hbMax = currHb;
			}
			else {
				if (hbMin < currHb) {
					currHb = hbMin;
				}
				hbMin = currHb;
			}
			hbList.clear();
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// All teardown shares one try block, so an exception in an early step skips the later
		// ones.
		try {
			LocationService.getInstance(this).unRegistLocationListener();
			if (preLoca != null) {
				// The last position is kept in preferences as floats.
				preUtil.put("pre_location_lat",
				    (float) preLoca.getLatitude());
				preUtil.put("pre_location_lon",
				    (float) preLoca.getLongitude());
			}
			stopForeground(true);
			if (mTimer != null) {
				mTimer.setStop();
				mTimer = null;
			}
			AppContext.getMStepLister(GPSService.this)
			    .removeStepListener(stepListener);
			autoP.stop();
			mHandler.removeCallbacks(liveHeatRunnable);
			mStep = 0;
			SocketService.setChatId(-1);
			SocketService.setLiving(false);
			unregisterReceiver(gpsReceiver);
			stopRunWithOutChat();
			mGpsHandler.removeMessages(MESSAGE_REQUEST_GPS);
			closeWakeHandler.removeMessages(MESSAGE_WAKE);
			unregisterReceiver(wakeReceiver);
			if (wakeLock != null) {
				wakeLock.release();
			}
			am.cancel(pi);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Timer thread that sets costTime to now − startTime − pauseTime + saveTime, in seconds: a
	 * start at 1000, now 1700, 100 s paused and 300 s saved give 900.
	 */
	class RunTimeThread implements Runnable
	{
		private boolean isStop = false;
		private int pausecurTime;

		private int startTime;

		private int pauseTime = 0;

		private int saveTime;

		private Thread mThread;

		public RunTimeThread()
		{
			mThread = new Thread(this);
			resetTime();
		}

		public void run()
		{
			while (!isStop) {
				try {
					synchronized (this) {
						// Blocks on this object's monitor while paused; resume() notifies it.
						while (isRunPause) {
							wait();
						}
					}
					Thread.sleep(1000);
					if (!isRunPause) {
						costTime = (int) (System.currentTimeMillis() / 1000)
						    - startTime - pauseTime + saveTime;
						// Persisting every second lets runRestart recover the time after the
						// service is recreated.
						preUtil.put("run_toatal_time", costTime);
						sendBroadcast(new Intent("run_status_updatetime"));

						instertStep();
					}
				}
				catch (Exception e) {
				}
			}
		}

		public void startThread()
		{
			mThread.start();
		}

		public void setStop()
		{
			resetTime();
			isStop = true;
			mThread.interrupt();
		}

		public void suspend()
		{
			// Records when the pause began; the thread blocks by itself on its next pass because
			// isRunPause is already true.
			pausecurTime = (int) (System.currentTimeMillis() / 1000);
		}

		public synchronized void resume()
		{
			if (pausecurTime == 0) {
				pausecurTime = (int) (System.currentTimeMillis() / 1000);
			}
			// Adds the paused seconds: a suspend at 500 and a resume at 560 add 60. A pausecurTime
			// of 0 is replaced by now, so nothing is added.
			pauseTime += (int) (System.currentTimeMillis() / 1000 - pausecurTime);
			notify();
		}

		public void resetTime()
		{
			// Setting the pause start to now makes the first resume add about 0 s.
			pausecurTime = (int) (System.currentTimeMillis() / 1000);
			pauseTime = 0;
			saveTime = 0;
			startTime = (int) (System.currentTimeMillis() / 1000);
		}

		public void saveTime(int time)
		{
			saveTime = time;
		}

	}

	/**
	 * 30秒的步数
	 */
	int stepIn30s = 1;

	public void instertStep()
	{
		// Writes a type 3 row at each new 30 s mark: with costTime 61 and stepIn30s 2, 61 / 30 = 2
		// ≥ 2, so a row is written and stepIn30s becomes 3.
		if ((costTime / 30) >= stepIn30s) {
			LogUtil.e("--step->");
			RouteAnalysis ra = new RouteAnalysis();
			ra.setId(stepIn30s + "_" + routeId);
			ra.setType(3);
			ra.setLength(0);
			ra.setTime(costTime);
			ra.setStep(mStep);
			ra.setRouteId(routeId);
			// When stepEnable is not 1, the step value is replaced by costTime × 3.
			if (stepEnable != 1)
				ra.setStep(costTime * 3);
			// stepIn30s advances only on a non-negative insert result, so a failed insert is tried
			// again on the next tick.
			if (AppContext.getDaoSession().getRouteAnalysisDao().insert(ra) >= 0) {
				stepIn30s = (costTime / 30) + 1;
			}
			// Even values of stepIn30s send the broadcast, which is about once every 60 s.
			if (stepIn30s % 2 == 0) {
				sendBroadcast(new Intent("run_status_update_analyze_step"));
			}

		}
	}

	public void runStart()
	{
		setServiceForeground();
		isRunPause = false;
		if (mTimer == null) {
			mTimer = new RunTimeThread();
			mTimer.startThread();
			mTimer.resume();

		}
		// The starter must have written route_id and run_type before broadcasting the start.
		routeId = preUtil.getString("route_id", "");
		this.runType = AppContext.getInstance().getPreUtils()
		    .getInt("run_type", 1);
		preLoca = null;
		// Removed before startRunStep, which then reads the step count back as 0.
		preUtil.remove("step_run");
		startRunStep();
		onNetLocationChanged(LocationService.getInstance(this)
		    .getLastKnowLocation());
		sendStartMsg();
		RunSpeecher.playRunStart(this);
	}

	public void runPause()
	{
		isRunPause = true;
		if (mTimer != null) {
			mTimer.suspend();
		}
		AppContext.getDaoSession().getRunLocationDao()
		    .insertMyPausePosition(routeId);
		// Keeps the distance between the pause and resume points out of the length.
		preLoca = null;
		// With auto pause enabled, a pause arms the step listener so that walking resumes the run.
		if (isAutoPaseSet()) {
			isAutoPause = true;
		}
	}

	public void runResume()
	{
		isRunPause = false;
		if (mTimer != null) {
			mTimer.resume();
		}
		if (isAutoPaseSet()) {
			isAutoPause = false;
		}
	}

	public void runStop()
	{
		RunSpeecher.playRunStop(this);
		stopNotification();
		// Runs before routeId is cleared at the end, because the stop message uses routeId.
		stopRunGpsSocket();
		isRunPause = true;
		if (mTimer != null) {
			mTimer.setStop();
			mTimer = null;
		}
		costTime = 0;
		length = 0;
		currKL = 1;
		currBL = 1;
		stepIn30s = 1;
		lastOneT = 0;
		lastOneL = 0;
		preRoundLength = 0;
		roundCount = 1;
		first = null;
		startHb = 0;
		hbMax = 0;
		hbMin = 0;
		isFirst = true;
		hbList.clear();
		mHandler.removeCallbacks(liveHeatRunnable);
		autoP.stop();
		AppContext.getMStepLister(GPSService.this).removeStepListener(
		    stepListener);
		preUtil.remove("step_run");
		mStep = 0;
		routeId = "";
	}

	/**
	 * 是否设置自动暂停为true
	 * 
	 * @return
	 */
	private boolean isAutoPaseSet()
	{
		return preUtil.getBoolean("run_auto_pause", false);
	}

	/**
	 * isAutoPause is shared between the AutoPause thread and stepListener.
	 */
	AutoPause autoP = new AutoPause();
	boolean isAutoPause = false;

	public void startRunStep()
	{
		if (isAutoPaseSet()) {
			// The auto-pause thread starts only when the preference is set.
			autoP.startAutoPause();
		}

		// 0 after runStart, or the saved count when runRestart restores a run.
		mStep = preUtil.getInt("step_run", 0);
		AppContext.getMStepLister(GPSService.this).addStepListener(stepListener);

	}

	/**
	 * mTStep counts steps taken while auto-paused.
	 */
	int mTStep = 0, mStep;

	/**
	 * Read once, from the app-wide preferences, when the service object is built; the default is
	 * 1.
	 */
	int stepEnable = AppContext.getInstance().getPreAppUtils()
	    .getInt("home_shark_test", 1);

	private StepListener stepListener = new StepListener()
	{
		int cacheTime = (int) (System.currentTimeMillis() / 1000);

		@Override
		public void onStepEnable()
		{
		}

		@Override
		public void onStepChange()
		{
			// While running, each step is counted, persisted for runRestart and time-stamped.
			if (!isRunPause) {
				mStep++;

				preUtil.put("step_run", mStep);
				cacheTime = (int) (System.currentTimeMillis() / 1000);
				// 跑动状态
			}
			else {

				if (isAutoPause) {
					mTStep++;
					// After four steps while auto-paused, the run resumes if the last stamp is
					// within 3 s; otherwise counting restarts. For a pause stamped at 100 with the
					// fourth step at 104, 4 > 3 resets the count and the stamp.
					if (mTStep >= 4) {
						if (((System.currentTimeMillis() / 1000) - cacheTime) <= 3L) {
							LogUtil.e("---pause- vover->");
							isAutoPause = false;
							sendBroadcast(new Intent("run_status_auto_resume"));
							isRunPause = false;
							if (mTimer != null) {
								mTimer.resume();
							}
							RunSpeecher.playRestart();
						}
						else {
							mTStep = 0;
							cacheTime = (int) (System.currentTimeMillis() / 1000);
						}
					}

				}
			}
		}

		@Override
		public void onStepCache()
		{
		}
	};

	/**
	 * Every 5 s it compares mStep with the value sampled before sleeping; fewer than 4 new steps
	 * pause the run, suspend the timer and announce it.
	 */
	class AutoPause implements Runnable
	{
		Thread mThread;
		boolean isRun = true;
		int cacheStep;

		public boolean canStepLisenter()
		{
			// The thread is not started when stepEnable is 2.
			return stepEnable != 2;
		}

		public void startAutoPause()
		{
			if (canStepLisenter()) {
				isRun = true;
				mThread = new Thread(this);
				mThread.start();
			}
		}

		public void stop()
		{
			isRun = false;
			if (mThread != null) {
				// The interrupt ends the 5 s sleep; the catch prints it and the loop then sees
				// isRun is false.
				mThread.interrupt();
			}
		}

		@Override
		public void run()
		{
			while (isRun) {

				cacheStep = mStep;
				if (!isAutoPause)
					try {
						Thread.sleep(5000L);
						if ((mStep - cacheStep) < 4) {
							LogUtil.e("---pause- start->");
							isAutoPause = true;
							sendBroadcast(new Intent("run_status_auto_pause"));
							isRunPause = true;
							if (mTimer != null) {
								mTimer.suspend();
							}
							RunSpeecher.playPause();
						}
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * −1 means no live group; setRunType sets values of 0 or more, and stopRunGpsSocket restores
	 * −1.
	 */
	private int groupId = -1;

	private Handler mGpsHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			LogUtil.e("--->30秒钟没有接收到GPS定位");
			// Fires only after 30 s with no GPS fix while running; it renews the location request,
			// which re-arms itself, and replaces the wake lock.
			regiterLocation();
			closeWakeLock();
			openWakeLock();
		}
	};

	class WakeReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			// On each 30 s alarm, replaces whatever wake lock is held and schedules its release 15
			// s later.
			closeWakeLock();
			openWakeLock();
			closeWakeHandler.sendEmptyMessageDelayed(
			    MESSAGE_WAKE, 1000 * 15);
		}

	}

	WakeReceiver wakeReceiver;

	private Handler closeWakeHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			closeWakeLock();
		}
	};

	/**
	 * 直播gps弹出的相关语音和弹框
	 */
	protected BroadcastReceiver gpsReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The start action carries the live group id; the default −1 leaves live mode off.
			if ("action_living_chat_receive_msg".equals(intent.getAction())) {
				receiveMsgFromSocket((ChatMessage) intent
				    .getSerializableExtra("chat_data"));
			}
			else if ("run_status_start".equals(intent.getAction())) {
				LogUtil.e("---runStart-->");
				setRunType(intent.getIntExtra("intent_run_live_id", -1));
				runStart();
			}
			else if ("run_status_stop".equals(intent.getAction())) {
				LogUtil.e("---runstop-->");
				runStop();
			}
			else if ("run_status_pause".equals(intent.getAction())) {
				LogUtil.e("---run pause-->");
				runPause();
			}
			else if ("run_status_resume".equals(intent.getAction())) {
				LogUtil.e("---run resume-->");
				runResume();
			}
		}

		/**
		 * 解析消息内容
		 * 
		 * @param msg
		 */
		private void receiveMsgFromSocket(ChatMessage msg)
		{
			// Acts only in live mode, on messages of group type 0 and type 2 whose option has four
			// comma-separated fields and whose second field equals the current user id; the first
			// field picks the voice prompt.
			if (groupId >= 0 && msg != null) {
				if (msg.getGroupType() == 0
				    && msg.getType() == 2) {
					if (!ObjectUtil.isNullOrEmpty(msg.getOption())) {
						String[] option = msg.getOption().split(",");
						if (option.length == 4 && String.valueOf(UserUtil.getUserId()).equals(option[1])) {
							if ("12".equals(option[0])) {
								VoiceLocaUtil.playLocVoice(GPSService.this,
								    msg, mHandler);
							}
							else if ("14".equals(option[0])) {
								VoiceLocaUtil.playLocJiayou(GPSService.this);
							}
							else if ("11".equals(option[0])) {
								VoiceLocaUtil.playLocDog(GPSService.this);
							}
						}

					}

				}
			}
		}
	};

	public void setRunType(int groupId)
	{
		// A group id of 0 or more turns on live mode, starts the one-minute position heartbeat and
		// sets the chat id.
		if (groupId >= 0) {
			SocketService.setLiving(true);
			liveGpsHeat();
			this.groupId = groupId;
			SocketService.setChatId(groupId);
		}
	}

	public void sendStartMsg()
	{
		if (groupId > -1) {
			ChatMsgEntity.sendLiveStartMsg(groupId);
		}
	}

	public void sendGpsSocket(RunLocation rl)
	{
		if (groupId > -1) {
			LocationClient.sendMyLocation(rl);
		}
	}

	private Runnable liveHeatRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Sends the last position in WGS-84 and reschedules itself; with no position yet, the
			// heartbeat stops.
			if (preLoca != null) {
				Gps gps = GpsUtil.gcj_To_Gps84(preLoca.getLatitude(),
				    preLoca.getLongitude());
				RunLocation rl = new RunLocation();
				rl.setLatitude(gps.getWgLat());
				rl.setLongitude(gps.getWgLon());
				rl.setUploadTime(System.currentTimeMillis() / 1000);
				LocationClient.sendMyLocation(rl);
				liveGpsHeat();
			}
		}
	};

	public void liveGpsHeat()
	{
		// Removing first keeps only one pending heartbeat.
		mHandler.removeCallbacks(liveHeatRunnable);
		mHandler.postDelayed(liveHeatRunnable, 1 * 60 * 1000L);
	}

	public void stopRunGpsSocket()
	{
		// Sends the final position and the stop message, then clears groupId so later calls do
		// nothing.
		if (groupId > -1) {
			stopRunWithOutChat();
			ChatMsgEntity.sendLiveStopMsg(groupId);
			groupId = -1;
		}
	}

	public void stopRunWithOutChat()
	{
		if (groupId > -1) {
			Gps gps = null;
			// Uses the last accepted fix, or else the last known location; with neither, nothing
			// is sent.
			if (preLoca != null) {
				gps = GpsUtil.gcj_To_Gps84(preLoca.getLatitude(),
				    preLoca.getLongitude());
			}
			else {
				AMapLocation location = LocationService.getInstance(this)
				    .getLastKnowLocation();
				if (location != null) {
					gps = GpsUtil.gcj_To_Gps84(location.getLatitude(),
					    location.getLongitude());
				}
			}
			if (gps != null) {
				RunLocation rl = new RunLocation();
				rl.setLatitude(gps.getWgLat());
				rl.setLongitude(gps.getWgLon());
				rl.setRouteId(routeId);
				// With a socket session, the stop is sent at once (group 0 uses its own call);
				// without one, LiveRoomClient saves it.
				if (SocketService.getSession() != null) {
					if (groupId == 0) {
						LocationClient.sendQmxRunningStop(rl, routeId);
					}
					else {
						LocationClient.sendRunShareStop(rl, routeId);
					}

				}
				else {
					LiveRoomClient.saveLiveStopMsg(this, rl, groupId);
				}
			}
		}
	}

	protected void registReciever()
	{
		// These are the actions gpsReceiver handles; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_living_chat_receive_msg");
		filter.addAction("run_status_start");
		filter.addAction("run_status_stop");
		filter.addAction("run_status_pause");
		filter.addAction("run_status_resume");
		registerReceiver(gpsReceiver, filter);
	}

}
