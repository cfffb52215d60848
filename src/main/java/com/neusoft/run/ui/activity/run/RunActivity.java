/*
 * Runs one workout screen: it asks for fine location permission, then starts and binds CoreService
 * and forwards every start, pause, resume and finish tap to the ICoreService binder while
 * mirroring the service's state in its views. Live data arrives as four broadcasts (time tick,
 * location update, recovery, status change), each of which refreshes mRunTime, mRunMileage or
 * mRunStatus before calling updateRunTime, updateRunInfos or updateActions. Finishing passes
 * through a confirmation dialog, then a Handler message handed to the map fragment, then either an
 * upload through RunHttpSyncTask or, with no network, a direct jump to the saved-route screen. The
 * map fragment and the empty pager page report map visibility through the listener callbacks,
 * which re-run updateActions so the button layout matches. Most paths need mCoreService, which is
 * non-null only after onServiceConnected, so they either check it or fall back to the unfinished
 * run stored in the database.
 */
package com.neusoft.run.ui.activity.run;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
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
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.permission.RxPermissions;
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
 * Implements the map, empty-page and settings-dialog callbacks so those fragments can push map
 * visibility, location-follow state and changed settings back into this screen.
 */
public class RunActivity extends BaseActivity implements RunMapViewFragment.OnRunMapActionChangeListener, RunEmptyFragment.OnRunEmptyActionChangeListener, RunSettingsDialogFragment.OnRunSettingsChangedListener {

    /**
     * Request code passed to PhotoPickActivity and matched again in onActivityResult to store the
     * picked photos.
     */
    private final static int ACTIVITY_RESULT_FOR_PHOTO = 1;
    public static final String INTENT_LIVE_ENTITY = "intent_live_entity";

    /**
     * Asset path loaded once per initView and applied to the six numeric text views for time,
     * mileage, pace and calories.
     */
    protected String FONT = "fonts/DINCond-Bold.otf";
    protected RelativeLayout layoutAction;
    protected LinearLayout layoutController;
    private LinearLayout layoutShareAction;
    private IndicatorView indicatorView;
    protected View layoutOutLine;
    protected FrameLayout layoutRunInfo;
    protected TextView txtMileage1, txtMileage2, txtPace, txtCalorie;
    private TextView txtTime1, txtTime2;
    protected ImageView imgMileage1, imgTime1, imgPace, imgCalorie, imgSettings, imgCamera, imgReturn;
    private ImageView imgStart, imgPause, imgAutoPause, imgResume, imgSave, imgAutoPauseRecording, imgLocation, imgLock;
    private View vPauseMask;
    private WaterWaveView waterWaveView;
    private RelativeLayout relCountDown;
    private ViewPager mViewPager;
    private FragmentViewPageAdapter mViewPageAdapter;

    private Switch swShareGroup;

    private RunMapViewFragment mRunMapFragment;
    private RunEmptyFragment mRunEmptyFragment;
    private RunAnalysisFragment mRunAnalysisFragment;
    private RunPaceFragment mRunPaceFragment;
    private RunStepFragment mRunStepFragment;

    protected View layoutStartController;
    private TextView txtGo;

    /**
     * A new task is built for each upload in onUpload and kept here.
     */
    private RunHttpSyncTask mRunHttpSyncTask;

    /**
     * Assigned in onServiceConnected; until then it is null, so callers either guard it or fall
     * back to persisted run state.
     */
    private ICoreService mCoreService;

    /**
     * Starts at 0 and is compared with RouteUtil's selection in onNewIntent, so the map route is
     * redrawn only when the selection really changed.
     */
    private long mRouteLibId;
    /**
     * mShareSetting is re-read in onStart, and any nonzero value sends start and finish down the
     * location-sharing path; mRunTime is the last value from a tick broadcast or the service and
     * feeds formatRunTime and the pace calculation.
     */
    private int mShareSetting, mRunTime;
    /**
     * Display code divides this by 1000 before formatting, so a value of 2500 appears as 2.5
     * formatted to two decimals; values of 10 or less keep the placeholder icons.
     */
    private float mRunMileage;

