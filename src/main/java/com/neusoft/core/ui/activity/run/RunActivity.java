/*
 * Runs one outdoor run from start to upload: a GPS service started here does the tracking and
 * sends status broadcasts, and a receiver copies those values into shared fields and the map, top
 * bar and pager fragments. Starting waits for a first location fix or a live room, then an
 * optional countdown, then countOver creates the route id and broadcasts the start. Pause, resume,
 * lock and unlock only change buttons and send broadcasts to the service. Saving looks up the
 * start and end addresses, builds a RouteInfo on a background thread and stores it, then uploads
 * it in three chained requests on the main thread before opening the result screen.
 */
package com.neusoft.core.ui.activity.run;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.neusoft.MicroRun.app.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.db.city.CityWeatherDBHelper;
import com.neusoft.core.db.dao.Record;
import com.neusoft.core.db.dao.RouteAnalysisDao;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.db.dao.RouteInfoDao;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.db.dao.RunLocationDao;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.home.HomeWeatherEntity;
import com.neusoft.core.entity.live.ShareLiveIntentEntity;
import com.neusoft.core.entity.request.RunInfoRequest;
import com.neusoft.core.entity.request.run.RouteInfoRequest;
import com.neusoft.core.entity.route.RouteMarkEntity;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.request.route.RouteLibMarkRequest;
import com.neusoft.core.http.request.run.RouteExtends;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.client.LiveRoomClient;
import com.neusoft.core.http.socket.entity.MemberLocation;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.service.run.GPSService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.dialog.share.ShareRunLiveDialog;
import com.neusoft.core.ui.fragment.dialog.GuideDialogFragment;
import com.neusoft.core.ui.fragment.run.RunEmptyFragment;
import com.neusoft.core.ui.fragment.run.RunMapViewFragExRoute;
import com.neusoft.core.ui.fragment.run.RunSixInfoFragment;
import com.neusoft.core.ui.fragment.run.RunStepAnalyzeFragment;
import com.neusoft.core.ui.fragment.run.RunThirdFragment;
import com.neusoft.core.ui.fragment.run.listener.OnRunListener;
import com.neusoft.core.ui.view.run.RunTopInfoView;
import com.neusoft.core.ui.view.run.WaterWaveView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.home.WeatherUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.run.RunDataUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.voice.RunSpeecher;
import com.neusoft.library.ui.loading.LoadDataDialog;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.neusoft.library.ui.widget.viewpager.FragmentViewPageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The OnRunListener getters give the fragments the run values this activity keeps up to date from
 * the service broadcasts.
 */
public class RunActivity extends BaseActivity implements OnRunListener {

	public static final String INTENT_KEY_RUN_LIVE = "run_live";

	public static final String INTENT_KEY_TYPE = "type";

	/**
	 * Elapsed run time, copied from the "run_toatal_time" preference on each update broadcast;
	 * zero before a run and after runStop.
	 */
	public int costTime;

	/**
	 * Step count, copied from the "step_run" preference on each update broadcast.
	 */
	public int mStep;

	/**
	 * Calories, recomputed from recordLen and costTime on each update broadcast.
	 */
	public int mCalori;

	/**
	 * Id of the current run; empty when none is active. It is also the key for the stored location
	 * rows, the analysis rows and the photo cache file.
	 */
	public String routeId;

	/**
	 * Distance so far, taken from the "intent_run_length" extra of map-line broadcasts. Both the
	 * save checks and the pace shown depend on it.
	 */
	public double recordLen;

	public PreferenceUtil preUtil;

	public long userId;

	private ViewPager mViewPager;

	private IndicatorView indicatorView;

	private RunEmptyFragment runEmptyFrag;

	private RunMapViewFragExRoute runMapFrag;

	private RunSixInfoFragment runSixFrag;

	private RunStepAnalyzeFragment runStepFrag;

	private RunThirdFragment runThirdFrag;

	private FragmentViewPageAdapter mViewPageAdapter;

	private RunTopInfoView runTopInfoView;

	private NeuImageView imgSave;

	private NeuImageView imgPause;

	private NeuImageView imgUnLock;

	private NeuTextView txtGo;

	private RelativeLayout relCountDown;

	/**
	 * Set only by countOver and cleared by runStop, so countOver cannot start the same run twice,
	 * and while it is set the back key is blocked.
	 */
	private boolean isStart;

	private WaterWaveView waterWaveView;

	private RelativeLayout relThisLayout;

	private TextView txtStart;

	private NeuImageView imgRestart;

	private RouteInfo routeInfo;

	/**
	 * Id of the route being followed; 0 means the run follows no route.
	 */
	private long routeLibId = 0;

	/**
	 * Mirrors the pause state. turnToLock and runUnlockFromScreenOn read it to choose which
	 * buttons to show.
	 */
	private boolean isPause = false;

	/**
	 * Live room id taken from the intent's club id; -1 means this is not a live run. Values of 0
	 * or more skip the wait for a GPS fix.
	 */
	private long liveRoomId = -1;

	/**
	 * Makes gotoRunLive act only on its first call, though onResume calls it every time.
	 */
	private boolean isLiveStart = false;

	private ShareLiveIntentEntity liveEntity = null;

