/*
 * Drives the running screen around a bound CoreService (ICoreService). onActivityCreate starts and
 * binds the service, and onServiceConnected stores the binder so the UI can be refreshed from the
 * service's last GPS point, status and time. Between onStart and onStop a broadcast receiver takes
 * time ticks and location-update ids, loads the matching GpsTrack row and redraws mileage, time,
 * pace, calories and the control buttons. Button taps start (after an optional countdown), pause,
 * resume and finish the run through the service. On finish, a map screenshot is taken with a
 * message from mHandler, which uploads the run or opens the saved-run screen offline. The map
 * fragment and the first pager fragment keep their map-shown state in step through this activity's
 * listener callbacks.
 */
package com.neusoft.run.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.fragment.dialog.GuideDialogFragment;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.ui.widget.viewpager.FragmentViewPageAdapter;
import com.neusoft.library.util.LogUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunPhoto;
import com.neusoft.run.json.RunShareSettingJson;
import com.neusoft.run.service.CoreService;
import com.neusoft.run.service.ICoreService;
import com.neusoft.run.service.RunHttpSyncTask;
import com.neusoft.run.ui.activity.runinfo.NSaveRouteRunInfoActivity;
import com.neusoft.run.ui.dialog.RunSettingsDialogFragment;
import com.neusoft.run.ui.fragment.RunAnalysisFragment;
import com.neusoft.run.ui.fragment.RunEmptyFragment;
import com.neusoft.run.ui.fragment.RunMapViewFragment;
import com.neusoft.run.ui.fragment.RunPaceFragment;
import com.neusoft.run.ui.fragment.RunStepFragment;
import com.neusoft.run.ui.view.WaterWaveView;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Activity for a live run; it is the listener for both the map fragment and the empty pager
 * fragment, so either one can toggle the map view and the other is told through this class.
 */