    /**
     * Created on the activity's thread, so its messages run on the UI thread. The finish flow
     * hands a message from this handler to the map fragment, and the MSG_MAP_SCREENSHOT_SUCCESS
     * branch continues from there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // With a network the upload starts; without one the upload is skipped and
                // NSaveRouteRunInfoActivity opens directly with the route id, and this screen
                // closes.
                case RunConst.MSG_MAP_SCREENSHOT_SUCCESS:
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
                case RunConst.MSG_PAUSE_ANIMATION:
                    // blink the pause mask
                    vPauseMask.setVisibility(vPauseMask.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    // Re-posts itself every 1500 ms, so once started the blink keeps repeating for
                    // as long as the message stays queued.
                    mHandler.sendEmptyMessageDelayed(RunConst.MSG_PAUSE_ANIMATION, 1500);
                    break;
            }
        }
    };

    /**
     * Prefers the bound service; before binding it reads the current user's unfinished run row
     * from the database, and returns null when neither source has a run.
     */
    public String getRouteId() {
        return mCoreService != null ? mCoreService.getRouteId() : RunUtil.isUnfinishRunExsit() ? RunDBHelper.getRunMainDao().loadRunMainUnfinished(UserUtil.getUserId()).getRouteId() : null;
    }

    public RunConst.RunStatus getRunStatus() {
        // Without a service the status is inferred from stored state: an unfinished run with a
        // nonzero pause start time is PAUSE, an unfinished run without one is RUNNING, and no
        // unfinished run is STOP.
        return mCoreService != null ? mCoreService.getRunStatus() : RunUtil.isUnfinishRunExsit() ? RunUtil.getRunPauseStartTime() != 0 ? RunConst.RunStatus.PAUSE : RunConst.RunStatus.RUNNING : RunConst.RunStatus.STOP;
    }

