/*
 * Shows one run record, picked by the route id and user id in the launching intent, on two pager
 * pages: core data and section data. A radio group and the pager keep each other in step. The
 * record is read from the local database; if it is missing there, it is downloaded with
 * RunHttpSyncTask and both page fragments are refreshed. For the logged-in user's own record, an
 * upload bar stays visible while either the run or its route library entry is not uploaded. The
 * upload button sends the run first and then the route. A broadcast receiver, share actions,
 * analytics events and screenshot detection run alongside.
 */
package com.neusoft.run.ui.activity.runinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.json.route.RouteLibInsertResponse;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.user.PersonalSpaceResp;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.share.LiveShareActivity;
import com.neusoft.core.ui.activity.share.SharePhotoActivity;
import com.neusoft.core.ui.dialog.share.ShareNRunInfoDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.permission.detector.RxScreenshotDetector;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.route.RouteDesActivity;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.service.RunHttpSyncTask;
import com.neusoft.run.ui.dialog.NRunShareDialogFragment;
import com.neusoft.run.ui.fragment.runinfo.NCoreDataFragment;
import com.neusoft.run.ui.fragment.runinfo.NSectionDataFragment;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NRunInfoActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * View references looked up in initView; initData and the listeners below use them, so
     * initView must run before initData.
     */
    private RadioButton rbCodeData;
    private RadioButton rbSectionData;
    private RadioGroup rgRunInfo;
    private NeuButton btnUploadRecord;
    private NeuImageView img_action;
    private RelativeLayout linearTitle;
    private NCoreDataFragment mRunCoreDataFragment;
    private NSectionDataFragment sectionDataFg;
    private ViewPager viewPager;
    private LinearLayout linearNotUpload;
    private RunMain mRunMain;

    /**
     * Route id from the intent; the share and rename paths parse it with Long.parseLong, so it
     * must be numeric there.
     */
    protected String mRouteId;

    /**
     * Upload flag of the route library entry as read from the database, where 0 means not yet
     * uploaded; it is reread whenever initData runs.
     */
    protected int libUpload;

    /**
     * Owner of the record shown; defaults to the logged-in user when the intent carries no user
     * id.
     */
    private long mUserId;

    /**
     * Chooses the activity onShareImage starts: LiveShareActivity when true, SharePhotoActivity
     * otherwise.
     */
    private boolean isRunShare;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // Only the layout is set here; views are bound in initView and data is loaded in initData.
        setContentView(R.layout.activity_n_run_info);
    }

    @Override
    protected void initView() {

        linearTitle = (RelativeLayout) findViewById(R.id.linear_title);

        rgRunInfo = (RadioGroup) findViewById(R.id.rg_run_info);

        rbCodeData = (RadioButton) findViewById(R.id.rb_code_data);
        rbSectionData = (RadioButton) findViewById(R.id.rb_section_data);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        linearNotUpload = (LinearLayout) findViewById(R.id.linear_not_upload);
        btnUploadRecord = (NeuButton) findViewById(R.id.btn_upload_record);

        img_action = (NeuImageView) findViewById(R.id.img_action);
        // The back button, the upload button and the action image all send their clicks to onClick
        // below.
        findViewById(R.id.btn_title_back).setOnClickListener(this);

        rgRunInfo.setOnCheckedChangeListener(this);
        btnUploadRecord.setOnClickListener(this);
        img_action.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {

        // loadRunMain may return null; initRunData treats null as "not stored locally" and
        // downloads the record.
        mRouteId = getIntent().getStringExtra("intent_route_id");
        mUserId = getIntent().getLongExtra("intent_user_id", UserUtil.getUserId());
        mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mUserId, mRouteId);
        libUpload = RunDBHelper.getRouteLibDao().isRouteLibUploaded(mRouteId);

        // The share action is offered only when the record belongs to the logged-in user.
        if (mUserId == UserUtil.getUserId()) {
            img_action.setVisibility(View.VISIBLE);
        } else {
            img_action.setVisibility(View.GONE);
        }

        // Setting the adapter creates the two page fragments; MyPagerAdapter keeps references to
        // them in the fragment fields.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);

        // Runs after the adapter is set so a download started here can refresh fragments that
        // already exist.
        initRunData();

        isRunShare = getIntent().getBooleanExtra("intent_run_share", false);

        MobclickAgent.onEvent(mContext, "RunRecord");

        // Paired with unregisterReceiver in onDestroy.
        registerAutoUploadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAutoUploadReceiver);
    }

    private void registerAutoUploadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.upload.service");
        registerReceiver(mAutoUploadReceiver, intentFilter);
    }

    /**
     * Reads an extra stored under the same key as the action. The value "action.start.upload"
     * hides the bar and shows the loading dialog. Any other value counts as the end of an upload:
     * the record is reloaded and the bar is shown again only if something is still pending.
     */
    private BroadcastReceiver mAutoUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("action.upload.service").equals(
                    "action.start.upload")) {
                linearNotUpload.setVisibility(View.GONE);
                showLoadingDialog();
            } else {
                dismissLoadingDialog();
                mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mUserId,
                        mRouteId);
                if (mRunMain != null) {
                    linearNotUpload
                            .setVisibility((mRunMain.getUpload() == 0 || libUpload == 0)
                                    ? View.VISIBLE :
                                    View.GONE);
                }

            }
        }
    };

    /**
     * A local record decides the bar at once. For example, a run with upload 1 and libUpload 0
     * still shows the bar because the route is pending. Records of other users never show it. With
     * no local record, the data is fetched from the server.
     */
    private void initRunData() {
        if (mRunMain != null) {
            if (mRunMain.getUserId() == UserUtil.getUserId()) {
                linearNotUpload.setVisibility((mRunMain.getUpload() == 0 || libUpload == 0)
                        ? View.VISIBLE :
                        View.GONE);
            }
        } else {
            initRunInfo(mUserId, mRouteId);
        }
    }


    /**
     * Keeps the radio buttons and the title style in step when the user swipes between the two
     * pages.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectionLinePosition(position);
            // setChecked fires onCheckedChanged, which then sets the pager to the page it already
            // shows.
            if (position == 0) {
                rbCodeData.setChecked(true);
                rbSectionData.setChecked(false);
            } else {
                rbCodeData.setChecked(false);
                rbSectionData.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    public void toSaveRoute() {

    }

    /**
     * Downloads the record only when a network is available; otherwise it just shows a no-network
     * toast and leaves the pages empty.
     */
    private void initRunInfo(long userId, String routeId) {
        if (NetworkUtil.hasNetwork(this)) {
            RunHttpSyncTask runHttpSyncTask = new RunHttpSyncTask(this, userId, routeId);
            runHttpSyncTask.registerSyncListener(new RunHttpSyncTask.RunHttpSyncListener() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onHttpSyncSuccess(int status) {
                    // The fragment fields are set in MyPagerAdapter.instantiateItem, and these
                    // refresh calls rely on that having happened.
                    mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mUserId, mRouteId);
                    mRunCoreDataFragment.refreshUI();
                    sectionDataFg.refreshUI();

                    dismissLoadingDialog();
                }

                // Failure and cancel only close the loading dialog; the screen keeps whatever it
                // showed before.
                @Override
                public void onHttpSyncFailure(int status) {
                    dismissLoadingDialog();
                }

                @Override
                public void onHttpSyncCancel() {
                    dismissLoadingDialog();
                }
            });

            runHttpSyncTask.executeDownload();
        } else {
            AppContext.showToast("当前无网络连接");
        }
    }


    /**
     * Two fixed pages: position 0 is NCoreDataFragment and position 1 is NSectionDataFragment,
     * matching the two radio buttons.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back a fragment the FragmentManager already holds
            // without calling getItem, so the fields are set from the returned instance to point
            // at the fragments actually shown.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                mRunCoreDataFragment = (NCoreDataFragment) item;
            } else if (position == 1) {
                sectionDataFg = (NSectionDataFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment result = null;
            switch (position) {
                case 0:
                    // Each fragment gets the full intent extras as arguments, so it sees the same
                    // route and user ids as this activity.
                    if (mRunCoreDataFragment == null) {
                        mRunCoreDataFragment = new NCoreDataFragment();
                        mRunCoreDataFragment.setArguments(getIntent().getExtras());
                    }

                    result = mRunCoreDataFragment;
                    break;
                case 1:
                    if (sectionDataFg == null) {
                        sectionDataFg = new NSectionDataFragment();
                        sectionDataFg.setArguments(getIntent().getExtras());
                    }
                    result = sectionDataFg;
                    break;
            }
            return result;
        }


        @Override
        public int getCount() {
            return 2;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tapping a tab updates the title style and moves the pager; only the section tab logs an
        // analytics event.
        switch (checkedId) {

            case R.id.rb_code_data:
                selectionLinePosition(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_section_data:
                MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Splits);
                selectionLinePosition(1);
                viewPager.setCurrentItem(1);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Uploads the run if it is pending; otherwise, if only the route library entry is
            // pending, uploads the route alone. mRunMain must be non-null here.
            case R.id.btn_upload_record:
                if (mRunMain.getUpload() == 0) {
                    onUploadAction();
                } else if (libUpload == 0) {
                    uploadRouteAction();
                }
                break;
            case R.id.img_action:
                onRightActionPressed();
                break;
            case R.id.btn_title_back:
                onTitleBackPressed();
                break;

        }
    }

    /**
     * Type 0 makes the title bar and section tab transparent and highlights the core tab. Type 1
     * gives the title a solid color, highlights the section tab and forces the title visible.
     * Other values change nothing.
     */
    private void selectionLinePosition(int type) {

        if (type == 0) {
            linearTitle.setBackgroundResource(R.color.trans);
            rbCodeData.setBackgroundResource(R.drawable.activity_run_radio_cheked_bg);
            rbSectionData.setBackgroundResource(R.color.trans);
        } else if (type == 1) {
            linearTitle.setBackgroundResource(R.color.color_26262f);
            rbSectionData.setBackgroundResource(R.drawable.activity_run_radio_cheked_bg);
            rbCodeData.setBackgroundResource(R.color.trans);
            linearTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exposes the title bar so other code can change it; selectionLinePosition also sets its
     * background and visibility.
     */
    public RelativeLayout getLinearTitle() {
        return linearTitle;
    }


    @Override
    public void onBackPressed() {
        // While the core page's map is zoomed in, back zooms the map out instead of leaving the
        // screen.
        if (mRunCoreDataFragment != null && mRunCoreDataFragment.isMapZoomIn()) {
            mRunCoreDataFragment.onZoomOutMapAction();
        } else {
            onTitleBackPressed();
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // Gives the core fragment a chance to run onBackUpload before the activity finishes.
        if (mRunCoreDataFragment != null) {
            mRunCoreDataFragment.onBackUpload();
        }

        finish();
    }

    @Override
    protected void onRightActionPressed() {
        MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Share);

        // The button listeners are set through static methods on the dialog class. Each button
        // logs its events, starts its share path and dismisses the dialog.
        final NRunShareDialogFragment fragment =NRunShareDialogFragment.show(getSupportFragmentManager());
        NRunShareDialogFragment.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext,
                        MobclickAgentConst.RunRecord_Detail_Share_DetailView);
                MobclickAgent.onEvent(mContext, MobclickAgentConst.
                        RunRecord_DetailShare);

                onShareWeb();
                NRunShareDialogFragment.dismissDialog();
            }
        });
        NRunShareDialogFragment.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext,
                        MobclickAgentConst.RunRecord_Pic_Share_DetailView);
                MobclickAgent.onEvent(mContext, MobclickAgentConst.
                        RunRecord_PicShare);
                onShareImage();
                NRunShareDialogFragment.dismissDialog();
            }
        });

        // showPopupWindow runs 500 ms later on the main thread through a Handler, not right after
        // show.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                fragment.showPopupWindow();
            }
        }, 500);
    }


    /**
     * slogan is never reassigned in this class and goes to the share dialog unchanged; dayCount is
     * filled from the server response in initUserInfo.
     */
    private String slogan = "";
    private int dayCount = 0;

    /**
     * Web sharing first needs the user's day count, so it goes through the profile request in
     * initUserInfo.
     */
    protected void onShareWeb() {
        initUserInfo();
    }

    /**
     * 初始化用户信息
     */
    protected void initUserInfo() {
        // Fetches the profile of mUserId. The dialog is built only when both the response and its
        // body are present; otherwise nothing is shown.
        HttpUserApi.getInstance(this).personalSpaceW(mUserId, true, new HttpResponeListener<PersonalSpaceResp>() {

            @Override
            public void responeData(PersonalSpaceResp personalSpaceResponse) {
                if (personalSpaceResponse != null && personalSpaceResponse.getBody() != null) {
                    dayCount = personalSpaceResponse.getBody().getDayCount();
                    // Reloads the run by route id alone, unlike the user-and-route lookup used
                    // elsewhere.
                    RunMain main = RunDBHelper.getDaoSession().getRunMainDao()
                            .loadRunMain(mRouteId);
                    String shareContent = "配速:"
                            + RunDataFormatUtil.getPace(main.getDuration(),
                            main.getMileage()) + "\n时长:"
                            + RunDataFormatUtil.getTimeFormater(main.getDuration(), true);

                    // The full mileage is used when valid mileage is more than 80% of it. For
                    // example, a ratio of 0.9 shares the total, while 0.7 shares the valid
                    // mileage.
                    double len = main.getValidMileage() / main.getMileage() > 0.8 ? main
                            .getMileage() : main.getValidMileage();
                    String shareTitle = "我又跑了"
                            + RunDataFormatUtil.getLengthFormate(len)
                            + "公里,用微跑记录的第" + dayCount + "天!";

                    // The route id is parsed as a long for the dialog, so a non-numeric id throws
                    // here.
                    ShareNRunInfoDialog dialog = new ShareNRunInfoDialog(mContext, shareTitle, shareContent, slogan, Long.parseLong(mRouteId), 0);
                    dialog.show(getSupportFragmentManager(), dialog);
                }
            }
        });
    }

    protected void onShareImage() {
        MobclickAgent.onEvent(this, MobclickAgentConst.Geji_RunningInfo_Share);
        // Builds the share entity from a fresh load by route id; height and climb come from the
        // cached mRunMain instead.
        RunMain main = RunDBHelper.getDaoSession().getRunMainDao()
                .loadRunMain(mRouteId);
        double step;
        // Same 80% rule as initUserInfo: above the threshold the full mileage is shared, otherwise
        // the valid mileage.
        if (main.getValidMileage() / main.getMileage() > 0.8) {
            step = main.getMileage();
        } else {
            step = main.getValidMileage();
        }
        Bundle bundle = new Bundle();
        ShareIntentEntity shareE = RunUIUtil.initEntity(
                0,
                UserUtil.getUserNickName(),
                step,
                main.getDuration(),
                main.getStartTime(),
                mRouteId, main.getStartCity()
        );
        shareE.setType(0);
        shareE.setEndTime(main.getEndTime());
        shareE.setTimeSpan(main.getDuration());
        bundle.putSerializable("entity", shareE);
        bundle.putBoolean("new_version", true);

        // Any exception here, including one from a null height or climb being unboxed, is printed
        // and the image share still opens.
        try {
            ShareUtil.saveShareHB(mRunMain.getAvgHeight().intValue(),
                    mRunMain.getClimb().intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both targets get the same bundle and request code 100.
        if (isRunShare) {
            startActivityForResult(this, LiveShareActivity.class, 100, bundle);
        } else {
            startActivityForResult(this, SharePhotoActivity.class, 100, bundle);
        }

    }

    /**
     * 同步数据
     */
    private void onUploadAction() {

        // Uploads the local run record; the listener shows and hides the loading dialog around the
        // sync.
        RunHttpSyncTask mRunHttpSyncTask = new RunHttpSyncTask(mContext, mUserId, mRouteId);

        mRunHttpSyncTask.registerSyncListener(new RunHttpSyncTask.RunHttpSyncListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpSyncSuccess(int status) {
                // A status of 0 is the case handled here. The route library flag is read
                // again from the database rather than from libUpload, because the value cached in
                // libUpload may predate this upload.
                if (status == RunHttpSyncTask.HTTP_SYNC_UPLOAD_SUCCESS) {
                    dismissLoadingDialog();
                    if (RunDBHelper.getRouteLibDao().isRouteLibUploaded(mRouteId) == 0) {
                        uploadRouteAction();
                    } else {
                        // initData(null) rereads the record and both upload flags and rebuilds the
                        // pager, which refreshes the bar.
                        initData(null);
                    }

                }
            }

            @Override
            public void onHttpSyncFailure(int status) {
                dismissLoadingDialog();
            }

            @Override
            public void onHttpSyncCancel() {
                dismissLoadingDialog();
            }
        });

        // The task starts only after the listener is registered, so onStart is seen.
        mRunHttpSyncTask.executeUpload();
    }

    /**
     * 上传路线
     */
    private void uploadRouteAction() {
        // Only a stored route library entry that is still marked 0 is sent; otherwise nothing
        // happens.
        final RouteLib routeLib = RunDBHelper.getRouteLibDao().loadRouteLib(mRouteId);
        if (routeLib != null && routeLib.getUpload() == 0) {
            HttpRouteApi.getInstance(this).insertRouteLib_W(
                    mRouteId, routeLib.getName(), 0, routeLib.getTag(),
                    routeLib.getOpen(), new HttpResponeListener<RouteLibInsertResponse>() {
                        public void responeData(RouteLibInsertResponse routeLibInsertResponse) {
                            // Status 0 is success: the entry is marked uploaded locally and the
                            // screen is reloaded so the bar can hide.
                            if (routeLibInsertResponse != null && routeLibInsertResponse.getStatus() == 0) {
                                showToast("生成路线成功");
                                routeLib.setUpload(1);
                                RunDBHelper.getRouteLibDao().update(routeLib);
                                initData(null);
                            } else if (routeLibInsertResponse != null && routeLibInsertResponse.getStatus() == 2) {
                                showRepeatRouteDialog(routeLib);
                                routeLib.setUpload(1);
                                RunDBHelper.getRouteLibDao().update(routeLib);
                            } else {
                                showToast("生成路线失败");
                            }
                        }
                    });
        }
    }

    /**
     * Not cancelable, so the user must either give up or rename. Both choices reload this screen
     * with initData(null).
     */
    private void showRepeatRouteDialog(final RouteLib lib) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("无法生成路线");
        dialog.setMessage("路线名“" + lib.getName()
                + "”已经被使用,需要重新命名");
        dialog.setCancelable(false);
        dialog.setNegativeButton("放弃生成路线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                initData(null);
            }
        });
        dialog.setPositiveButton("修改路线名称", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // RouteDesActivity receives the route way 2, the numeric route id and the whole
                // library entry serialized to JSON with Gson.
                final Bundle bundle = new Bundle();
                bundle.putInt("route_way", 2);
                bundle.putLong("route_id", Long.parseLong(mRouteId));
                String gson = new Gson().toJson(lib);
                bundle.putString("lib_gson", gson);

                startActivity(NRunInfoActivity.this,
                        RouteDesActivity.class, bundle);
                initData(null);
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * Enabling sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together; disabling clears both,
     * returning the window to its normal layout.
     */
    public void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);

            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }

    /**
     * Shows or hides the bar only for the user's own record while something is still pending;
     * otherwise the bar is left as it is. mRunMain must be non-null.
     */
    public void isShowUpLoadLinear(boolean visiable) {
        if( mRunMain.getUserId() == UserUtil.getUserId()) {
            if (mRunMain.getUpload() == 0 || libUpload == 0) {
                linearNotUpload.setVisibility(visiable ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screenshot detection runs on the io scheduler and reports on the main thread; onPause
        // unsubscribes the same subscriber.
        RxScreenshotDetector.start(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mScreenShotSubscriber);
        MobclickAgent.onPageStart("RunRecordDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScreenShotSubscriber.unsubscribe();
        MobclickAgent.onPageEnd("RunRecordDetail");
        MobclickAgent.onPause(this);
    }

    /**
     * Each detected screenshot path is ignored except to log one analytics event, and only while
     * this window has focus.
     */
    Subscriber mScreenShotSubscriber = new Subscriber<String>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(String path) {
            if(isWindowFocus)
                MobclickAgent.onEvent(mContext,"RunRecord_Screenshot");
        }
    };

    /**
     * Starts true and then follows onWindowFocusChanged, so screenshots taken while a dialog or
     * other window has focus are not counted.
     */
    private boolean isWindowFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isWindowFocus = hasFocus;
    }
}