	private TextView txtGpsStatus;

	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_home);
	}

	/**
	 * Type 1 signals that the selected route may have changed; the map redraws its route line only
	 * when the stored id differs from the current one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int type = intent.getIntExtra(INTENT_KEY_TYPE, 0);
		if (type == 1) {
			if (routeLibId != RouteUtil.getSelectedRouteId()) {
				routeLibId = RouteUtil.getSelectedRouteId();
				runMapFrag.setRouteLibId(routeLibId);
				runMapFrag.updateRouteLine();
			}
		}
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_running);
		indicatorView = (IndicatorView) findViewById(R.id.ind_run_page);
		runTopInfoView = (RunTopInfoView) findViewById(R.id.lin_running_info);
		txtGo = (NeuTextView) findViewById(R.id.txt_run_start_go);
		relCountDown = (RelativeLayout) findViewById(R.id.rel_countdown);
		waterWaveView = (WaterWaveView) findViewById(R.id.waterwave_view);
		txtStart = (TextView) findViewById(R.id.txt_start);
		imgSave = (NeuImageView) findViewById(R.id.img_run_save);
		imgPause = (NeuImageView) findViewById(R.id.img_run_pause);
		imgUnLock = (NeuImageView) findViewById(R.id.img_run_unlock);
		relThisLayout = (RelativeLayout) findViewById(R.id.rel_run_bottom);
		imgRestart = (NeuImageView) findViewById(R.id.img_run_restart);
		imgRestart.setOnClickListener(this);
		imgSave.setOnClickListener(this);
		imgPause.setOnClickListener(this);
		txtStart.setOnClickListener(this);
		imgUnLock.setOnClickListener(this);
		runTopInfoView.setOnClickListener(infoClick);
		txtGo.setOnClickListener(this);
		// When the countdown animation ends, the run starts, the animation stops and the countdown
		// overlay is hidden, the same steps as tapping the "go" text.
		waterWaveView.setOnFinishListener(new WaterWaveView.OnFinishListener() {
			@Override
			public void onFinish() {
				try {
					countOver();
				} catch (Exception e) {
					e.printStackTrace();
				}
				waterWaveView.shutDown();
				relCountDown.setVisibility(View.GONE);
			}
		});
		txtGpsStatus = (TextView) findViewById(R.id.txt_gps_status);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The service starts and the receiver is registered before anything else, so no status
		// broadcast is missed while the fragments are set up.
		startRunService();
		registReciever();
		runDao = AppContext.getDaoSession().getRunLocationDao();
		preUtil = AppContext.getInstance().getPreUtils();
		userId = AppContext.getInstance().getUserId_2();
		routeLibId = RouteUtil.getSelectedRouteId();
		// A non-empty live entity turns this into a live run by setting liveRoomId to its club id.
		liveEntity = (ShareLiveIntentEntity) getIntent().getSerializableExtra(INTENT_KEY_RUN_LIVE);

		if (!ObjectUtil.isNullOrEmpty(liveEntity)) {
			liveRoomId = liveEntity.getClubId();
		}
		runMapFrag = new RunMapViewFragExRoute();
		runEmptyFrag = new RunEmptyFragment();
		runSixFrag = new RunSixInfoFragment();
		runStepFrag = new RunStepAnalyzeFragment();
		runThirdFrag = new RunThirdFragment();

		// Must come after the fragments exist and before the pager is built, because a run resumed
		// from saved preferences calls runRestart on every fragment.
		runReStart();

		runMapFrag.setRouteLibId(routeLibId);
		instantiateFrament(R.id.fragment_mapview, runMapFrag);
		mViewPageAdapter = new FragmentViewPageAdapter(getSupportFragmentManager());
		mViewPageAdapter.addFragment(runEmptyFrag, runSixFrag, runThirdFrag, runStepFrag);
		mViewPager.setAdapter(mViewPageAdapter);
		// A limit of 4 keeps all four pages alive, so broadcasts can update fragments that are off
		// screen.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(pageChangeListener);
		requestWeather();
	}

	/**
	 * After a location fix, maps the current city to a weather code through the city database,
	 * fetches the weather and caches it. getRouteRequest later reads that cache for the upload.
	 * Parse errors are only logged.
	 */
	public void requestWeather() {
		LocationService.getInstance(this).requestLocation(new LocationService.ILocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				String weatherCode;
				weatherCode = CityWeatherDBHelper.getInstatnce(mContext).queryCityWeatherCode(LocationUtil.getCity());
				new HttpHomeApi(mContext).getWeatherInfo(weatherCode, new HttpSimpleRequestListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							try {
								HomeWeatherEntity entity = WeatherUtil.parseWeatherFromXiaoMi(content);
								WeatherUtil.saveWeatherCache(mContext, entity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
	}

	private void startRunService() {
		startService(new Intent(mContext, GPSService.class));
	}

	private void stopRunService() {
		stopService(new Intent(mContext, GPSService.class));
	}

	/**
	 * The eight actions listed are the only ones RunLocationReceiver handles; a new service action
	 * must be added both here and in onReceive.
	 */
	private void registReciever() {
		locaReceiver = new RunLocationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_receive_friendlocation");
		filter.addAction("run_status_updatetime");
		filter.addAction("run_status_update_location");
		filter.addAction("run_status_auto_resume");
		filter.addAction("run_status_auto_pause");
		filter.addAction("run_status_draw_mapline");
		filter.addAction("run_status_update_analyze_length");
		filter.addAction("run_status_update_analyze_step");
		registerReceiver(locaReceiver, filter);
	}

	/**
	 * Returns at once when there is no live room or a live start was already made. If a run
	 * restored from preferences has distance and time, that run continues and no new one is
	 * started.
	 */
	public void gotoRunLive() {
		if ((liveRoomId < 0) || isLiveStart) {
			return;
		}
		isLiveStart = true;
		// only start a fresh live run when there is no run to resume
		if (!((recordLen > 0) && (costTime > 0))) {
			runStart();
			txtStart.setVisibility(View.INVISIBLE);
			imgUnLock.setVisibility(View.VISIBLE);
			turnToLock(true);
			// With no socket session, saves a stop message for the room, using the last location
			// stored in preferences (0 when none is stored) and the current route id.
			if (SocketService.getSession() == null) {
				RunLocation rl = new RunLocation();
				rl.setLongitude(preUtil.getFloat("pre_location_lon", 0f));
				rl.setLatitude(preUtil.getFloat("pre_location_lat", 0f));
				rl.setRouteId(routeId);
				LiveRoomClient.saveLiveStopMsg(this, rl, (int) liveRoomId);
			}
		}
	}

	/**
	 * Handles the top bar buttons: camera opens the picker with request code 1001 and up to 9
	 * photos without cropping, back stops the GPS service and closes, settings opens run settings,
	 * and lock locks the controls.
	 */
	private RunTopInfoView.OnClickListener infoClick = new RunTopInfoView.OnClickListener() {

		@Override
		public void onclick(View v) {
			int id = v.getId();
			if (id == R.id.img_head_1_camera) {
				Bundle b = new Bundle();
				b.putBoolean("photo_crop", false);
				b.putInt("photo_max", 9);
				startActivityForResult(RunActivity.this, PhotoPickActivity.class, 1001, b);
			} else if (id == R.id.img_head_1_back) {
				stopRunService();
				finish();
			} else if (id == R.id.img_head_1_set) {
				MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Setting);
				startActivity(RunActivity.this, RunSettingActivity.class);
			} else if (id == R.id.img_head_1_lock) {
				turnToLock(true);
			}
		}
	};

	/**
	 * Created as a field, so it runs on the main thread; SaveRunThread uses it to return its
	 * result. 1001 means the record was stored, 1002 means there were too few points.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// If any of the four reverse-geocoded address parts is empty, the upload is
				// skipped; the user sees the network-failure toast and goes straight to the result
				// screen with the locally stored record.
				if ((ObjectUtil.isNullOrEmpty(sCity)) || (ObjectUtil.isNullOrEmpty(eCity)) || (ObjectUtil.isNullOrEmpty(sPlace)) || (ObjectUtil.isNullOrEmpty(ePlace))) {
					saveRouteWrong();
					gotoRouteInfoActivity(routeId);
				} else {
					uploadRouteInfo(routeInfo);
					updateLiveRunData(routeInfo);
				}
				break;
			// Too few points to build a route: the run is reset and the live entity dropped, and
			// no record is stored.
			case 1002:
				runStop();
				liveEntity = null;
				dismissLoadingDialog();
				AppContext.showLongToast("此次没有有效的位置信息，无法为你生成路线记录");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Becomes true after the first successful location fix and stays true until onDestroy, so
	 * later starts do not wait for a fix again.
	 */
	private boolean isGPSGet = false;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Tapping "go" ends the countdown early with the same steps as the animation's finish
		// listener.
		if (id == R.id.txt_run_start_go) {
			waterWaveView.shutDown();
			try {
				countOver();
			} catch (Exception e) {
				e.printStackTrace();
			}
			relCountDown.setVisibility(View.GONE);

		} else if (id == R.id.txt_start) {
			MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start);
			runStart();
		} else if (id == R.id.img_run_pause) {
			MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start_Pause);
			runPause();
		} else if (id == R.id.img_run_unlock) {
			turnToLock(false);
		} else if (id == R.id.img_run_save) {
			runSave();
			MobclickAgent.onEvent(this, "Run_Save");
		} else if (id == R.id.img_run_restart) {
			runResume();
		}
	}

	/**
	 * Live runs and runs that already have a fix go straight to the countdown. Otherwise a fix is
	 * requested only when the button shows its start text; while it shows the locating text,
	 * further taps do nothing.
	 */
	public void runStart() {
		if (liveRoomId >= 0) {
			startCount();
			return;
		}
		if (isGPSGet) {
			startCount();
			return;
		}
		if (!txtStart.getText().toString().equals("定位中...")) {
			if (txtStart.getText().toString().equals("开始")) {
				txtGpsStatus.setVisibility(View.VISIBLE);
				txtStart.setText("定位中...");
				requestFirstLocation();
			}
		}
	}

	/**
	 * Waits for a fix with error code 0, then restores the button text and starts the countdown.
	 * The isGPSGet check keeps a second callback from starting it again.
	 */
	private void requestFirstLocation() {
		LocationService.getInstance(this).requestLocation(new LocationService.ILocationListener() {

			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location == null) {
					return;
				}
				if (location.getErrorCode() == 0) {
					if (isGPSGet) {
						return;
					}
					isGPSGet = true;
					txtGpsStatus.setVisibility(View.GONE);
					txtStart.setText("开始");
					startCount();
				}
			}
		});
	}

	/**
	 * The "count_down" preference picks the countdown: 1 (the default) gives 4, 2 gives 11, 3
	 * gives 31, and 0 or any other value starts at once. The map fragment is told of the start
	 * before any countdown.
	 */
	public void startCount() {
		runMapFrag.runStart();
		int cType = preUtil.getInt("count_down", 1);
		switch (cType) {
		case 1:
			relCountDown.setVisibility(View.VISIBLE);
			waterWaveView.setCount(4);
			break;
		case 2:
			relCountDown.setVisibility(View.VISIBLE);
			waterWaveView.setCount(11);
			break;
		case 3:
			relCountDown.setVisibility(View.VISIBLE);
			waterWaveView.setCount(31);
			break;
		case 0:
		default:
			try {
				countOver();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Returns at once if a run is already started, because both the countdown finish and the "go"
	 * tap call this.
	 */
	public void countOver() throws Exception {
		if (isStart) {
			return;
		}
		isStart = true;
		isPause = false;
		runTopInfoView.setVisibility(View.VISIBLE);
		runTopInfoView.turnToStart();
		txtStart.setVisibility(View.INVISIBLE);
		imgUnLock.setVisibility(View.VISIBLE);
		turnToLock(true);
		// A 14-digit timestamp minus its first three digits leaves 11 digits, followed by the user
		// id. With user id 42 the id has 13 digits, and it still parses as a long later on.
		routeId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).substring(3) + userId;

		// The start time is stored in seconds, and the route id is stored so a later runReStart
		// can find the run again.
		preUtil.put("run_start_time", System.currentTimeMillis() / 1000);
		preUtil.put("route_id", routeId);

		// Turns on step recording, then sends the start broadcast, adding the live room id for
		// live runs after the share dialog is shown.
		sendBroadcast(new Intent("com.neusoft.werun.service.RecordStepReceiver_ON"));

		Intent intent = new Intent("run_status_start");
		if (liveRoomId >= 0) {
			MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Live_Share);

			showShareLive();
			intent.putExtra("intent_run_live_id", (int) liveRoomId);
		}
		sendBroadcast(intent);
	}

	/**
	 * Hides restart, shows pause and save, tells the service to resume and plays the resume voice
	 * prompt.
	 */
	public void runResume() {
		imgRestart.setVisibility(View.INVISIBLE);
		imgPause.setVisibility(View.VISIBLE);
		imgSave.setVisibility(View.VISIBLE);
		isPause = false;
		sendBroadcast(new Intent("run_status_resume"));
		RunSpeecher.playRestart();
	}

	/**
	 * The restart and save buttons appear 100 ms after pause is hidden, posted on mHandler.
	 */
	public void runPause() {
		isPause = true;
		sendBroadcast(new Intent("run_status_pause"));
		runMapFrag.runPause();
		imgPause.setVisibility(View.INVISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				imgRestart.setVisibility(View.VISIBLE);
				imgSave.setVisibility(View.VISIBLE);
			}
		}, 100);
		RunSpeecher.playPause();
	}

	RunLocationDao runDao;

	/**
	 * Restores a run that the preferences say was in progress. The last stored location row for
	 * that id gives the distance, and the run counts as resumable only if both distance and time
	 * are above zero.
	 */
	public void runReStart() {
		routeId = preUtil.getString("route_id", "");
		costTime = preUtil.getInt("run_toatal_time", 0);
		RunLocation last = runDao.queryLastByRouteId(routeId);
		recordLen = last.getLength();

		// A resumable run comes back locked: every fragment gets runRestart and step recording is
		// switched on again. Otherwise the id, time and distance are reset so a new run starts
		// clean.
		if ((recordLen > 0) && (costTime > 0)) {

			isPause = false;
			imgPause.setVisibility(View.INVISIBLE);
			txtStart.setVisibility(View.INVISIBLE);
			imgUnLock.setVisibility(View.VISIBLE);
			imgRestart.setVisibility(View.INVISIBLE);
			relThisLayout.setBackgroundResource(com.neusoft.library.R.color.black);
			imgSave.setVisibility(View.INVISIBLE);
			runTopInfoView.setVisibility(View.VISIBLE);
			runTopInfoView.turnToStart();
			runTopInfoView.turnToLockenMode(true);
			runEmptyFrag.runRestart();
			runMapFrag.runRestart();
			runSixFrag.runRestart();
			runStepFrag.runRestart();
			runThirdFrag.runRestart();

			sendBroadcast(new Intent("com.neusoft.werun.service.RecordStepReceiver_ON"));
		} else {
			routeId = "";
			costTime = 0;
			recordLen = 0;
		}
	}

	/**
	 * Tells all five fragments and the top bar to lock or unlock. Locked mode shows only the
	 * unlock button on a black bar. Unlocked mode shows pause and save on the unlock colour and
	 * logs an analytics event.
	 */
	public void turnToLock(boolean isLock) {
		runThirdFrag.onRunLock(isLock);
		runStepFrag.onRunLock(isLock);
		runSixFrag.onRunLock(isLock);
		runEmptyFrag.onRunLock(isLock);
		runMapFrag.onRunLock(isLock);
		runTopInfoView.turnToLockenMode(isLock);
		if (isLock) {
			imgPause.setVisibility(View.INVISIBLE);
			txtStart.setVisibility(View.INVISIBLE);
			imgUnLock.setVisibility(View.VISIBLE);
			imgRestart.setVisibility(View.INVISIBLE);
			relThisLayout.setBackgroundResource(com.neusoft.library.R.color.black);
			imgSave.setVisibility(View.INVISIBLE);
			// Locking while paused resumes the run first. runResume makes pause visible again, so
			// it is hidden straight after.
			if (isPause) {
				runResume();
				imgPause.setVisibility(View.INVISIBLE);
			}
			imgSave.setVisibility(View.INVISIBLE);

		} else {
			MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start_Unlock);
			imgUnLock.setVisibility(View.GONE);
			relThisLayout.setBackgroundResource(R.color.run_unlock_body_bg);
			imgPause.setVisibility(View.VISIBLE);
			imgSave.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The selected route is cleared first. A distance under 20 or fewer than 4 GPS rows gives an
	 * error dialog that offers to end without saving. Otherwise the map snapshot is taken and the
	 * save chain starts.
	 */
	public void runSave() {
		RouteUtil.saveSelectedRouteId(0);
		if (recordLen < 20) {
			showSaveError("此次运动距离太短，无法保存记录，确定结束此次跑步?");
		} else {
			if (runDao.queryGPSCount(getRouteId()) < 4) {
				showSaveError("此次没有有效的位置信息，无法为你生成路线记录，是否结束此次跑步?");
			} else {
				runMapFrag.saveMapShot();
				MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start_Save);

				save();
			}
		}
	}

	/**
	 * Shows the live share dialog only when a live entity exists, giving it the run start time (or
	 * the current time in seconds if none is stored).
	 */
	protected void showShareLive() {
		if (!ObjectUtil.isNullOrEmpty(liveEntity)) {
			liveEntity.setStartTime(preUtil.getLong("run_start_time", System.currentTimeMillis() / 1000));
			ShareRunLiveDialog dialog = new ShareRunLiveDialog(this, null, null, null, 0, 0, liveEntity);
			dialog.show(getSupportFragmentManager(), dialog);
		}
	}

	/**
	 * Without GPS turned on, the open-GPS dialog is shown and the map is not activated.
	 * gotoRunLive is called either way.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!RunUIUtil.isOpenGPS(mContext)) {
			RunUIUtil.showOpenGPSDialog(mContext, this);
		} else {
			runMapFrag.activate();
			newComerGuide();
		}
		gotoRunLive();
	}

	/**
	 * The guide dialog appears only while the "guide_model_run" app preference is 0, and setting
	 * it to 1 stops it from showing again.
	 */
	private void newComerGuide() {
		if (AppContext.getInstance().getPreAppUtils().getInt("guide_model_run", 0) == 0) {
			GuideDialogFragment.show(getSupportFragmentManager(), 1);
			AppContext.getInstance().getPreAppUtils().put("guide_model_run", 1);
		}
	}

	private boolean runToBackground;

	/**
	 * A run that went to the background comes back unlocked, so the controls work as soon as the
	 * screen returns.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (runToBackground) {
			runToBackground = false;
			runUnlockFromScreenOn();
		}
	}

	/**
	 * The background flag is set only during a started run, so onStart does nothing otherwise.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (isStart) {
			runToBackground = true;
		}
	}

	/**
	 * Stops friend-location updates and unregisters the receiver registered in initData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRecieveLocation();
		unregisterReceiver(locaReceiver);
		isGPSGet = false;
	}

	/**
	 * Unlocks and shows restart or pause, depending on isPause, plus save.
	 */
	public void runUnlockFromScreenOn() {
		imgUnLock.setVisibility(View.GONE);
		turnToLock(false);
		relThisLayout.setBackgroundResource(R.color.run_unlock_body_bg);
		if (isPause) {
			imgRestart.setVisibility(View.VISIBLE);
		} else {
			imgPause.setVisibility(View.VISIBLE);
		}
		imgSave.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the stop broadcast and shows a loading dialog, then reverse-geocodes the first stored
	 * point. Its callback moves on to the end point, and SaveRunThread runs after both. If there
	 * is no first row, the thread runs at once and the addresses stay null.
	 */
	private void save() {
		sendBroadcast(new Intent("run_status_stop"));
		showLoadingDialog();
		RunLocation runL = runDao.queryFirstByRouteId(routeId);
		if (runL != null) {
			com.neusoft.core.utils.run.LocationUtil.requestAddrLoactionGPS(mContext, new LatLng(runL.getLatitude(), runL.getLongitude()), new com.neusoft.core.utils.run.LocationUtil.OnRequestAddressListener() {

				@Override
				public void setAddress(String city, String place) {
					sCity = city;
					sPlace = place;
					requestStopAddr();
				}

			});
		} else {
			new SaveRunThread().startSave();
		}

	}

	/**
	 * Start and end city and place from reverse geocoding; the handler checks them before
	 * uploading, and getRouteRequest copies them into the route JSON.
	 */
	private String sCity, sPlace, eCity, ePlace;

	/**
	 * Geocodes the last stored point, then starts the save thread; with no last row it starts the
	 * thread without the end address.
	 */
	public void requestStopAddr() {
		RunLocation runL = runDao.queryLastByRouteId(routeId);
		if (runL != null) {
			com.neusoft.core.utils.run.LocationUtil.requestAddrLoactionGPS(this, new LatLng(runL.getLatitude(), runL.getLongitude()), new com.neusoft.core.utils.run.LocationUtil.OnRequestAddressListener() {

				@Override
				public void setAddress(String city, String place) {
					eCity = city;
					ePlace = place;
					new SaveRunThread().startSave();
				}

			});
		} else {
			new SaveRunThread().startSave();
		}

	}

	/**
	 * 位置检查出错响应
	 */
	public void showSaveError(String tip) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(tip);
		dialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Ending without saving stops the service run, stores the steps and calories taken as a
		// plain step record, resets this screen and drops the live entity.
		dialog.setNegativeButton("结束跑步", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendBroadcast(new Intent("run_status_stop"));
				saveCacheStep();
				runStop();
				liveEntity = null;
				dialog.dismiss();
			}
		});
		dialog.create().show();

	}

	/**
	 * Stores a type 10001 record of steps and calories from the start time to now, dated at
	 * today's first second, then turns step recording off.
	 */
	private void saveCacheStep() {
		Record record = new Record();
		record.setType(10001);
		record.setStartTime(preUtil.getLong("run_start_time", System.currentTimeMillis() / 1000));
		record.setEndTime(System.currentTimeMillis() / 1000);
		record.setStep(mStep);
		record.setCalori(mCalori);
		record.setDate(DateUtil.getTodayFirstSecond());
		AppContext.getDaoSession().getRecordDao().insert(record);
		sendBroadcast(new Intent("com.neusoft.werun.service.RecordStepReceiver_OFF"));
	}

	/**
	 * Builds and stores the run record off the main thread and reports the result through
	 * mHandler. Reading the activity fields here relies on the UI not changing them until the
	 * handler message arrives.
	 */
	class SaveRunThread implements Runnable {

		int fastOne;

		RouteAnalysisDao rAnalysisDao;

		RouteInfoDao routeDao;

		List<RunLocation> runGPS;

		private double recordM;

		private boolean isVolid;

		private LatLng startP, endP;

		/**
		 * Takes the distance and time at creation as defaults; run lowers them when it finds error
		 * segments.
		 */
		public SaveRunThread() {
			fastOne = 0;
			rAnalysisDao = AppContext.getDaoSession().getRouteAnalysisDao();
			routeDao = AppContext.getDaoSession().getRouteInfoDao();
			length = recordLen;
			recordM = recordLen;
			saveTime = costTime;
		}

		public void startSave() {
			new Thread(this).start();
		}

		/**
		 * Scans from the last point back to index 1 for the last positive cumulative length. A
		 * point list ending 0, 0, 1500 gives 1500; if recordLen is 1520 that larger value is kept.
		 * The first and last points, converted from WGS to GCJ, become startP and endP.
		 */
		public void initStartAndEnd() {
			int i = runGPS.size();
			for (i = runGPS.size() - 1; i > 0; i--) {
				recordM = runGPS.get(i).getLength();
				if (recordM > 0) {
					break;
				}
			}
			if (recordM < recordLen) {
				recordM = recordLen;
			}
			RunLocation rl1 = runGPS.get(0);
			RunLocation rl2 = runGPS.get(runGPS.size() - 1);
			startP = GpsTransform.transformFromWGSToGCJ(new LatLng(rl1.getLatitude(), rl1.getLongitude()));
			endP = GpsTransform.transformFromWGSToGCJ(new LatLng(rl2.getLatitude(), rl2.getLongitude()));

			RouteExtends rxtends = new RouteExtends();
			rxtends.setVersion(3);
			rxtends.setsCoordinateType(2);
			rxtends.setsHorizontalDegree(10);
			rxtends.setsVerticalDegree(0);
			rxtends.setsHeight((int) rl1.getAltitude());
			rxtends.setsTimeStamp(rl1.getUploadTime());
			rxtends.seteCoordinateType(2);
			rxtends.seteHorizontalDegree(10);
			rxtends.seteHeight((int) rl2.getAltitude());
			rxtends.seteVerticalDegree(0);
			rxtends.seteTimeStamp(rl2.getUploadTime());
			rxtends.setRecordMileage(recordM);
			rxtends.setMemberId(userId);
			String deviceInfo = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
			rxtends.setDeviceInfo(deviceInfo);
			rxtends.setRecordTimespan(costTime);
			// The extended GPS bytes and the JSON of the start and end metadata go into routeInfo
			// for the separate extend-info upload.
			byte[] extByte = RunDataExUtil.getRunGpsDataEx(runGPS);
			routeInfo.setContentEx(extByte);
			routeInfo.setRouteExtends(new Gson().toJson(rxtends));
		}

		@Override
		public void run() {
			try {
				routeInfo = new RouteInfo();
				runGPS = runDao.queryByRouteId(routeId);
				// Four or fewer rows give message 1002, while runSave turned away fewer than 4, so
				// a run with exactly 4 points passes that check but stops here.
				if (runGPS.size() <= 4) {
					mHandler.sendMessage(mHandler.obtainMessage(1002, routeId));
				} else {
					// Step data comes from analysis rows of type 3 for this route, plus the start
					// time, elapsed time and step count.
					byte[] stepByte = RunDataExUtil.getDataStep(rAnalysisDao.queryAnalysis(routeId, 3), preUtil.getLong("run_start_time", System.currentTimeMillis() / 1000), costTime, mStep);
					initStartAndEnd();
					Map<String, Object> effMap = RunDataExUtil.getErrStepAndTime(runGPS);
					int sharkTestResult = AppContext.getInstance().getPreAppUtils().getInt("home_shark_test", 0);
					int errTime = (Integer) effMap.get("costTime");
					int errStep = (Integer) effMap.get("step");
					double errLength = Double.parseDouble(effMap.get("length").toString());
					// Error segments shorten the stored time and distance and mark the route not
					// valid. With costTime 1800 and errTime 120, saveTime is 1680.
					if (errTime > 0) {
						saveTime = costTime - errTime;
						if (sharkTestResult != 1) {
							// When the "home_shark_test" preference is not 1, saveStep becomes
							// costTime times 3; otherwise steps minus error steps, or the full
							// count if that is not positive.
							saveStep = costTime * 3;
						} else {
							saveStep = (mStep - errStep) > 0 ? (mStep - errStep) : mStep;
						}
						length = recordM - errLength;
						isVolid = false;
					} else {
						isVolid = true;
					}
					saveStep();
					routeInfo.setIsBackUp(0);
					routeInfo.setRouteId(routeId);
					routeInfo.setRouteLatlng(RunDataExUtil.getRunGpsData(runGPS));
					routeInfo.setStepByte(stepByte);
					routeInfo.setRuninfo(getRunInfo());
					routeInfo.setRouteInfo(getRouteRequest());
					routeInfo.setUserId(AppContext.getInstance().getUserId_2());
					// The record is inserted and the cached rows deleted before message 1001, so
					// the upload chain reads only routeInfo.
					routeDao.insert(routeInfo);
					removeCache();
					mHandler.sendMessage(mHandler.obtainMessage(1001, routeId));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Stores a type 1 record linked to the route, with distance recordM, steps and calories.
		 */
		public void saveStep() {
			Record record = new Record();
			record.setType(1);
			record.setStartTime(preUtil.getLong("run_start_time", System.currentTimeMillis() / 1000));
			record.setEndTime(System.currentTimeMillis() / 1000);
			record.setRouteId(routeId);
			record.setStep(mStep);
			record.setCalori(mCalori);
			record.setDate(DateUtil.getTodayFirstSecond());
			record.setMileage(recordM);
			AppContext.getDaoSession().getRecordDao().insert(record);
		}

		/**
		 * Deletes this route's location and analysis rows and the run-state preferences, so a
		 * later runReStart finds nothing to resume.
		 */
		public void removeCache() {
			runDao.deleteByRouteId(routeId);
			rAnalysisDao.deleteByRouteId(routeId);
			preUtil.remove("route_id");
			preUtil.remove("run_toatal_time");
			preUtil.remove("step_run");
			preUtil.remove("run_start_time");
		}

		/**
		 * Builds the run summary JSON as bytes. Distance is the corrected length cut to an int; a
		 * route id that is not a number is logged and left unset.
		 */
		private byte[] getRunInfo() {
			RunInfoRequest runinfo = new RunInfoRequest();
			runinfo.setMileage((int) length);
			try {
				runinfo.setRouteId(Long.parseLong(routeId));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			runinfo.setStepCount(mStep);
			runinfo.setTag(3);
			runinfo.setUserId(AppContext.getInstance().getUserId_2());
			// Fastest times for the arguments 1, 5, 10, 21 and 42 come from the GPS rows; the 1
			// result is kept in fastOne for the route JSON.
			fastOne = RunDataUtil.getFastTime(recordM, 1, runGPS);
			runinfo.setFast1(fastOne);
			runinfo.setFast5(RunDataUtil.getFastTime(recordM, 5, runGPS));
			runinfo.setFast10(RunDataUtil.getFastTime(recordM, 10, runGPS));
			runinfo.setFastHalfhorse(RunDataUtil.getFastTime(recordM, 21, runGPS));
			runinfo.setFalstAllHorse(RunDataUtil.getFastTime(recordM, 42, runGPS));
			runinfo.setDownAltitude(0);
			runinfo.setUpAltitude(aUp);
			runinfo.setDescript("");
			runinfo.setCalorie(CaloriUtil.getCalories(length, costTime));
			runinfo.setTimespan(saveTime);
			String jsonString = new Gson().toJson(runinfo);
			return jsonString.getBytes();
		}

		/**
		 * Set from costTime in the constructor and only changed when error segments are found; the
		 * time sent in both JSON bodies.
		 */
		private int saveStep;

		private int saveTime;

		/**
		 * Starts at recordLen and drops to recordM minus the error length when errors are found;
		 * it feeds the calorie and slowest-time values.
		 */
		private double length;

		/**
		 * Builds the route JSON from the end point, the start point, the addresses and the
		 * corrected time and distance; start and stop times are in seconds.
		 */
		private String getRouteRequest() {
			RouteInfoRequest routeJson = new RouteInfoRequest();
			try {
				routeJson.setRouteId(Long.parseLong(routeId));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			routeJson.setCalorie(CaloriUtil.getCalories(length, costTime));
			routeJson.setIsShare("0");
			routeJson.setLength(length);
			routeJson.setAltitude(20);
			routeJson.setLatitude(endP.latitude);
			routeJson.setLongitude(endP.longitude);
			routeJson.setMemberId(AppContext.getInstance().getUserId_2());
			routeJson.setRtype(1);
			routeJson.setRunRings("0");
			routeJson.setStartTime(preUtil.getLong("run_start_time", System.currentTimeMillis() / 1000));
			routeJson.setStopTime(System.currentTimeMillis() / 1000);
			routeJson.setTimespan(saveTime);
			// Valid is "0" when no error segments were found and "1" when they were.
			routeJson.setValid(isVolid ? "0" : "1");
			routeJson.setWeather(WeatherUtil.getWeatherUploadCache(mContext));
			routeJson.setWorstSpeed(RunDataUtil.getSlowOneTime(length, runGPS));
			routeJson.setBestSpeed(fastOne);
			routeJson.setRouteFrom(1);
			routeJson.setStartPlace(sCity);
			routeJson.setStopPlace(eCity);
			routeJson.setEplace(ePlace);
			routeJson.setSplace(sPlace);
			routeJson.setSlat(startP.latitude);
			routeJson.setSlng(startP.longitude);
			// The route library id is sent only when the map reports the run followed a route;
			// otherwise 0.
			if (runMapFrag.isRunWithRoute()) {
				routeJson.setIsEnable(routeLibId);
			} else {
				routeJson.setIsEnable(0L);
			}
			return new Gson().toJson(routeJson);
		}
	}

	protected void saveRouteWrong() {
		AppContext.showLongToast("网络异常，路线上传失败。请到戈迹中查看未上传的路线记录。");
	}

	/**
	 * First of three chained uploads: route JSON, coordinates and step bytes. Failure shows the
	 * toast and goes to the result screen, success moves on to the extend info.
	 */
	protected void uploadRouteInfo(final RouteInfo re) {
		loadDataDialog = new LoadDataDialog(mContext);
		loadDataDialog.setCancelable(false);
		loadDataDialog.show();
		HttpRunApi.getInstance(mContext).saveRouteInfo(re.getRouteInfo(), re.getRouteLatlng(), re.getStepByte(), false, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp t) {
				if ((t == null) || (t.getStatus() != 0)) {
					saveRouteWrong();
					gotoRouteInfoActivity(re.getRouteId());
					loadDataDialog.dismiss();
				} else {
					uploadRunEx(re);
				}
			}
		});
	}

	/**
	 * Only for live runs: rereads the route JSON to get start and stop times and uploads a report
	 * with the chat messages stored between them.
	 */
	public void updateLiveRunData(final RouteInfo re) {
		if (liveRoomId > -1) {
			RouteInfoRequest routeRequest = new Gson().fromJson(re.getRouteInfo(), RouteInfoRequest.class);
			new HttpRunApi(mContext).uploadLiveStudioReport(routeRequest, AppContext.getDaoSession().getChatDao().getRunLiveMsgData(routeRequest.getStartTime(), routeRequest.getStopTime()));
		}
	}

	/**
	 * Second upload: extend JSON and GPS bytes. Failure stops the chain as in uploadRouteInfo.
	 */
	public void uploadRunEx(final RouteInfo routeInfo) {
		new HttpRunApi(mContext).insertRouteExtendInfo(routeInfo.getRouteId(), routeInfo.getRouteExtends(), routeInfo.getContentEx(), new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp t) {
				if ((t == null) || (t.getStatus() != 0)) {
					saveRouteWrong();
					gotoRouteInfoActivity(routeInfo.getRouteId());
					loadDataDialog.dismiss();
				} else {
					uploadRunInfo(routeInfo);
				}
			}
		});
	}

	/**
	 * Last upload: run summary. Only on success is the local record marked backed up (1) and
	 * updated; the result screen opens either way.
	 */
	protected void uploadRunInfo(final RouteInfo routeInfo) {
		HttpRunApi.getInstance(mContext).saveRunInfor(routeInfo.getRuninfo(), false, new HttpResponeListener<CommonResp>() {

			@Override
			public void responeData(CommonResp t) {
				if ((t != null) && (t.getStatus() == 0)) {
					routeInfo.setIsBackUp(1);
					AppContext.getDaoSession().update(routeInfo);
				} else {
					saveRouteWrong();
				}
				gotoRouteInfoActivity(routeInfo.getRouteId());
				loadDataDialog.dismiss();
			}
		});
	}

	protected LoadDataDialog loadDataDialog;

	/**
	 * Turns the map's route markers into requests with coordinate type 2 and the marker type plus
	 * 1, then opens the save screen with the route id, user id, markers and live entity. It then
	 * stops the service, resets and finishes.
	 */
	private void gotoRouteInfoActivity(String routeId) {
		List<RouteLibMarkRequest> markers = new ArrayList<RouteLibMarkRequest>();
		for (RouteMarkEntity rme : runMapFrag.getRouteMList()) {
			RouteLibMarkRequest libR = new RouteLibMarkRequest();
			libR.setCoordinatesType(2);
			libR.setLat(rme.getMarker().getPosition().latitude);
			libR.setLon(rme.getMarker().getPosition().longitude);
			libR.setMarkType(rme.getRouteMarker().getType() + 1);
			libR.setMarkName(rme.getRouteMarker().getMarkerName());
			markers.add(libR);
		}

		Intent intent = new Intent(mContext, RunInfoSaveActivity.class);
		try {
			intent.putExtra("routeId", Long.parseLong(routeId));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		intent.putExtra("userId", userId);
		if ((markers != null) && (markers.size() > 0)) {
			intent.putExtra("marker_list", (Serializable) markers);
		}
		if (!ObjectUtil.isNullOrEmpty(liveEntity)) {
			intent.putExtra(INTENT_KEY_RUN_LIVE, liveEntity);
		}
		mContext.startActivity(intent);
		stopRunService();
		liveEntity = null;
		runStop();
		finish();
		dismissLoadingDialog();
	}

	/**
	 * Hides the controls, pager, top bar and GPS status so the map has the full screen.
	 */
	@Override
	public void showMapinfo() {
		relThisLayout.setVisibility(View.GONE);
		runMapFrag.showMapInfo(true);
		mViewPager.setVisibility(View.GONE);
		runTopInfoView.setVisibility(View.GONE);
		txtGpsStatus.setVisibility(View.GONE);
	}

	/**
	 * Shows the controls again; the GPS status line comes back only while no fix has been
	 * received.
	 */
	@Override
	public void hintMapinfo() {
		relThisLayout.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		runTopInfoView.setVisibility(View.VISIBLE);
		if (!isGPSGet) {
			txtGpsStatus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows or hides friend positions on the map together with the empty page's indicator; errors
	 * are only logged.
	 */
	@Override
	public void showFriend(boolean isShow) {
		try {
			if (isShow) {
				runMapFrag.showFriendPosition();
				runEmptyFrag.changeShow();
			} else {
				runMapFrag.hintFriendPosition();
				runEmptyFrag.changeHint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a weak GPS dialog that cannot be cancelled; its button only closes it.
	 */
	public void showNetTipDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setTitle("当前GPS信号弱");
		ab.setMessage("为了准确的记录你的运动轨迹，需要更好的GPS信号，否则数据可能无法记入成绩；\n\n小提示：\n\n1.请在空旷的室外使用;\n2.请开启3G或者wifi辅助GPS定位。");
		ab.setCancelable(false);
		ab.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ab.show();
	}

	@Override
	public int getLiveRoomId() {
		return (int) liveRoomId;
	}

	/**
	 * Back is blocked with a toast while a run is started; use save or end instead.
	 */
	@Override
	public void onBackPressed() {
		if (isStart) {
			AppContext.showToast("请先结束跑步");
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Clears the run-state preferences and every run field, including the live room and followed
	 * route. It hides the run buttons, shows start again and resets the top bar and four of the
	 * fragments.
	 */
	public void runStop() {
		preUtil.remove("route_id");
		preUtil.remove("run_toatal_time");
		preUtil.remove("run_start_time");
		routeId = "";
		costTime = 0;
		recordLen = 0;
		mStep = 0;
		liveRoomId = -1;
		mCalori = 0;
		routeLibId = 0;
		isPause = false;
		isStart = false;
		RouteUtil.saveSelectedRouteId(0);
		imgSave.setVisibility(View.GONE);
		imgPause.setVisibility(View.GONE);
		imgRestart.setVisibility(View.GONE);
		txtStart.setVisibility(View.VISIBLE);
		runTopInfoView.resetView();
		runMapFrag.runStop();
		runThirdFrag.runStop();
		runStepFrag.runStop();
		runSixFrag.runStop();
	}

	/**
	 * Distance so far, kept current by the map-line broadcasts.
	 */
	@Override
	public double getLength() {
		return recordLen;
	}

	@Override
	public String getRouteId() {
		return routeId;
	}

	@Override
	public int getCostTime() {
		return costTime;
	}

	@Override
	public int getStep() {
		return mStep;
	}

	@Override
	public long getRouteLibId() {
		return routeLibId;
	}

	@Override
	public void showAllRoute() {
		runMapFrag.showRoute();
	}

	/**
	 * Asks for friend-location updates by broadcast; stopRecieveLocation also clears the friend
	 * markers from the map.
	 */
	public void startRecieveLocation() {
		sendBroadcast(new Intent("action_start_receive_friendlocation"));
	}

	public void stopRecieveLocation() {
		runMapFrag.stopFriendPosition();
		sendBroadcast(new Intent("action_stop_receive_friendlocation"));
	}

	/**
	 * Code 1001 is the photo picker from the top bar and 20001 returns a route library id. Results
	 * without data are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 1001) && (data != null)) {
			String url = data.getStringExtra("photo_result");
			if ((url != null) && !"".equals(url)) {
				// Each photo path ends with ";" and is appended to a cache file named by the route
				// id, so all photos of one run collect in one file.
				String imgFileCache = url + ";";
				try {
					FileUtil.saveBinaryFile_append(Config.RUN_IMAG_UPLOAD_CACHE_PATH, routeId, imgFileCache.getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if ((requestCode == 20001) && (data != null)) {
			routeLibId = data.getLongExtra("routeLibId", 0);
		}

	}

	/**
	 * A null position clears the text. With a route followed, shows the distance to its end once
	 * started, or to its start before that, in kilometres to two decimals: 1234 gives "1.23".
	 */
	public void updateRunLength(LatLng curr) {
		String tip;
		if (curr == null) {
			runEmptyFrag.updateLength("");
			return;
		}
		if (routeLibId > 0) {
			if (isStart) {
				double length = AMapUtils.calculateLineDistance(curr, runMapFrag.getRouteLibEnd());
				tip = "距离终点：" + String.format("%.2f", length / 1000) + "公里";
			} else {
				double length = AMapUtils.calculateLineDistance(curr, runMapFrag.getRoutelibStart());
				tip = "距离起点：" + String.format("%.2f", length / 1000) + "公里";
			}
			runEmptyFrag.updateLength(tip);
		}

	}

	/**
	 * 自动暂停状态设置
	 */
	public void autoPauseSet(boolean isP) {
		// Auto pause sets isPause, auto resume clears it. Buttons change only when unlocked, seen
		// from the unlock button being GONE.
		if (isP) {
			isPause = true;
			if (imgUnLock.getVisibility() == View.GONE) {
				imgPause.setVisibility(View.VISIBLE);
				imgRestart.setVisibility(View.GONE);
			}
		} else {
			isPause = false;
			if (imgUnLock.getVisibility() == View.GONE) {
				imgPause.setVisibility(View.GONE);
				imgRestart.setVisibility(View.VISIBLE);
			}
		}

	}

	private RunLocationReceiver locaReceiver;

	/**
	 * Last ascent value from a map-line broadcast, sent as the up altitude in the run summary.
	 */
	int aUp = 0;

	/**
	 * Maps each service action to a field update or fragment refresh; all errors are caught so one
	 * bad broadcast cannot crash the screen.
	 */
	class RunLocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("action_receive_friendlocation".equals(intent.getAction())) {
					@SuppressWarnings("unchecked")
					List<MemberLocation> data = (List<MemberLocation>) intent.getSerializableExtra("msg_member");
					runMapFrag.updateMemberLocation(data);
				} else if ("run_status_updatetime".equals(intent.getAction())) {
					// The service writes time and steps to preferences; the current field values
					// are only fallbacks.
					costTime = preUtil.getInt("run_toatal_time", costTime);
					mStep = preUtil.getInt("step_run", mStep);
					runTopInfoView.setTime(RunDataFormatUtil.getTimeFormater(costTime, false));
					mCalori = CaloriUtil.getCalories(recordLen, costTime);
					if (recordLen > 0) {
						runTopInfoView.setLength(recordLen);
						// Pace is time per 1000 distance units: 600 over 2000 gives 300. The
						// recordLen check keeps it from dividing by zero.
						runTopInfoView.setPace(RunDataFormatUtil.getPisu(costTime * 1000.0 / recordLen));
						runTopInfoView.setCalorie(String.valueOf(mCalori));
					}
					runSixFrag.updateData();
				} else if ("run_status_update_location".equals(intent.getAction())) {
					Location wgjLat = intent.getParcelableExtra("intent_location");
					runMapFrag.changeMyLocation(wgjLat);
				} else if ("run_status_auto_pause".equals(intent.getAction())) {
					autoPauseSet(true);
				} else if ("run_status_auto_resume".equals(intent.getAction())) {
					autoPauseSet(false);
				} else if ("run_status_draw_mapline".equals(intent.getAction())) {
					Location wgjLat = intent.getParcelableExtra("intent_location");
					aUp = intent.getIntExtra("intent_run_altitude_up", aUp);
					runSixFrag.updateHb(aUp, intent.getIntExtra("intent_run_altitude_dowm", aUp));
					// The map is drawn and the distance to the route's start or end updated from
					// the same location.
					recordLen = intent.getDoubleExtra("intent_run_length", recordLen);
					runMapFrag.onDrawMap(wgjLat, recordLen);
					updateRunLength(new LatLng(wgjLat.getLatitude(), wgjLat.getLongitude()));

				} else if ("run_status_update_analyze_step".equals(intent.getAction())) {
					runStepFrag.updateUI();
				} else if ("run_status_update_analyze_length".equals(intent.getAction())) {
					runThirdFrag.updateUI();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards the chosen page to the indicator and to the two fragments that draw charts.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			indicatorView.setCurr(arg0);
			runStepFrag.setSelect(arg0);
			runThirdFrag.setSelect(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

}