    /**
     * Needs mCoreService to be non-null, because both the task and the success callback read the
     * route id from it. The listener owns the loading dialog: it is shown on start and dismissed
     * on every outcome.
     */
    private void onUpload() {
        mRunHttpSyncTask = new RunHttpSyncTask(mContext, UserUtil.getUserId(), mCoreService.getRouteId());
        mRunHttpSyncTask.registerSyncListener(new RunHttpSyncTask.RunHttpSyncListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpSyncSuccess(int status) {
                dismissLoadingDialog();

                // Only status 0 leaves this screen. Any other status just hides the dialog and
                // keeps the activity open.
                if (status == RunHttpSyncTask.HTTP_SYNC_UPLOAD_SUCCESS) {
                    dismissLoadingDialog();
                    AppContext.showToast("上传成功");
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_route_id", mCoreService.getRouteId());
                    // Tells the next screen whether this run used location sharing, based on the
                    // value read in onStart.
                    bundle.putBoolean("intent_run_share", mShareSetting != 0);
                    startActivity(mContext, NSaveRouteRunInfoActivity.class, bundle);
                    finish();
                }
            }

            @Override
            public void onHttpSyncFailure(int status) {
                dismissLoadingDialog();
                // After a failed upload the loading dialog is hidden and finishDelayed is called
                // with 1000 ms.
                finishDelayed(1000L);
            }

            @Override
            public void onHttpSyncCancel() {
                dismissLoadingDialog();
            }
        });
        // Called only after the listener is registered, so the onStart callback can show the
        // loading dialog.
        mRunHttpSyncTask.executeUpload();
    }

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // The service starts only when permission is granted. If it is denied, a dialog whose
        // confirm button finishes the activity is shown, and mCoreService stays null for the rest
        // of this screen's life.
        setContentView(R.layout.activity_run);
        RxPermissions.getInstance(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean)
                            startService();
                        else {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
                            builder.setMessage("跑步功能需要使用您的位置权限，请在“权限管理”中开启位置权限！");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }
                });

        System.gc();
    }

    /**
     * Starting the service and binding to it are separate calls, so the service keeps running on
     * its own start even after unbinding; stopService below undoes both.
     */
    private void startService() {
        Intent intent = new Intent(this, CoreService.class);
        startService(intent);
        Intent it = new Intent(this, CoreService.class);
        bindService(it, conn, Context.BIND_IMPORTANT);
    }

    /**
     * Registered in onStart and removed in onStop, so broadcasts sent while the screen is stopped
     * are lost; onStart calls recoveryRunInfo to catch up when the service is already bound.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK");
        filter.addAction("com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE");
        filter.addAction("com.neusoft.run.intent.action.ACTION_RUN_RECOVERY");
        filter.addAction("com.neusoft.run.intent.action.ACTION_RUN_STATUS_CHANGED");
        registerReceiver(mReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; that
     * exception is printed and ignored here.
     */
    private void unregisterReceiver() {
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.neusoft.run.intent.action.ACTION_RUN_TIME_TICK":
                    // A tick without the extra sets the time to 0.
                    int time = intent.getIntExtra("run_intent_time", 0);
                    mRunTime = time;
                    updateRunTime();
                    break;
                case "com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE":
                    // The extra is the database row id of a GpsTrack. Its stored status is an
                    // ordinal into RunStatus.values(), and its total mileage becomes mRunMileage.
                    Long id = intent.getLongExtra("run_intent_location_index", 0L);
                    GpsTrack track = RunDBHelper.getGpsTrackDao().load(id);
                    mRunStatus = RunConst.RunStatus.values()[track.getStatus()];
                    mRunMileage = track.getTotalMileage();
                    updateRunInfos();
                    // A START track point switches the buttons to the RUNNING layout, PAUSE and
                    // RESUME are shown as they are, and any other status leaves the buttons
                    // unchanged.
                    if (mRunStatus == RunConst.RunStatus.START) {
                        updateActions(RunConst.RunStatus.RUNNING);
                    } else if (mRunStatus == RunConst.RunStatus.PAUSE || mRunStatus == RunConst.RunStatus.RESUME) {
                        updateActions(mRunStatus);
                    }
                    break;
                case "com.neusoft.run.intent.action.ACTION_RUN_RECOVERY":
                    // The service asked for a full refresh, so every field and view is re-read
                    // from it.
                    recoveryRunInfo();
                    break;
                case "com.neusoft.run.intent.action.ACTION_RUN_STATUS_CHANGED":
                    // The new status arrives as a Serializable enum and is applied directly to the
                    // buttons.
                    mRunStatus = (RunConst.RunStatus) intent.getSerializableExtra("run_intent_status");
                    updateActions(mRunStatus);
                    break;
            }
        }
    };

    /**
     * Mileage text replaces its icon only once mRunMileage exceeds 10; for example, 1234 becomes
     * 1.234 before two-decimal formatting. Calories are always shown, computed from the current
     * mileage and time.
     */
    private void updateRunInfos() {
        if (mRunMileage > 10) {
            txtMileage1.setText(DecimalUtil.format2decimal(mRunMileage / 1000));
            txtMileage2.setText(DecimalUtil.format2decimal(mRunMileage / 1000));
            txtMileage1.setVisibility(View.VISIBLE);
            imgMileage1.setVisibility(View.GONE);
        }
        txtCalorie.setText(CaloriUtil.getCalories(mRunMileage, mRunTime) + "");
        txtCalorie.setVisibility(View.VISIBLE);
        imgCalorie.setVisibility(View.GONE);
    }

    /**
     * Set by onMapActionChanged and onEmptyActionChanged. While it is true, the RUNNING, PAUSE and
     * RESUME layouts show only the outline view and hide the controller, info panel and top bar.
     */
    private boolean isMapShown = false;
    /**
     * Last known status, starting at STOP; it is updated from broadcasts, recoveryRunInfo and the
     * map callbacks.
     */
    private RunConst.RunStatus mRunStatus = RunConst.RunStatus.STOP;

    /**
     * Hides every action view first and then reveals the set for the given status, so each call
     * decides their visibility from scratch. imgSettings and layoutAction are not in the reset
     * list, so they keep whatever an earlier call set.
     */
    private void updateActions(RunConst.RunStatus status) {
        imgLocation.setVisibility(View.GONE);
        imgStart.setVisibility(View.GONE);
        imgPause.setVisibility(View.GONE);
        imgResume.setVisibility(View.GONE);
        imgSave.setVisibility(View.GONE);
        imgCamera.setVisibility(View.GONE);
        imgReturn.setVisibility(View.GONE);
        imgLock.setVisibility(View.GONE);
        imgAutoPause.setVisibility(View.GONE);
        imgAutoPauseRecording.setVisibility(View.GONE);
        layoutController.setVisibility(View.GONE);
        layoutRunInfo.setVisibility(View.GONE);
        layoutStartController.setVisibility(View.GONE);
        layoutOutLine.setVisibility(View.GONE);
        switch (status) {
            // Pre-run layout: return, settings, the start controller and the location button.
            case START:
                imgReturn.setVisibility(View.VISIBLE);
                imgSettings.setVisibility(View.VISIBLE);
                layoutStartController.setVisibility(View.VISIBLE);
                imgLocation.setVisibility(View.VISIBLE);
                break;
            case RUNNING:
                imgSave.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(View.VISIBLE);
                imgLock.setVisibility(View.VISIBLE);
                layoutController.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutOutLine.setVisibility(isMapShown ? View.VISIBLE : View.GONE);
                layoutRunInfo.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutAction.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                // With auto pause on, the recording indicator replaces the manual pause button,
                // because pausing is left to the service.
                if (RunUtil.isAutoPauseEnable()) {
                    imgAutoPauseRecording.setVisibility(View.VISIBLE);
                } else {
                    imgPause.setVisibility(View.VISIBLE);
                }
                break;
            case PAUSE:
                imgSave.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(View.VISIBLE);
                imgLock.setVisibility(View.VISIBLE);
                layoutController.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutOutLine.setVisibility(isMapShown ? View.VISIBLE : View.GONE);
                layoutRunInfo.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutAction.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                // With auto pause on, the auto-pause indicator replaces the manual resume button.
                if (RunUtil.isAutoPauseEnable()) {
                    imgAutoPause.setVisibility(View.VISIBLE);
                } else {
                    imgResume.setVisibility(View.VISIBLE);
                }
                // Starts the pause-mask fade loop; the RESUME branch stops it.
                startPauseAnimation();
                break;
            case RESUME:
                imgLock.setVisibility(View.VISIBLE);
                imgSave.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(View.VISIBLE);
                imgLock.setVisibility(View.VISIBLE);
                layoutController.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutOutLine.setVisibility(isMapShown ? View.VISIBLE : View.GONE);
                layoutRunInfo.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                layoutAction.setVisibility(isMapShown ? View.GONE : View.VISIBLE);
                if (RunUtil.isAutoPauseEnable()) {
                    imgAutoPauseRecording.setVisibility(View.VISIBLE);
                } else {
                    imgPause.setVisibility(View.VISIBLE);
                }
                stopPauseAnimation();
                break;
            case STOP:
                imgReturn.setVisibility(View.VISIBLE);
                imgSave.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.VISIBLE);
                layoutStartController.setVisibility(View.VISIBLE);
                imgStart.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Resetting and nulling appearAnimation is what stops the loop, because both end listeners
     * check it for null before starting the next fade.
     */
    private void stopPauseAnimation() {
        if (appearAnimation != null) {
            appearAnimation.reset();
            appearAnimation = null;
        }
        if (disappearAnimation != null) {
            disappearAnimation.reset();
            disappearAnimation = null;
        }
        vPauseMask.setVisibility(View.GONE);
    }

    /**
     * Each PAUSE builds a fresh pair of animations, so a pause after a resume starts a new loop.
     */
    private void startPauseAnimation() {
        initAnimation();
        vPauseMask.startAnimation(appearAnimation);
        vPauseMask.setVisibility(View.VISIBLE);
    }

    /**
     * The Home key sends the task to the back and consumes the event; every other key falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Looks up views and attaches click listeners. Several ids are also looked up in initView,
     * which calls this method after its own lookups.
     */
    private void assignViews() {
        layoutAction = (RelativeLayout) findViewById(R.id.layout_top);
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

        imgAutoPause = (ImageView) findViewById(R.id.img_auto_pause);
        imgAutoPauseRecording = (ImageView) findViewById(R.id.img_recording);

        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setOnClickListener(this);

        layoutController = (LinearLayout) findViewById(R.id.layout_controller);
        layoutOutLine = findViewById(R.id.layout_outline);

        layoutStartController = findViewById(R.id.layout_start);

        layoutShareAction = (LinearLayout) findViewById(R.id.layout_share_action);

        swShareGroup = (Switch) findViewById(R.id.sw_share_group);
        swShareGroup.setOnClickListener(this);
    }

    /**
     * assignViews must run before the typeface block, because txtMileage1, txtMileage2, txtPace
     * and txtCalorie are first assigned there.
     */
    @Override
    protected void initView() {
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
        // Finishing the countdown starts the run and hides the overlay, the same steps as tapping
        // the skip text in onClick.
        waterWaveView.setOnFinishListener(new WaterWaveView.OnFinishListener() {
            @Override
            public void onFinish() {
                onCountDownFinish();

                waterWaveView.shutDown();
                relCountDown.setVisibility(View.GONE);
            }
        });

        txtTime1 = (TextView) findViewById(R.id.txt_time_1);
        txtTime2 = (TextView) findViewById(R.id.txt_time_2);

        assignViews();

        vPauseMask = findViewById(R.id.view_pause_mask);
        imgLock = (ImageView)findViewById(R.id.img_lock);
        imgLock.setOnClickListener(this);

        Typeface tf = Typeface.createFromAsset(getAssets(), FONT);

        txtTime1.setTypeface(tf);
        txtTime2.setTypeface(tf);
        txtMileage1.setTypeface(tf);
        txtMileage2.setTypeface(tf);
        txtPace.setTypeface(tf);
        txtCalorie.setTypeface(tf);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The map fragment lives in its own container behind the pager; the other four fragments
        // are pager pages in the order empty, analysis, pace, step.
        mRunMapFragment = new RunMapViewFragment();
        mRunEmptyFragment = new RunEmptyFragment();
        mRunAnalysisFragment = new RunAnalysisFragment();
        mRunStepFragment = new RunStepFragment();
        mRunPaceFragment = new RunPaceFragment();

        instantiateFrament(R.id.fragment_mapview, mRunMapFragment);

        mViewPageAdapter = new FragmentViewPageAdapter(getSupportFragmentManager());
        mViewPageAdapter.addFragment(mRunEmptyFragment, mRunAnalysisFragment, mRunPaceFragment, mRunStepFragment);
        mViewPager.setAdapter(mViewPageAdapter);
        // A limit of 4 is at least the page count minus one, so all four pages stay alive while
        // swiping.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-read on every onStart. A value of 0 hides the share buttons; otherwise the buttons
        // show, and the server's sharing switch is fetched only when there is a network, while
        // without one only a toast appears.
        mShareSetting = RunUtil.getRunShareSettings();
        if (mShareSetting == 0) {
            layoutShareAction.setVisibility(View.GONE);
        } else {
            layoutShareAction.setVisibility(View.VISIBLE);
            if (!NetworkUtil.hasNetwork(this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                isShareGroup();
            }
        }

        // When returning to an already bound screen, this refreshes the views, because broadcasts
        // sent while stopped were missed.
        if (isCoreServiceConnected())
            recoveryRunInfo();
        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    /**
     * Any exception, such as a null mCoreService when a recovery broadcast comes before binding,
     * is printed and the remaining view updates are skipped.
     */
    private void recoveryRunInfo() {
        try {
            mRunMileage = mCoreService.getRunMileage();
            mRunTime = mCoreService.getRunTime();
            mRunStatus = getRunStatus();
            updateActions(mRunStatus);
            updateRunInfos();
            updateRunTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time is always shown. Pace appears only past the same mileage threshold of 10 used in
     * updateRunInfos, so it is never computed from a near-zero distance.
     */
    private void updateRunTime() {
        txtTime1.setText(RunUtil.formatRunTime(mRunTime));
        txtTime2.setText(RunUtil.formatRunTime(mRunTime));
        txtTime1.setVisibility(View.VISIBLE);
        imgTime1.setVisibility(View.GONE);
        if (mRunMileage > 10) {
            txtPace.setText(RunUtil.getPaceFormatter(mRunTime, mRunMileage));
            txtPace.setVisibility(View.VISIBLE);
            imgPace.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the server's sharing switch; setRunShareSettingAction uses 4 for on and 5 for off.
     */
    private void isShareGroup() {

        HttpRunApi.getMylocationShare(new HttpRequestListener<RunShareSettingJson>(RunShareSettingJson.class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(mContext);
            }

            @Override
            public void onResponse(RunShareSettingJson shareSetting) {
                // Any setting other than 5 shows the switch as checked.
                swShareGroup.setChecked(shareSetting.setting != 5);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mRouteLibId != RouteUtil.getSelectedRouteId()) {
            mRouteLibId = RouteUtil.getSelectedRouteId();
            mRunMapFragment.updateRoute(mRouteLibId);

            if (mRouteLibId == 0 && mCoreService != null) {
                RunSettingsDialogFragment.show(this, mCoreService.getRunStatus());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Skips the remaining countdown: the run starts at once and the overlay is closed.
        if (id == R.id.txt_run_start_go) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Start_NoCountDown);
            onCountDownFinish();
            waterWaveView.shutDown();
            relCountDown.setVisibility(View.GONE);
        } else if (id == R.id.img_start) {
            // GPS must be enabled before a run can start, and a sharing run also needs a network;
            // without one only a toast appears and nothing starts.
            if (!RunUIUtil.isOpenGPS(mContext)) {
                RunUIUtil.showOpenGPSDialog(mContext, this);
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start);
                if (mShareSetting != 0) {
                    if (!NetworkUtil.hasNetwork(this)) {
                        AppContext.showToast("无法开始实时位置共享，请检查网络连接");
                    } else {
                        MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Start_Tracking);
                        onRunShareStartAction();
                        MobclickAgent.onEvent(RunActivity.this, "Run_Start_Tracking");
                    }
                } else {
                    MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Start);
                    onRunStartAction();
                }
            }
        } else if (id == R.id.img_pause) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start_Pause);
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Pause);
            onRunPauseAction();
        } else if (id == R.id.img_save) {
            MobclickAgent.onEvent(RunActivity.this, "Run_Save");
            onFinishAction();
        } else if (id == R.id.img_resume) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Continue);
            onRunResumeAction();
        } else if (id == R.id.img_return) {
            onBackPressed();
        } else if (id == R.id.img_settings) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Setting);
            if (!isRunStarted()) {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Setting);
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Start_Setting);
            }
            if (mCoreService != null) {
                RunSettingsDialogFragment.show(this, mCoreService.getRunStatus());
            }
        } else if (id == R.id.img_camera) {
            // Opens the picker with cropping off and a limit of 9 photos; the paths come back in
            // onActivityResult.
            Bundle bundle = new Bundle();
            bundle.putBoolean("photo_crop", false);
            bundle.putInt("photo_max", 9);
            startActivityForResult(this, PhotoPickActivity.class, ACTIVITY_RESULT_FOR_PHOTO, bundle);
        } else if (id == R.id.sw_share_group) {
            // revert the toggle; the server response decides the final state
            swShareGroup.setChecked(!swShareGroup.isChecked());
            if (!NetworkUtil.hasNetwork(this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                // After the revert, isChecked is the state before the tap, so the request asks for
                // the opposite. Example: the switch was off, the tap turned it on, the revert
                // turned it off again, and isShare=true is sent; the switch turns on only when the
                // server answers with status 0.
                setRunShareSettingAction(swShareGroup.isChecked() ? false : true);
            }
        } else if (id == R.id.img_share_weibo) {
            if (!NetworkUtil.hasNetwork(this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                ShareUtil.shareRunWeibo(this);
            }
        } else if (id == R.id.img_share_wx) {
            if (!NetworkUtil.hasNetwork(this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                ShareUtil.shareRunWx(this);
            }
        } else if (id == R.id.img_share_wx_circle) {
            if (!NetworkUtil.hasNetwork(this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                ShareUtil.shareRunWxCircle(this);
            }
        } else if (id == R.id.img_share_qq) {
            if (!NetworkUtil.hasNetwork(this)) {
                AppContext.showToast("无法开始实时位置共享，请检查网络连接");
            } else {
                ShareUtil.shareRunQQ(this);
            }
        } else if (id == R.id.img_lock) {
            // Until the lock tips flag is enabled the tips screen opens; after that the portrait
            // or landscape lock screen opens according to the saved lock type, and any other type
            // does nothing.
            if(!RunUtil.isRunScreenLockTipsEnable()){
                startActivity(this, RunScreenLockTipsActivity.class);
            }else{
                if (RunUtil.getRunLockScreenType() == RunConst.RunScreenLockType.VERTICAL) {
                    startActivity(this, RunScreenLockActivity.class);
                }else  if (RunUtil.getRunLockScreenType() == RunConst.RunScreenLockType.HORIZONTAL) {
                    startActivity(this, RunScreenLockLandActivity.class);
                }
            }
        }
    }

    /**
     * Sends 4 to turn sharing on and 5 to turn it off. Only a response with status 0 moves the
     * switch to the requested state; any other status leaves the reverted state in place.
     */
    private void setRunShareSettingAction(final boolean isShare) {
        HttpRunApi.setMylocationShare(isShare ? 4 : 5, new HttpRequestListener<CommonResp>(CommonResp.class) {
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

    /**
     * Does nothing without a bound service. A run with no GPS fix, or with mileage under 10, goes
     * to showSaveError instead of the confirm dialog; otherwise the user picks between finishing
     * with a save and continuing.
     */
    private void onFinishAction() {
        String tip = "确定结束此次跑步吗？";
        if (mCoreService != null) {
            // Only the stored setting is reset here; the mShareSetting field keeps its value until
            // the next onStart, so the confirm branch below still takes the sharing path.
            if (mShareSetting == 1) {
                RunUtil.saveRunShareSettings(0);
            }
            if (mCoreService.getLastGps() == null) {
                showSaveError("此次没有有效的位置信息，无法为你生成路线记录，是否结束此次跑步?");
                return;
            } else if (mCoreService.getRunMileage() < 10) {
                showSaveError("此次运动距离太短，无法保存记录，确定结束此次跑步?");
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(tip);
            dialog.setPositiveButton("结束并保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(mContext, MobclickAgentConst.Run_Finish_Confirm);
                    if (mCoreService != null) {
                        dialog.dismiss();
                        // Sharing runs end through runShareFinish; other runs end through
                        // runFinish, which also switches the buttons to STOP.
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
     * Ends the run in the service, switches to the STOP layout and shows the loading dialog, then
     * hands a message from mHandler to the map fragment; the handler's screenshot-success branch
     * continues with the upload.
     */
    private void onRunSaveAction() {
        mCoreService.runFinish();
        updateActions(RunConst.RunStatus.STOP);
        showLoadingDialog();
        mRunMapFragment.runFinish(mHandler.obtainMessage());
    }

    /**
     * The positive button only closes the dialog, so the run continues. The negative button ends
     * the run in the service and closes the screen with no upload and no saved-route screen.
     */
    public void showSaveError(String tip){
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
     * Sharing variant of onRunSaveAction; it hands the map fragment the same kind of handler
     * message but does not switch the buttons to STOP.
     */
    private void onRunShareStopAction() {
        mCoreService.runShareFinish();
        showLoadingDialog();
        Message msg = mHandler.obtainMessage();
        mRunMapFragment.runFinish(msg);
    }

    /**
     * Without a bound service the tap is ignored and the buttons stay as they are.
     */
    private void onRunPauseAction() {
        if (mCoreService != null) {
            mCoreService.runPause();
            updateActions(RunConst.RunStatus.PAUSE);
        }
    }

    /**
     * Pause-mask fades built by initAnimation; a null appearAnimation is the signal that stops the
     * loop.
     */
    AlphaAnimation appearAnimation;
    AlphaAnimation disappearAnimation;

    // fade the pause mask in and out alternately until stopPauseAnimation clears the animations
    private void initAnimation() {
        appearAnimation = new AlphaAnimation(
                0.0f, 1.0f);
        // Fade-in and fade-out take 700 ms each, so one full blink cycle lasts 1400 ms.
        appearAnimation.setDuration(700);
        appearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once stopPauseAnimation has nulled appearAnimation, this check ends the chain
                // instead of starting the fade-out.
                if (appearAnimation != null) {
                    vPauseMask.setVisibility(View.VISIBLE);
                    vPauseMask.startAnimation(disappearAnimation);
                    vPauseMask.setVisibility(View.GONE);
                }
            }
        });

        disappearAnimation = new AlphaAnimation(
                1.0f, 0.0f);
        disappearAnimation.setDuration(700);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the fade-in again, closing the loop; the same null check stops it after
                // stopPauseAnimation.
                if (appearAnimation != null) {
                    vPauseMask.setVisibility(View.GONE);
                    vPauseMask.startAnimation(appearAnimation);
                    vPauseMask.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A normal start requires a bound service. The sharing start below skips this check, but
     * onCountDownFinish still guards it before any service call.
     */
    private void onRunStartAction() {
        if (mCoreService != null) {
            runCountDownStart();
        }
    }

    private void onRunShareStartAction() {
        runCountDownStart();
    }

    /**
     * When the countdown is allowed, settings 0, 1 and 2 show the overlay and call startCount with
     * 4, 11 and 31. Any other setting, or a disallowed countdown, starts the run immediately.
     */
    public void runCountDownStart() {
        if (RunUtil.isAllowRunCountDown()) {
            int cType = RunUtil.getRunCountDownSetting();
            switch (cType) {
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
        } else {
            onCountDownFinish();
        }

    }

    /**
     * Without a bound service the tap is ignored.
     */
    public void onRunResumeAction() {
        if (mCoreService != null) {
            mCoreService.runResume();
            updateActions(RunConst.RunStatus.RESUME);
        }
    }

    /**
     * Starts a sharing or a normal run depending on mShareSetting and shows the START layout; the
     * first location broadcast carrying START then switches the buttons to RUNNING.
     */
    public void onCountDownFinish() {
        if (mCoreService != null) {
            if (mShareSetting != 0) {
                mCoreService.runShareStart();
            } else {
                mCoreService.runStart();
            }
            updateActions(RunConst.RunStatus.START);
        }
    }

    /**
     * On connect it stores the binder and, when the database holds an unfinished run, restores the
     * views and asks the map fragment to rebuild the track. The disconnect callback does nothing.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCoreService = ((ICoreService) service);
            if (RunUtil.isUnfinishRunExsit()) {
                recoveryRunInfo();
                mRunMapFragment.onRecoverRunInfo();
            }
        }
    };

    /**
     * Only page selection matters here; it moves the indicator dot to the selected page.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            indicatorView.setCurr(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Redraws the buttons from the service's status on every resume, covering changes made while
     * another screen was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("----->");
        if (mCoreService != null)
            updateActions(mCoreService.getRunStatus());
    }

    /**
     * Shows the run guide once: the preference flag goes from 0 to 1 after the first display.
     */
    private void newComerGuide() {
        if (AppContext.getPreAppUtils().getInt("guide_model_run", 0) == 0) {
            GuideDialogFragment.show(getSupportFragmentManager(), 1);
            AppContext.getPreAppUtils().put("guide_model_run", 1);
        }
    }

    /**
     * Destroying the screen also unbinds and stops the service.
     */
    @Override
    protected void onDestroy() {
        stopService();
        super.onDestroy();
    }

    /**
     * Back is refused with a toast while the service reports RUNNING, PAUSE or RESUME. In STOP or
     * START, or with no service bound, it stops the service and closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mCoreService != null && mCoreService.getRunStatus() != RunConst.RunStatus.STOP && mCoreService.getRunStatus() != RunConst.RunStatus.START) {
            AppContext.showToast("请先保存跑步");
        } else {
            stopService();
            finish();
        }
    }

    /**
     * Acts only while the service is running; an exception from unbinding or stopping it is
     * printed and ignored.
     */
    private void stopService() {
        try {
            if (AppUtil.isServiceRunning(this, CoreService.class.getName())) {
                unbindService(conn);
                stopService(new Intent(this, CoreService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTitleBackPressed() {
        onBackPressed();
    }

    /**
     * The result holds paths separated by semicolons; for example, "a.jpg;b.jpg" becomes two
     * RunPhoto rows, each tied to the current route id and inserted on the io scheduler. Building
     * the rows needs mCoreService to be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_RESULT_FOR_PHOTO && data != null) {
            String url = data.getStringExtra("photo_result");
            if (!TextUtils.isEmpty(url)) {
                Observable.from(url.split(";"))
                        .observeOn(Schedulers.io())
                        .map(new Func1<String, RunPhoto>() {
                            @Override
                            public RunPhoto call(String url) {
                                RunPhoto runPhoto = new RunPhoto();
                                runPhoto.setRouteId(mCoreService.getRouteId());
                                runPhoto.setPhoto(url);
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

    public boolean isMapShown() {
        return this.isMapShown;
    }

    /**
     * The map fragment reports its visibility. The status is re-read from the service when bound,
     * the buttons are laid out again, and the empty page is told so both stay in step.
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
     * Mirror of onMapActionChanged for changes coming from the empty page; this one tells the map
     * fragment.
     */
    @Override
    public void onEmptyActionChanged(boolean isMapShown) {
        this.isMapShown = isMapShown;
        if (mCoreService != null) {
            mRunStatus = mCoreService.getRunStatus();
        }
        updateActions(mRunStatus);
        if (mRunMapFragment != null){
            mRunMapFragment.onMapShown(isMapShown);
        }
    }

    @Override
    public void onEmptyLocationChangeActive(boolean isActive) {
        mRunMapFragment.onLocationChangeActive(isActive);
    }

    /**
     * A map type change redraws the map. An auto pause change relays the buttons, then turns the
     * service's auto pause on or off to match the stored setting. Other keys are ignored.
     */
    @Override
    public void onRunSettingsChanged(String settings) {
        switch (settings) {
            case "map_type":
                mRunMapFragment.onAMapTypeChangeAction();
                break;
            case "run_settings_auto_pause":
                if (mCoreService != null) {
                    updateActions(mCoreService.getRunStatus());
                    if (RunUtil.isAutoPauseEnable()) {
                        mCoreService.openAutoPause();
                    } else {
                        mCoreService.closeAutoPause();
                    }
                }
                break;
        }
    }

    /**
     * Before binding, a run counts as started when the database holds an unfinished run.
     */
    public boolean isRunStarted() {
        return mCoreService != null ? mCoreService.isRunStarted() : RunUtil.isUnfinishRunExsit();
    }

    public boolean isCoreServiceConnected() {
        return mCoreService != null;
    }

}
