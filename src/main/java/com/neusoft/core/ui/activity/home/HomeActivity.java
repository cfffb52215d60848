/*
 * Hosts the app's main screen, where a radio-button tab bar switches between home, activity, feed
 * and more fragments inside one container, and a separate run button starts or stops the run flow.
 * Before the layout is set, the activity hands off to RunActivity if an unfinished run exists.
 * initData then selects a tab, checks for a newer app version, starts the socket and step
 * services, uploads pending records, sets up push and refreshes milestone data. Each onStart
 * refreshes the three notice dots from server and local chat data. mCurrTab records the visible
 * tab and decides which fragment receives activity results and new-intent refreshes.
 */
package com.neusoft.core.ui.activity.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.entity.ChatMsgEntity;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.events.UnReadNumEntity;
import com.neusoft.core.entity.message.MessageResponse;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.entity.run.UserLifeSummaryResponse;
import com.neusoft.core.entity.settings.CheckVersionRequest;
import com.neusoft.core.entity.track.TrackMsgResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.service.async.UploadRecordDataThread;
import com.neusoft.core.steps.service.StepsService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.GuideDialogExFragment;
import com.neusoft.core.ui.fragment.home.ActFragment;
import com.neusoft.core.ui.fragment.home.ChoiceFragment;
import com.neusoft.core.ui.fragment.home.HomeFragment;
import com.neusoft.core.ui.fragment.home.MoreFragment;
import com.neusoft.core.ui.fragment.rungroup.RunGroupFragment;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.common.DeviceUtil;
import com.neusoft.core.utils.common.StatusBarUtil;
import com.neusoft.core.utils.home.HomeUtil;
import com.neusoft.core.utils.setting.SettingUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.service.CoreService;
import com.neusoft.run.ui.activity.run.RunActivity;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as its own RadioGroup listener; the run button's clicks arrive through the inherited
 * onClick, which is overridden below.
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tab indices kept in mCurrTab and passed to setTabSelection; HOME_TAB_RUN has no fragment and
     * no radio button maps to it, so selecting it only hides all fragments.
     */
    public final static int HOME_TAB_HOME = 0;
    public final static int HOME_TAB_ACT = 1;
    public final static int HOME_TAB_RUN = 2;
    public final static int HOME_TAB_TRACK = 3;
    public final static int HOME_TAB_MORE = 4;
    private RadioGroup tabRadioGroup;
    /**
     * Each tab fragment is created on first selection and afterwards only shown or hidden, so
     * these stay null until that tab has been opened.
     */
    private HomeFragment homeFragment;
    private int mCurrTab = HOME_TAB_HOME;
    private ActFragment actFragment;
    private MoreFragment moreFragment;
    private ChoiceFragment choiceFragment;
    private ImageView imgActNotice, imgMoreNotice;
    private ImageView imgTrackNotice;
    /**
     * Set after the GPS prompt has been shown, so later onStart calls during this activity's life
     * do not repeat it.
     */
    private boolean hasNoticeGpsEnable;
    private RunGroupFragment runGroupFragment;
    /**
     * Read from the exit_act_success extra; true makes the activity tab the one shown.
     */
    private boolean isExitAct = false;
    /**
     * Home info cache last loaded by checkHasActivities, kept so hideNotice can clear its
     * hasNewTopAct flag and save it back.
     */
    private HomeUserResp resp;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // The no-title feature is requested before setContentView, as the window requires; the run
        // recovery check also happens before the layout exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setImgTransparent(this);
        // If an unfinished run exists, RunActivity is started on top so the user lands back in the
        // run.
        onRunRecovery();
        setContentView(R.layout.activity_home_tab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the home tab is showing, the intent's extras are not read and only the home
        // fragment is refreshed.
        if (mCurrTab == HOME_TAB_HOME) {
            homeFragment.refreshData();
        } else {
            // Otherwise the exit_act_success extra decides: true switches to the activity tab,
            // false clicks the home radio button.
            isExitAct = intent.getBooleanExtra("exit_act_success", false);
            if (isExitAct) {
                setTabSelection(HOME_TAB_ACT);
            } else {
                // The click fires onCheckedChanged, which creates or shows homeFragment; the
                // refresh is posted 200 ms later, giving the committed transaction time to take
                // effect first.
                tabRadioGroup.findViewById(R.id.rbtn_home).performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeFragment.refreshData();
                    }
                }, 200);
            }
        }
    }

    @Override
    protected void initView() {
        // Registering the activity as listener routes every tab change through onCheckedChanged.
        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_home_tab);
        tabRadioGroup.setOnCheckedChangeListener(this);
        imgActNotice = (ImageView) findViewById(R.id.img_notice_act);
        imgTrackNotice = (ImageView) findViewById(R.id.img_notice_track);
        imgMoreNotice = (ImageView) findViewById(R.id.img_more_notice);
        // The run button is handled by this activity's onClick.
        findViewById(R.id.img_run).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        isExitAct = getIntent().getBooleanExtra("exit_act_success", false);
        if (isExitAct) {
            // performClick makes the tab bar show the activity button as checked; setTabSelection
            // then shows that tab's fragment.
            tabRadioGroup.findViewById(R.id.rbtn_act).performClick();
            setTabSelection(HOME_TAB_ACT);
        } else {
            // Selecting home here also runs onStart's notice checks, because setTabSelection calls
            // onStart for the home tab.
            setTabSelection(HOME_TAB_HOME);
        }
        updateVersion();
        // Socket and step services are started on each activity creation; startService on a
        // service that is already running only delivers another start command.
        startService(new Intent(HomeActivity.this, SocketService.class));
        initStepService();
        //上传未上传成功的运动记录
        new UploadRecordDataThread(HomeActivity.this).startUpload();
        initJPush();
        ChatMsgEntity.reLoginChatRoom();
        initMilestone();
        // Reports the device id through updateToken with a null listener, so the result is not
        // observed.
        new HttpHomeApi(mContext).updateToken(StringUtil.getDeviceId(mContext), null);
    }

    /**
     * 判断是否有运动数据没有结束
     */
    private void onRunRecovery() {
        if (RunUtil.isUnfinishRunExsit()) {
            Intent intent = new Intent(mContext, RunActivity.class);
            intent.putExtra("flag_run_recovery", RunConst.RunRecoveryType.USER_RECOVERY);
            startActivity(intent);
        }
    }

    /**
     * Shows the home guide dialog once: the guide_model_home preference goes from 0 to 1 after the
     * first show, so later calls do nothing.
     */
    private void newComerGuide() {
        if (AppContext.getInstance().getPreAppUtils().getInt("guide_model_home", 0) == 0) {
            GuideDialogExFragment.show(getSupportFragmentManager(), 8);
            AppContext.getInstance().getPreAppUtils().put("guide_model_home", 1);
        }
    }

    /**
     * 初始化计步器
     */
    private void initStepService() {
        SensorManager sensorManager = (SensorManager)
                getSystemService(SENSOR_SERVICE);
        // Only devices with a hardware step counter sensor get StepsService; otherwise no step
        // service is started.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            startService(new Intent(HomeActivity.this, StepsService.class));
        }
    }

    private void initMilestone() {
        // The summary is stored as JSON through HomeUtil; a null response leaves the saved
        // milestone data unchanged.
        HttpLoginApi.getInstance(HomeActivity.this).getUserLifeSummary(false, new HttpResponeListener<UserLifeSummaryResponse>() {
            @Override
            public void responeData(UserLifeSummaryResponse t) {
                if (t != null)
                    HomeUtil.saveMileston(mContext, new Gson().toJson(t));
            }
        });
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(HomeActivity.this);// 初始化
        // The alias is the user id as a string and is set only when getUserId_2 is non-zero; no
        // tags are passed.
        if (AppContext.getInstance().getUserId_2() != 0)
            JPushInterface.setAliasAndTags(this, "" + UserUtil.getUserId(), null);
        // Push notifications are silenced daily from 22:30 to 08:30.
        JPushInterface.setSilenceTime(getApplicationContext(), 22, 30, 8, 30);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The run button toggles: if CoreService is running it is stopped, otherwise two analytics
        // events are logged and RunActivity is started in a new task.
        if (v.getId() == R.id.img_run) {
            if (AppUtil.isServiceRunning(this, CoreService.class.getName())) {
                stopService(new Intent(this, CoreService.class));
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Running);
                MobclickAgent.onEvent(HomeActivity.this, "Run");
                Intent intent = new Intent();
                intent.setClass(mContext, RunActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            System.gc();
        }
    }

    /**
     * 版本检测
     */
    private void updateVersion() {
        // The callback prompts only when the latest version string differs from the installed one;
        // needUpdate then picks between a daily-limited and an every-time prompt.
        HttpUserApi.getInstance(HomeActivity.this).checkVersion(false, new HttpResponeListener<CheckVersionRequest>() {
            @Override
            public void responeData(CheckVersionRequest t) {
                if (t != null) {
                    // 版本不一致且需要更新
                    if (t.getNeedUpdate() == 1 && !t.getLatestVersion().equals(AppUtil.getAppVersion())) {
                        // 一天内只提示一次
                        long nowTime = System.currentTimeMillis();
                        long oldTime = AppContext.getInstance().getPreAppUtils().getLong("last_updateapp_time", 0);
                        // For needUpdate 1 the dialog appears only when more than 86,400,000 ms
                        // (24 hours) have passed since the stored time; e.g. a stored time 25
                        // hours old shows it, one 23 hours old does not.
                        if (nowTime - oldTime > 1000 * 60 * 60 * 24) {
                            // 超过可以再次检测
                            SettingUtil.showNeedUpdateDialog(t.getNeedUpdate(),
                                    mContext,
                                    t.getDownloadURL(),
                                    t.getLatestVersion(),
                                    t.getUpdateInf(),
                                    getSupportFragmentManager());
                        }
                        // The stored time is refreshed on every such response whether or not the
                        // dialog was shown, so the 24-hour window counts from the last check.
                        AppContext.getInstance().getPreAppUtils().put("last_updateapp_time", nowTime);

                    } else if (t.getNeedUpdate() == 2 && !t.getLatestVersion().equals(AppUtil.getAppVersion())) {
                        // needUpdate 2 shows the dialog on every check with no daily limit; any
                        // other value, or a matching version, shows nothing.
                        SettingUtil.showNeedUpdateDialog(t.getNeedUpdate(),
                                mContext,
                                t.getDownloadURL(),
                                t.getLatestVersion(),
                                t.getUpdateInf(),
                                getSupportFragmentManager());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the current tab's fragment, and only once it exists; the run tab has
        // no case, so results arriving then reach no fragment.
        switch (mCurrTab) {
            case HOME_TAB_HOME:
                if (homeFragment != null)
                    homeFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case HOME_TAB_ACT:
                // The act and track tabs also log an analytics event whenever a result comes back.
                MobclickAgent.onEvent(HomeActivity.this, MobclickAgentConst.Race);
                if (actFragment != null)
                    actFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case HOME_TAB_TRACK:
                MobclickAgent.onEvent(HomeActivity.this, "FeedView");
                if (choiceFragment != null)
                    choiceFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case HOME_TAB_MORE:
                if (moreFragment != null)
                    moreFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The three notice dots are refreshed each time the activity starts; setTabSelection for
        // the home tab also calls this method directly.
        checkTrackMsg();
        checkHasActivities();
        checkMessageNewMsg();
        if (mCurrTab == HOME_TAB_HOME) {
            // The GPS prompt appears only on the home tab, at most once per activity instance, and
            // only when DeviceUtil reports GPS off.
            if (!hasNoticeGpsEnable && !DeviceUtil.isGpsOpen(this)) {
                showOpenGPSDialog(HomeActivity.this);
                hasNoticeGpsEnable = true;
            }

        }
    }

    /**
     * Builds a non-cancelable prompt asking the user to turn on GPS; the negative button, labelled
     * yes, opens location settings.
     */
    public void showOpenGPSDialog(Context mContext) {
        final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setMessage("为了能正常记录运动数据！请确保已经开启GPS定位功能！");
        ab.setCancelable(false);

        ab.setNegativeButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // If no activity handles the location settings action, the general settings screen
                // is tried; failure there is swallowed and the dialog simply closes.
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            }
        });

        // The positive button, labelled no, leaves GPS as it is; hasNoticeGpsEnable is already
        // set, so the user is not asked again while this activity lives.
        ab.setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ab.create().dismiss();
            }
        });

        ab.show();
    }

    /**
     * 检查活动相关的新通知
     */
    public void checkHasActivities() {
        // The activity dot is first set from the cached home info: hasNewTopAct 0 hides it, any
        // other value shows it; with no cache the dot keeps its current state.
        resp = HomeUtil.getHomeInfoCache();
        if (resp != null) {
            imgActNotice.setVisibility(resp.hasNewTopAct == 0 ? View.INVISIBLE : View.VISIBLE);
            // getUnReadNum runs in both branches and only asks the server while the dot is still
            // not visible.
            getUnReadNum();
        } else {
            getUnReadNum();
        }

    }

    private void getUnReadNum() {

        // Server checks run as a chain that stops once the dot is visible: unread count first,
        // then unpaid count; a null response or a status other than success leaves the dot
        // unchanged and skips the unpaid check.
        if (imgActNotice.getVisibility() != View.VISIBLE)
            HttpEventApi.getInstance(mContext).getUnReadNum(new HttpRequestListener<UnReadNumEntity>() {
                @Override
                public void onResponse(UnReadNumEntity response) {
                    if (response == null || !response.getStatus().equals("success")) {
                        return;
                    }
                    // A result of 3 shows the dot and 0 hides it; getUnPayCount_W is called either
                    // way but only queries when the dot is still hidden.
                    imgActNotice.setVisibility(response.getResult() > 0 ? View.VISIBLE : View.INVISIBLE);
                    getUnPayCount_W();
                }
            });

    }


    private void getUnPayCount_W() {
        // An events user id of -10 skips the unpaid check entirely.
        if (UserUtil.getEventsUserId() == -10L)
            return;
        if (imgActNotice.getVisibility() != View.VISIBLE) {
            HttpEventApi.getInstance(mContext).getUnPayCount_W(new HttpRequestListener() {
                @Override
                public void onResponse(Object response) {
                    // The untyped response is cast to double; any positive count shows the dot,
                    // zero hides it.
                    imgActNotice.setVisibility((double) response > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    private void checkTrackMsg() {
        HttpTrackApi.getInstance(HomeActivity.this).getCommentsMessage(new HttpResponeListener<TrackMsgResp>() {
            @Override
            public void responeData(TrackMsgResp msgResp) {
                if (msgResp != null) {

                    // The track dot uses GONE rather than INVISIBLE; if ChoiceFragment exists, it
                    // is told whether new comments exist.
                    imgTrackNotice.setVisibility(msgResp.getCount() > 0 ? View.VISIBLE : View.GONE);
                    if (choiceFragment != null) {
                        choiceFragment.updateNewMessage((imgTrackNotice.getVisibility() == View.VISIBLE));
                    }

                }

            }
        });
    }

    private void checkMessageNewMsg() {
        // The local unread chat count is read before the request and captured by the callback; the
        // more dot shows if the server reports new notices, else if any chat message is unread.
        int count = ChatDBHelper.getChatMessageDao().queryAllUnReadMsgNum();
        new HttpMessageApi(HomeActivity.this).getNoticeHasNew(new HttpResponeListener<MessageResponse>() {
            @Override
            public void responeData(MessageResponse t) {
                if (t != null && t.getHasNew() > 0) {
                    imgMoreNotice.setVisibility(View.VISIBLE);
                } else {
                    imgMoreNotice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps radio button ids to tab indices; any other id is ignored.
        switch (checkedId) {
            case R.id.rbtn_home:
                setTabSelection(HOME_TAB_HOME);
                break;
            case R.id.rbtn_act:
                setTabSelection(HOME_TAB_ACT);
                break;
            case R.id.rbtn_friends_life:
                setTabSelection(HOME_TAB_TRACK);
                break;
            case R.id.tab_more:
                setTabSelection(HOME_TAB_MORE);
                break;
        }
    }

    public void setTabSelection(int index) {
        // mCurrTab is updated before any fragment change, so code reading it afterwards, such as
        // onStart below, sees the new tab.
        mCurrTab = index;
        // 开启一个Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // All existing fragments are hidden first, then only the selected one is added or shown,
        // all in one transaction committed at the end.
        switch (index) {
            case HOME_TAB_HOME:
                // Switching to home runs onStart directly, refreshing the notice dots and possibly
                // prompting about GPS.
                onStart();
                if (homeFragment == null) {
                    // 如果HomeFragment为空，则创建一个并添加到界面上
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fragment_container, homeFragment);
                } else {
                    // 如果HomeFragment不为空，则直接将它显示出来
                    transaction.show(homeFragment);
                    // A re-shown home fragment reloads its ad content via initAdv; a newly added
                    // one is not called.
                    homeFragment.initAdv();
                }
                break;
            case HOME_TAB_ACT:
                MobclickAgent.onEvent(this, "More_Event");
                if (actFragment == null) {
                    // 如果ActFragment为空，则创建一个并添加到界面上
                    actFragment = new ActFragment();
                    transaction.add(R.id.fragment_container, actFragment);
                } else {
                    // 如果ActFragment不为空，则直接将它显示出来
                    transaction.show(actFragment);
                }
                // checkHasNew runs on both a new and an existing ActFragment, after add or show is
                // queued but before commit.
                actFragment.checkHasNew();
                break;
            case HOME_TAB_RUN:

                break;
            case HOME_TAB_TRACK:
                if (choiceFragment == null) {
                    // 如果ChoiceFragment为空，则创建一个并添加到界面上
                    choiceFragment = ChoiceFragment.newInstance(imgTrackNotice.getVisibility() == View.VISIBLE);
                    transaction.add(R.id.fragment_container, choiceFragment);
                } else {
                    // 如果ChoiceFragment不为空，则直接将它显示出来
                    transaction.show(choiceFragment);
                }
                break;
            case HOME_TAB_MORE:
                if (moreFragment == null) {
                    // 如果MoreFragment为空，则创建一个并添加到界面上
                    moreFragment = new MoreFragment();
                    transaction.add(R.id.fragment_container, moreFragment);
                } else {
                    // 如果MoreFragment不为空，则直接将它显示出来
                    transaction.show(moreFragment);
                    // Only a re-shown MoreFragment gets refreshUI; a newly added one is not
                    // called.
                    moreFragment.refreshUI();
                }
                break;
        }
        // commit schedules the transaction on the main thread rather than applying it immediately.
        transaction.commit();
    }

    /**
     * 隐藏活动提示小点并更新缓存
     */
    private void hideNotice() {
        // Acts only when the dot is visible: hides it, clears hasNewTopAct on resp and saves the
        // cache, so the cached flag no longer shows it.
        if (imgActNotice.getVisibility() == View.VISIBLE) {
            imgActNotice.setVisibility(View.INVISIBLE);
            resp.hasNewTopAct = 0;
            HomeUtil.saveHomeInfoCache(resp);
        }
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {

        // Fragments never created are skipped, since only added fragments can be hidden.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (actFragment != null) {
            transaction.hide(actFragment);
        }
        if (choiceFragment != null) {
            transaction.hide(choiceFragment);
        }
        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }
    }

    /**
     * True during the 2-second window after the first back press.
     */
    private boolean isExit = false;

    @Override
    public void onBackPressed() {
        // The first press shows a toast, worded per AppUtil.isGbzy, and opens a 2000 ms window; a
        // second press inside it clears all activities and finishes, while after it the flag
        // resets and the next press starts over.
        if (!isExit) {
            isExit = true;
            showToast(AppUtil.isGbzy() ? "再按一次退出戈壁之眼" : "再按一次退出微跑");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            clearAllActivity();
            finish();
        }
    }


    @Override
    protected void onResume() {
        // Analytics page timing is paired: resumed here and paused in onPause.
        super.onResume();
        /**
         * 设置友盟页面重场
         */
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 设置友盟页面重场
         */
        MobclickAgent.onPause(this);
    }
}