public class RunActivity extends BaseActivity implements RunMapViewFragment.OnRunMapActionChangeListener,
        RunEmptyFragment.OnRunEmptyActionChangeListener {
    /**
     * Request code for the photo picker; onActivityResult matches on it to store the chosen photos
     * against the current route.
     */
    private static final int ACTIVITY_RESULT_FOR_PHOTO = 1;
    public static final String INTENT_LIVE_ENTITY = "intent_live_entity";

    protected RelativeLayout layoutTop;
    protected ImageView imgReturn;
    protected ImageView imgSettings;
    protected FrameLayout layoutRunInfo;
    protected TextView txtMileage1;
    private TextView txtTime1;
    protected TextView txtPace;
    protected TextView txtCalorie;
    private View vPauseMask;

    AlphaAnimation appearAnimation;
    AlphaAnimation disappearAnimation;
    private ImageView imgLocation;
    private ImageView imgStart;
    private ImageView imgSave;
    private ImageView imgPause;
    private ImageView imgResume;

    protected TextView txtMileage2;
    private TextView txtTime2;
    protected ImageView imgTime1;
    protected ImageView imgMileage1;
    protected ImageView imgPace;
    protected ImageView imgCalorie;
    protected ImageView imgCamera;
    protected LinearLayout layoutController;
    protected View layoutStartController;
    private LinearLayout layoutShareAction;
    private Switch swShareGroup;
    protected View layoutOutLine;

    private ViewPager mViewPager;
    private IndicatorView indicatorView;
    private FragmentViewPageAdapter mViewPageAdapter;
    private TextView txtGo;
    private RelativeLayout relCountDown;
    private WaterWaveView waterWaveView;

    private ICoreService mCoreService;

    private RunMapViewFragment mRunMapFragment;
    private RunEmptyFragment mRunEmptyFragment;
    private RunAnalysisFragment mRunAnalysisFragment;
    private RunStepFragment mRunStepFragment;
    private RunPaceFragment mRunPaceFragment;

    /**
     * Last known total mileage from a GpsTrack; updateRunInfos, refreshUi and the 10-unit
     * thresholds in updateRunTime read it, so it must be set before the pace is computed.
     */
    private float mRunMileage;
    /**
     * Route selected from the route library; onNewIntent compares it with RouteUtil's current
     * selection to tell whether the map route must be redrawn.
     */
    private long mRouteLibId;
    /**
     * Share setting read from RunUtil in onStart; 0 means a normal run, and any other value sends
     * start, stop and upload through the sharing variants and enables the share panel.
     */
    private int mShareSetting;

    private RunHttpSyncTask mRunHttpSyncTask;

    /**
     * Handles the message sent back after the finish screenshot (what 1) and a repeating
     * pause-mask blink (what 2).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // With a network the run is uploaded; without one the loading dialog is closed and
                // the saved-run screen is opened locally with only the route id, and this activity
                // is finished.
                case 1:
                    if (NetworkUtil.hasNetwork(mContext)) {
                        onUpload();
                    } else {
                        dismissLoadingDialog();
                        AppContext.showToast("无网络连接,请联网之后再上传");
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_route_id", mCoreService.getRouteId());
                        startActivity(mContext, NSaveRouteRunInfoActivity.class, bundle);
                        finish();
                    }
                    break;
                // Toggles the mask between VISIBLE and INVISIBLE and reposts itself, so once
                // started it keeps flipping every 1500 ms until the queued message is removed.
                case 2:
                    vPauseMask.setVisibility(vPauseMask.getVisibility() == View.VISIBLE ? View
                            .INVISIBLE : View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(2, 1500);
                default:
                    break;
            }
        }
    };

    /**
     * Builds a sync task for the current user and the service's route id and starts the upload;
     * the result arrives through the registered listener, so the screen stays open until one of
     * its callbacks fires.
     */
    private void onUpload() {
        mRunHttpSyncTask = new RunHttpSyncTask(mContext, UserUtil.getUserId(), mCoreService.getRouteId());
        mRunHttpSyncTask.registerSyncListener(new RunHttpSyncTask.RunHttpSyncListener() {
            @Override
            public void onHttpSyncSuccess(int flag) {
                // Only flag 0 moves on: the saved-run screen is opened with the route id plus a
                // share flag that is true whenever mShareSetting is non-zero, then this activity
                // ends. Any other success flag leaves the loading dialog and the screen as they
                // are.
                if (flag == 0) {
                    dismissLoadingDialog();
                    AppContext.showToast("上传成功");
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_route_id", mCoreService.getRouteId());
                    bundle.putBoolean("intent_run_share", !(mShareSetting == 0));
                    startActivity(mContext, NSaveRouteRunInfoActivity.class, bundle);
                    finish();
                }
            }

            // On failure the activity closes after a one-second delay, without opening the
            // saved-run screen.
            @Override
            public void onHttpSyncFailure(int flag) {
                finishDelayed(1000);
            }

            @Override
            public void onHttpSyncCancel() {
            }
        });
        mRunHttpSyncTask.executeUpload();
    }

    /**
     * Receives the service's broadcasts while registered between onStart and onStop; updates that
     * arrive while the screen is stopped are not replayed, which is why onStart calls refreshUi.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK":
                    int time = intent.getIntExtra("run_intent_time", 0);
                    updateRunTime(time);
                    break;
                case "com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE":
                    // The extra is the row id of the new GpsTrack, which is loaded from the
                    // database rather than sent in the intent; it defaults to 0 when the extra is
                    // absent.
                    Long id = intent.getLongExtra("run_intent_location_index", 0l);

                    GpsTrack track = RunDBHelper.getGpsTrackDao().load(id);

                    // The stored integer status is turned back into the enum by ordinal, so the
                    // order of RunConst.RunStatus values must match what the service writes.
                    mRunStatus = RunConst.RunStatus.values()[track.getStatus().intValue()];

                    // Figures are only drawn once the total reaches 10; below that the placeholder
                    // icons stay. Exactly 10 passes this check, but updateRunInfos needs more than
                    // 10 for mileage, so at 10 only calories are shown.
                    if (track.getTotalMileage() >= 10) {
                        updateRunInfos(track);
                    }
                    // Only a START status redraws the buttons here; other statuses are stored in
                    // mRunStatus but the controls keep what the last user action set.
                    if (track.getStatus() == RunConst.RunStatus.START.ordinal()) {
                        updateActions(RunConst.RunStatus.START);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isWindowFocus;
    private boolean isMapShown = false;
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run);
        startService();

        System.gc();
    }

    /**
     * The service is both started and bound, so it keeps running when the binding is dropped;
     * onDestroy undoes both.
     */
    private void startService() {
        Intent intent = new Intent(this, CoreService.class);
        startService(intent);
        Intent bindIntent = new Intent(this, CoreService.class);
        bindService(bindIntent, conn, Context.BIND_IMPORTANT);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK");
        filter.addAction("com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE");
        registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Mileage text is the total divided by 1000 and formatted by format2decimal, so 2500 is shown
     * from 2.5; it and the second mileage label are only filled when the total is above 10.
     * Calories are always recomputed from the track's total mileage and time, and their icon is
     * swapped for the text.
     */
    private void updateRunInfos(GpsTrack gpsTrack) {
        mRunMileage = gpsTrack.getTotalMileage();

        if (mRunMileage > 10) {
            txtMileage1.setText(DecimalUtil.format2decimal(mRunMileage / 1000));
            txtMileage2.setText(DecimalUtil.format2decimal(mRunMileage / 1000));
            txtMileage1.setVisibility(View.VISIBLE);
            imgMileage1.setVisibility(View.GONE);
        }

        txtCalorie.setText(CaloriUtil.getCalories(gpsTrack.getTotalMileage(), gpsTrack.getTime()) + "");
        txtCalorie.setVisibility(View.VISIBLE);
        imgCalorie.setVisibility(View.GONE);
    }

    /**
     * Every control is hidden first and the status then shows its own set, so each call fully
     * replaces the previous button layout; layoutTop and imgSettings are not touched by the reset.
     */
    private void updateActions(RunConst.RunStatus status) {
        imgLocation.setVisibility(View.GONE);
        imgStart.setVisibility(View.GONE);
        imgPause.setVisibility(View.GONE);
        imgResume.setVisibility(View.GONE);
        imgSave.setVisibility(View.GONE);
        imgCamera.setVisibility(View.GONE);
        imgReturn.setVisibility(View.GONE);
        layoutController.setVisibility(View.GONE);
        layoutRunInfo.setVisibility(View.GONE);
        layoutStartController.setVisibility(View.GONE);
        layoutOutLine.setVisibility(View.GONE);

        switch (status) {
            // START has no break and continues into RUNNING, so its controller and info-panel
            // settings are overwritten by RUNNING's map-dependent ones.
            case START:
                imgSave.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(View.VISIBLE);
                layoutController.setVisibility(View.VISIBLE);
                layoutRunInfo.setVisibility(View.VISIBLE);
            // With the map shown, the outline bar replaces the controller and info panel;
            // otherwise the reverse. PAUSE and RESUME apply the same rule with their own buttons.
            case RUNNING:
                imgSave.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(View.VISIBLE);
                layoutController.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutOutLine.setVisibility(isMapShown ? View.VISIBLE : View.GONE);
                layoutRunInfo.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                break;
            case PAUSE:
                imgSave.setVisibility(View.VISIBLE);
                imgResume.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(View.VISIBLE);
                layoutController.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutOutLine.setVisibility(isMapShown ? View.VISIBLE : View.GONE);
                layoutRunInfo.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                break;
            case RESUME:
                imgSave.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(View.VISIBLE);
                layoutController.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutOutLine.setVisibility(isMapShown ? View.VISIBLE : View.GONE);
                layoutRunInfo.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                break;
            // STOP shows return, save and pause with the controller; layoutStartController is
            // already hidden by the reset above.
            case STOP:
                imgReturn.setVisibility(View.VISIBLE);
                imgSave.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.VISIBLE);
                layoutController.setVisibility(View.VISIBLE);
                layoutStartController.setVisibility(View.GONE);
                break;
            // LOCATION is the state set right after the countdown: it shows the start controls,
            // top bar, return and location buttons and hides the run info.
            case LOCATION:
                layoutStartController.setVisibility(View.VISIBLE);
                layoutController.setVisibility(View.GONE);
                layoutRunInfo.setVisibility(View.GONE);
                layoutTop.setVisibility(View.VISIBLE);
                imgReturn.setVisibility(View.VISIBLE);
                imgLocation.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * When press home
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // The home key is consumed and the task moved to the back instead of being destroyed;
        // every other key goes to the base class and returns its result.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
        } else {
            ret = super.onKeyDown(keyCode, ev);
        }

        return ret;
    }

    /**
     * Looks up the header, info panel, action buttons and share switch, and registers this
     * activity as click listener for return, settings, camera and the share switch. Several ids
     * are also looked up in initView; both calls find the same views, so the later assignment
     * makes no difference.
     */
    private void assignViews() {
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        imgReturn = (ImageView) findViewById(R.id.img_return);
        imgReturn.setOnClickListener(this);
        imgSettings = (ImageView) findViewById(R.id.img_settings);
        imgSettings.setOnClickListener(this);
        layoutRunInfo = (FrameLayout) findViewById(R.id.layout_run_info);
        txtMileage1 = (TextView) findViewById(R.id.txt_mileage_1);
        txtTime1 = (TextView) findViewById(R.id.txt_time_1);
        txtPace = (TextView) findViewById(R.id.txt_pace);
        txtCalorie = (TextView) findViewById(R.id.txt_calorie);
        imgLocation = (ImageView) findViewById(R.id.img_location);
        imgStart = (ImageView) findViewById(R.id.img_start);
        imgSave = (ImageView) findViewById(R.id.img_save);
        imgPause = (ImageView) findViewById(R.id.img_pause);
        imgResume = (ImageView) findViewById(R.id.img_resume);
        txtTime2 = (TextView) findViewById(R.id.txt_time_2);
        txtMileage2 = (TextView) findViewById(R.id.txt_mileage_2);
        imgTime1 = (ImageView) findViewById(R.id.img_time_1);
        imgMileage1 = (ImageView) findViewById(R.id.img_mileage_1);
        imgPace = (ImageView) findViewById(R.id.img_pace);
        imgCalorie = (ImageView) findViewById(R.id.img_calorie);
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setOnClickListener(this);
        layoutController = (LinearLayout) findViewById(R.id.layout_controller);
        layoutOutLine = findViewById(R.id.layout_outline);
        layoutStartController = findViewById(R.id.layout_start);
        layoutShareAction = (LinearLayout) findViewById(R.id.layout_share_action);
        swShareGroup = (Switch) findViewById(R.id.sw_share_group);
        swShareGroup.setOnClickListener(this);
    }

    @Override
    protected void initView()
    {
        // Pager, indicator and countdown views are fetched here, and this activity becomes the
        // click listener for the start, pause, resume, save, share and "go" buttons.
        mViewPager = (ViewPager) findViewById(R.id.vp_running);
        indicatorView = (IndicatorView) findViewById(R.id.ind_run_page);
        txtGo = (TextView) findViewById(R.id.txt_run_start_go);
        relCountDown = (RelativeLayout) findViewById(R.id.rel_countdown);
        waterWaveView = (WaterWaveView) findViewById(R.id.waterwave_view);
        imgLocation = (ImageView) findViewById(R.id.img_location);
        imgStart = (ImageView) findViewById(R.id.img_start);
        imgSave = (ImageView) findViewById(R.id.img_save);
        imgPause = (ImageView) findViewById(R.id.img_pause);
        imgResume = (ImageView) findViewById(R.id.img_resume);
        findViewById(R.id.img_share_weibo).setOnClickListener(this);
        findViewById(R.id.img_share_wx).setOnClickListener(this);
        findViewById(R.id.img_share_wx_circle).setOnClickListener(this);
        findViewById(R.id.img_share_qq).setOnClickListener(this);
        imgResume.setOnClickListener(this);
        imgSave.setOnClickListener(this);
        imgPause.setOnClickListener(this);
        imgStart.setOnClickListener(this);
        txtGo.setOnClickListener(this);
        // When the countdown animation ends, the same three steps as a tap on "go" are run: start
        // the run, stop the wave view and hide the countdown layer.
        waterWaveView.setOnFinishListener(new WaterWaveView.OnFinishListener() {
            @Override
            public void onFinish()
            {
                onCountDownFinish();
                waterWaveView.shutDown();
                relCountDown.setVisibility(View.GONE);
            }
        });

        txtTime1 = (TextView) findViewById(R.id.txt_time_1);
        txtTime2 = (TextView) findViewById(R.id.txt_time_2);

        assignViews();

        vPauseMask = findViewById(R.id.view_pause_mask);
    }
    @Override
    protected void initData(Bundle savedInstance)
    {
        // The map fragment sits in its own container, while the empty, analysis, pace and step
        // fragments fill the pager in that order, so the indicator positions 0 to 3 follow that
        // order.
        mRunMapFragment = new RunMapViewFragment();
        mRunEmptyFragment = new RunEmptyFragment();
        mRunAnalysisFragment = new RunAnalysisFragment();
        mRunStepFragment = new RunStepFragment();
        mRunPaceFragment = new RunPaceFragment();

        instantiateFrament(R.id.fragment_mapview, mRunMapFragment);
        mViewPageAdapter = new FragmentViewPageAdapter(getSupportFragmentManager());
        mViewPageAdapter.addFragment(mRunEmptyFragment, mRunAnalysisFragment, mRunPaceFragment,
                mRunStepFragment);
        mViewPager.setAdapter(mViewPageAdapter);
        // A limit of 4 with four pages keeps every page alive, so none is recreated on swipes.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

    }

    /**
     * when open APP, and still running
     */
    private void checkRunUnFinish() {
        // Called once the service binds, so a run left unfinished in an earlier session is shown
        // with its current figures and buttons.
        if (RunUtil.isUnfinishRunExsit() && mCoreService != null) {
            refreshUi();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The share panel is hidden for setting 0; otherwise it is shown and, if online, the
        // server's sharing state is fetched to set the switch, with a toast when offline.
        mShareSetting = RunUtil.getRunShareSettings();
        if (mShareSetting == 0) {
            layoutShareAction.setVisibility(View.GONE);
        } else {
            layoutShareAction.setVisibility(View.VISIBLE);
            if (!NetworkUtil.hasNetwork(RunActivity.this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                isShareGroup();
            }
        }

        // Redraws from the service on every start, covering broadcasts missed while stopped; it
        // does nothing until the service is bound.
        refreshUi();

        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver();
    }

    /**
     * Takes the service's last GPS point and, if there is one, redraws figures, buttons and time
     * from it. mRunMileage is set before updateRunTime so the pace uses the same mileage; with no
     * service or no point nothing changes.
     */
    private void refreshUi() {
        if (mCoreService != null) {
            GpsTrack track = mCoreService.getLastGps();

            if (track != null) {
                updateRunInfos(track);

                mRunStatus = mCoreService.getRunStatus();
                updateActions(mRunStatus);

                int time = mCoreService.getRunTime();
                mRunMileage = track.getTotalMileage();

                updateRunTime(time);
            }
        }
    }

    /**
     * Both time labels take the formatted time; pace is only computed from the time and
     * mRunMileage once the mileage is above 10, so a run at 0 never shows a pace.
     */
    private void updateRunTime(int time) {
        txtTime1.setText(RunUtil.formatRunTime(time));
        txtTime2.setText(RunUtil.formatRunTime(time));

        txtTime1.setVisibility(View.VISIBLE);
        imgTime1.setVisibility(View.GONE);

        if (mRunMileage > 10) {
            txtPace.setText(RunUtil.getPaceFormatter(time, mRunMileage));
            txtPace.setVisibility(View.VISIBLE);
            imgPace.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the location-sharing state; a setting of 5 leaves the switch unchecked
     * and any other value checks it.
     */
    private void isShareGroup() {
        HttpRunApi.getMylocationShare(new HttpRequestListener<RunShareSettingJson>(RunShareSettingJson
                .class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(mContext);
            }

            @Override
            public void onResponse(RunShareSettingJson shareSetting) {
                swShareGroup.setChecked(shareSetting.setting != 5);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Only a change of the selected route redraws the map; a route id of 0 with a bound
        // service also opens the run settings dialog for the current status.
        if (mRouteLibId != RouteUtil.getSelectedRouteId())
        {
            mRouteLibId = RouteUtil.getSelectedRouteId();
            mRunMapFragment.updateRoute(mRouteLibId);
            if (mRouteLibId == 0 && (mCoreService != null))
            {
                RunSettingsDialogFragment.show(this, mCoreService.getRunStatus());
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // "Go" skips the remaining countdown and starts the run at once, following the same steps
        // as the wave view's finish listener.
        if (id == R.id.txt_run_start_go)
        {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Start_NoCountDown);
            onCountDownFinish();
            waterWaveView.shutDown();
            relCountDown.setVisibility(View.GONE);
            return;
        }
        else if (id == R.id.img_start)
        {
            // Without GPS a dialog asks to enable it and nothing starts. With sharing on, the run
            // only starts when online; the normal path also needs a bound service in
            // onRunStartAction.
            if (!RunUIUtil.isOpenGPS(mContext)) {
                RunUIUtil.showOpenGPSDialog(mContext, this);
                return;
            }
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start);

            if (mShareSetting != 0) {
                if (!NetworkUtil.hasNetwork(RunActivity.this)) {
                    AppContext.showToast("无法开始实时位置共享，请检查网络连接");
                } else {
                    MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Start_Tracking);
                    onRunShareStartAction();
                    MobclickAgent.onEvent(this, "Run_Start_Tracking");
                }
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Start);
                onRunStartAction();
            }
        }
        else if (id == R.id.img_pause)
        {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start_Pause);
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Pause);
            onRunPauseAction();
        }
        else if (id == R.id.img_save)
        {
            MobclickAgent.onEvent(this, "Run_Save");
            onFinishAction();
        }
        else if (id == R.id.img_resume)
        {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Continue);
            onRunResumeAction();
        }
        else if (id == R.id.img_return)
        {
            onBackPressed();
        }
        else if (id == R.id.img_settings)
        {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Setting);
            // The analytics event chosen depends on whether the service reports the run as
            // started; the settings dialog only opens once the service is bound.
            if (!isRunStarted()) {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Setting);
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Start_Setting);
            }

            if (mCoreService != null) {
                RunSettingsDialogFragment.show(this, mCoreService.getRunStatus());
            }
        }
        else if (id == R.id.img_camera)
        {
            // Opens the photo picker without cropping and with a maximum of 9 photos; the result
            // comes back to onActivityResult under ACTIVITY_RESULT_FOR_PHOTO.
            Bundle bundle = new Bundle();
            bundle.putBoolean("photo_crop", false);
            bundle.putInt("photo_max", 9);
            startActivityForResult(this, PhotoPickActivity.class, ACTIVITY_RESULT_FOR_PHOTO, bundle);
        }
        else if (id == R.id.sw_share_group)
        {
            // The tap has already flipped the switch, so it is flipped back to its previous state,
            // and the server is asked for the opposite of that state. Example: off, tapped, reset
            // to off, then setRunShareSettingAction(true) sends 4 and the switch turns on only
            // after a status 0 reply. Offline it stays off.
            swShareGroup.setChecked(!swShareGroup.isChecked());

            if (!NetworkUtil.hasNetwork(RunActivity.this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                setRunShareSettingAction(!swShareGroup.isChecked());
            }
        }
        else if (id == R.id.img_share_weibo)
        {
            // Each share button needs a network and otherwise only shows a toast.
            if (!NetworkUtil.hasNetwork(RunActivity.this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                ShareUtil.shareRunWeibo(this);
            }
        }
        else if (id == R.id.img_share_wx)
        {
            if (!NetworkUtil.hasNetwork(RunActivity.this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                ShareUtil.shareRunWx(this);
            }
        }
        else if (id == R.id.img_share_wx_circle)
        {
            if (!NetworkUtil.hasNetwork(RunActivity.this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                ShareUtil.shareRunWxCircle(this);
            }
        }
        else if (id == R.id.img_share_qq)
        {
            if (!NetworkUtil.hasNetwork(RunActivity.this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                ShareUtil.shareRunQQ(this);
            }
        }
    }

    /**
     * Sends 4 to turn sharing on and 5 to turn it off, the same values isShareGroup reads; the
     * switch only follows when the response status is 0, so a failed call leaves it as it was.
     */
    private void setRunShareSettingAction(final boolean isShare) {
        HttpRunApi.setMylocationShare(isShare ? 4 : 5,
                new HttpRequestListener<CommonResp>(CommonResp.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading(mContext);
                    }

                    @Override
                    public void onResponse(CommonResp resp) {
                        if (resp.status == 0) {
                            swShareGroup.setChecked(isShare);
                        }
                    }
                });
    }

    private void onFinishAction()
    {
        // A stored setting of 1 is reset to 0 for later runs, but mShareSetting keeps its value,
        // so this run still stops and uploads through the share path.
        if (mShareSetting == 1) {
            RunUtil.saveRunShareSettings(0);
        }

        // Three outcomes: no usable run (unbound service, START or STOP status, or no last GPS
        // point) and a total below 10 each offer to end without saving, and only a longer valid
        // run asks to end and save.
        if (!isValidRun()) {
            showSaveError("此次没有有效的位置信息，无法为你生成路线记录，是否结束此次跑步?");
        } else if (mCoreService.getLastRunGps().getTotalMileage() < 10) {
            showSaveError("此次运动距离太短，无法保存记录，确定结束此次跑步?");
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setMessage("确定结束此次跑步吗？");
            dialog.setPositiveButton("结束并保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Finish_Confirm);
                    // The save only proceeds while the service is bound; with it gone the dialog
                    // stays open.
                    if (mCoreService != null) {
                        dialog.dismiss();
                        if (mShareSetting != 0) {
                            onRunShareStopAction();
                        } else {
                            onRunSaveAction();
                        }
                    }
                }
            });
            dialog.setNegativeButton("继续跑步", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Finish_Cancel);
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * Finishes the run in the service, switches the controls to STOP and shows the loading dialog;
     * the screenshot call carries a message from mHandler, whose handleMessage decides between
     * upload and offline save.
     */
    private void onRunSaveAction()  {
        mCoreService.runFinish();
        updateActions(RunConst.RunStatus.STOP);
        showLoadingDialog();
        mRunMapFragment.screenShot(mHandler.obtainMessage());
    }

    /**
     * "Continue" just closes the dialog; "end run" finishes the run in the service and closes the
     * screen without a screenshot or upload.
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
        dialog.setNegativeButton("结束跑步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mCoreService.runFinish();
                finish();
            }
        });
        dialog.create().show();
    }

    /**
     * Every condition reads the service, so an unbound service makes the run invalid; START counts
     * as invalid along with STOP, so a run that has not moved past START cannot be saved.
     */
    private boolean isValidRun() {
        return mCoreService != null &&
               mCoreService.getRunStatus() != RunConst.RunStatus.START &&
               mCoreService.getRunStatus() != RunConst.RunStatus.STOP &&
               mCoreService.getLastRunGps() != null;
    }

    /**
     * Same flow as onRunSaveAction but ends the shared run, and the controls are not switched to
     * STOP first.
     */
    private void onRunShareStopAction() {
        mCoreService.runShareFinish();
        showLoadingDialog();
        Message msg = mHandler.obtainMessage();
        mRunMapFragment.screenShot(msg);
    }

    /**
     * The service is paused and the PAUSE controls drawn only when bound, but the blinking mask
     * starts either way.
     */
    private void onRunPauseAction()
    {
        if (mCoreService != null)
        {
            mCoreService.runPause();
            updateActions(RunConst.RunStatus.PAUSE);
        }
        initAnimation();
        vPauseMask.startAnimation(appearAnimation);
        vPauseMask.setVisibility(View.VISIBLE);
    }

    /**
     * Builds two 700 ms fades that start each other when they end, so the pause mask keeps fading
     * in and out. Each listener checks appearAnimation, so nulling it in onRunResumeAction ends
     * the loop.
     */
    private void initAnimation()
    {
        appearAnimation = new AlphaAnimation(0f,1f);
        appearAnimation.setDuration(700);
        appearAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if(appearAnimation != null){
                    vPauseMask.setVisibility(View.VISIBLE);
                    vPauseMask.startAnimation(disappearAnimation);
                    vPauseMask.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        disappearAnimation = new AlphaAnimation(1f,0f);
        disappearAnimation.setDuration(700);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if(appearAnimation != null){
                    vPauseMask.setVisibility(View.GONE);
                    vPauseMask.startAnimation(appearAnimation);
                    vPauseMask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * The countdown only starts when the service is bound; the share path does not check this.
     */
    private void onRunStartAction()
    {
        if(mCoreService!=null)
        {
            runCountDownStart();
        }
    }

    private void onRunShareStartAction()
    {
        runCountDownStart();
    }

    /**
     * Without countdown permission, or for an unknown type, the run starts at once. Types 0, 1 and
     * 2 show the countdown layer and pass 4, 11 or 31 to the wave view, whose finish listener then
     * starts the run.
     */
    public void runCountDownStart()
    {
        if (RunUtil.isAllowRunCountDown())
        {
            int countDownType = RunUtil.getRunCountDownSetting();
            switch (countDownType)
            {
                case 0:
                    relCountDown.setVisibility(View.VISIBLE);
                    waterWaveView.startCount(4);
                    break;
                case 1:
                    relCountDown.setVisibility(View.VISIBLE);
                    waterWaveView.startCount(11);
                    break;
                case 2:
                    relCountDown.setVisibility(View.VISIBLE);
                    waterWaveView.startCount(31);
                    break;
                default:
                    onCountDownFinish();
                    break;
            }
        }
        else
        {
            onCountDownFinish();
        }
    }

    /**
     * Resumes in the service and shows RESUME controls when bound, then resets and nulls both
     * fades so their end listeners stop restarting each other, and hides the mask.
     */
    public void onRunResumeAction()
    {
        if (mCoreService != null)
        {
            mCoreService.runResume();
            updateActions(RunConst.RunStatus.RESUME);
        }
        if(appearAnimation!=null)
        {
            appearAnimation.reset();
            appearAnimation = null;
        }
        if(disappearAnimation!=null)
        {
            disappearAnimation.reset();
            disappearAnimation = null;
        }

        vPauseMask.setVisibility(View.GONE);
    }


    /**
     * Starts either a shared or a normal run depending on mShareSetting and shows the LOCATION
     * controls; it reads mCoreService directly, so it relies on the service having been bound.
     */
    public void onCountDownFinish()
    {
        if (mShareSetting != 0) {
            mCoreService.runShareStart();
        } else {
            mCoreService.runStart();
        }
        updateActions(RunConst.RunStatus.LOCATION);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Shows the run guide only while the stored flag is 0 and then writes 1, so the guide appears
     * once per stored preferences.
     */
    private void newComerGuide()
    {
        if (AppContext.getPreAppUtils().getInt("guide_model_run", 0) == 0)
        {
            GuideDialogFragment.show(getSupportFragmentManager(), 1);
            AppContext.getPreAppUtils().put("guide_model_run", 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds and then stops the service started in startService, so the service does not
        // outlive the activity.
        unbindService(conn);
        Intent intent = new Intent(this, CoreService.class);
        stopService(intent);
        super.onDestroy();
    }

    /**
     * Last status seen from broadcasts, refreshUi or the map toggles; STOP until one of them sets
     * it, and used to redraw the controls when the map is toggled.
     */
    private RunConst.RunStatus mRunStatus = RunConst.RunStatus.STOP;

    @Override
    public void onBackPressed() {
        // Leaving is allowed when no service is bound or the run is in STOP or START; during any
        // other status a toast asks to save first.
        if (mCoreService == null ||
            mCoreService.getRunStatus() == RunConst.RunStatus.STOP ||
            mCoreService.getRunStatus() == RunConst.RunStatus.START) {
            finish();
        } else {
            AppContext.showToast("请先保存跑步");
        }
    }

    @Override
    protected void onTitleBackPressed() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data)
    {
        // Only the request code and non-null data are checked; the picker returns paths joined by
        // ";", so "a.jpg;b.jpg" becomes two RunPhoto rows for the current route, built and
        // inserted on the io scheduler.
        if (requestCode == ACTIVITY_RESULT_FOR_PHOTO
                && data != null)
        {
            String photos = data.getStringExtra("photo_result");
            if (!TextUtils.isEmpty(photos)) {
                Observable.from(photos.split(";"))
                        .observeOn(Schedulers.io())
                        .map(new Func1<String, RunPhoto>() {
                            @Override
                            public RunPhoto call(String imgPath) {
                                RunPhoto runPhoto = new RunPhoto();
                                runPhoto.setRouteId(mCoreService.getRouteId());
                                runPhoto.setPhoto(imgPath);
                                return runPhoto;
                            }
                        })
                        .observeOn(Schedulers.io())
                        .subscribe(new Action1<RunPhoto>() {
                            @Override
                            public void call(RunPhoto runPhoto) {
                                RunDBHelper.getDaoSession().getRunPhotoDao().insert(runPhoto);
                            }
                        });
            }
        }
    }

    /**
     * Connection for the bind in startService; once connected, the binder is kept as the service
     * interface and an unfinished run is redrawn. A disconnect does nothing, so mCoreService keeps
     * its last value.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCoreService = (ICoreService) service;

            checkRunUnFinish();
        }
    };
    /**
     * Returns null while the service is not bound.
     */
    public String getRouteId()
    {
        return (mCoreService != null ? mCoreService.getRouteId() : null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        isWindowFocus = hasFocus;
        LogUtil.e("isWindowFocus--->" + hasFocus);
    }

    /**
     * Reports STOP while the service is not bound, so callers never receive null.
     */
    public RunConst.RunStatus getRunStatus() {
        return mCoreService == null ? RunConst.RunStatus.STOP : mCoreService.getRunStatus();
    }

    public ICoreService getCoreService() {
        return mCoreService;
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        // Keeps the page indicator in step with the selected pager page.
        @Override
        public void onPageSelected(int position)
        {
            indicatorView.setCurr(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    public boolean isMapShown() {
        return isMapShown;
    }

    /**
     * Called by the map fragment: stores the map state, redraws the controls for the latest status
     * and passes the state on to the empty fragment so both views agree.
     */
    @Override
    public void onMapActionChanged(boolean isMapShown) {
        this.isMapShown = isMapShown;

        if (mCoreService != null) {
            mRunStatus = mCoreService.getRunStatus();
        }

        updateActions(mRunStatus);
        mRunEmptyFragment.onMapShown(isMapShown);
    }

    @Override
    public void onMapLocationChangeActive(boolean isActive) {
        mRunEmptyFragment.onLocationChangeActive(isActive);
    }

    /**
     * Mirror of onMapActionChanged for the empty fragment, passing the map state on to the map
     * fragment.
     */
    @Override
    public void onEmptyActionChanged(boolean isMapShown) {
        this.isMapShown = isMapShown;

        if (mCoreService != null) {
            mRunStatus = mCoreService.getRunStatus();
        }

        updateActions(mRunStatus);
        mRunMapFragment.onMapShown(isMapShown);
    }

    @Override
    public void onEmptyLocationChangeActive(boolean isActive) {
        mRunMapFragment.onLocationChangeActive(isActive);
    }

    /**
     * False while the service is not bound; otherwise the service decides.
     */
    public boolean isRunStarted() {
        return mCoreService == null ? false : mCoreService.isRunStarted();
    }
}
