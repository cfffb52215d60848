/*
 * Runs the settings screen, where server-side settings are loaded once and edits are only sent
 * back when the user goes back. At start it shows the weekly target and the cache size and fires
 * four independent requests: chat push setting, auto share, race auto share and the About intro
 * URL. Each request sets its switch and stores the loaded value in isOpen, isAutoOpen or
 * isAutoOpenRace. resultAlter, run from both back handlers, compares the switches and the picked
 * target with those stored values to log change events, then sends the settings. The screen also
 * clears the cache, logs out and opens sub-screens.
 */
package com.neusoft.core.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.more.IntroEntity;
import com.neusoft.core.entity.settings.PushSettingEntity;
import com.neusoft.core.entity.user.RaceShareResp;
import com.neusoft.core.entity.user.UserPermission;
import com.neusoft.core.http.Network;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.activity.login.LoginWayActivity;
import com.neusoft.core.ui.activity.more.EventsWebActivity;
import com.neusoft.core.ui.activity.run.RunSettingActivity;
import com.neusoft.core.ui.dialog.common.MileagePickDialog;
import com.neusoft.core.ui.fragment.dialog.CustomServiceDialog;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.DataCleanManager;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.notification.NotificationHelper;
import com.neusoft.core.utils.setting.SettingUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.library.ui.widget.NeuTextView;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.service.statistic.StatisticHttpSyncTask;
import com.umeng.analytics.MobclickAgent;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*************************************************
 *<p>类名: HomeSettingsActivity</p>
 *<p>类描述: 配置页面 </p>
 *************************************************/
public class HomeSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private NeuRelativeLayout personInfo; //个人信息
    private Switch acceptMessageBtn; //接受消息 switch
    private NeuRelativeLayout bindAccount; //绑定账号
    private NeuRelativeLayout personTarget; //跑量目标 
    private NeuRelativeLayout toWeChat; //微信
    private NeuRelativeLayout aboutApp; //关于应用  
    private NeuButton logoutBtn; //退出登录
    private NeuTextView txtVersion; //版本
    private TextView txtTarget; //目标
    private TextView txtCache;  //缓存

    /**
     * Read once when the activity is built and kept as the baseline; resultAlter saves and sends
     * the target only if mWeekTargetMile differs from it. The value is in metres, so 5000 shows as
     * "5km".
     */
    private int oldWeekTargetMile = UserUtil.getNextWeekTarget();
    private int mWeekTargetMile = oldWeekTargetMile; //周目标里程
    /**
     * Push setting as loaded from the server; resultAlter logs an on/off event only when the
     * switch no longer matches it. It stays false if the request fails.
     */
    private boolean isOpen = false;//是否接受消息推送
    private boolean isAutoOpen = false;//是否开启自动分享 默认关闭
    private boolean isAutoOpenRace = false;//是否开启比赛自动分享，默认关闭
    private PreferenceUtil preUtil;
    private String versionStr;

    private NeuRelativeLayout customerService;//客服

    /**
     * Cache size above the saved baseline, never negative; clearCacheDialog reads 0 as nothing to
     * clear.
     */
    private long mCacheSize;

    /**
     * Null until the intro request's onNext sets it, so About opened before the response arrives
     * gets a null extra.
     */
    private String aboutIntroUrl; //介绍的url
    @Override protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_home_settings);
    }

    @Override protected void initView() {
        personInfo = (NeuRelativeLayout) findViewById(R.id.homesettings_person_info);
        acceptMessageBtn = (Switch) findViewById(R.id.accept_message_switch);
        bindAccount = (NeuRelativeLayout) findViewById(R.id.setting_bind_account);
        personTarget = (NeuRelativeLayout) findViewById(R.id.settings_person_target);
        toWeChat = (NeuRelativeLayout) findViewById(R.id.setting_weixin);
        aboutApp = (NeuRelativeLayout) findViewById(R.id.setting_about_app);
        logoutBtn = (NeuButton) findViewById(R.id.btn_logout);
        txtVersion = (NeuTextView) findViewById(R.id.txt_versions);
        txtTarget = (TextView) findViewById(R.id.txt_target);
        txtCache = (TextView) findViewById(R.id.txt_cache);
        // Only the message switch gets a checked-change listener; the two share switches are read
        // only in resultAlter.
        autoShareSwitch = (Switch) findViewById(R.id.auto_share_switch);
        findViewById(R.id.setting_sports_per).setOnClickListener(this);
        personInfo.setOnClickListener(this);
        acceptMessageBtn.setOnCheckedChangeListener(this);
        bindAccount.setOnClickListener(this);
        personTarget.setOnClickListener(this);
        toWeChat.setOnClickListener(this);
        aboutApp.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        txtVersion.setOnClickListener(this);
        findViewById(R.id.settings_clean_cache).setOnClickListener(this);
        findViewById(R.id.homesettings_run).setOnClickListener(this);
        autoRaceShareSwitch = (Switch) findViewById(R.id.auto_race_share_switch);
    }

    @Override protected void initData(Bundle savedInstance) {

        preUtil = AppContext.getPreUtils();

        initTitle(getResources().getString(R.string.setting));

        // Integer division drops the remainder, so a target of 5500 shows as "5km".
        txtTarget.setText((mWeekTargetMile / 1000) + "km");
        // A failure is only printed and the label is still set below.
        try {
            versionStr = SettingUtil.getVersionName(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtVersion.setText("版本号V" + versionStr);
        // Each of the four requests answers on its own and updates only its own switch or field,
        // so their order does not matter.
        initCacheSize();
        requestData();
        requestAutoShareData();
        requestRaceShareData();
        requestIntroUrl();
    }

    /*********************************************************
     * <p> 初始化缓存数据</p>
     * <p> 清除完缓存以后需要运行调用</p>
     *********************************************************/
    private void initCacheSize() {
        // Only growth beyond the baseline saved by the last clear is shown. For example, 12 MB now
        // and a 10 MB baseline shows 2 MB, and a baseline above the current size shows 0.
        mCacheSize = UserUtil.getCacheSize();

        //减去默认缓存大小
        mCacheSize -= UserUtil.getDefaultCacheSize();
        if (mCacheSize < 0) {
            mCacheSize = 0;
        }

        txtCache.setText(FileUtil.getFormatSize(mCacheSize));
    }

    /**
     * 请求网络拉取数据
     */
    private void requestData() {
        //查询聊天室推送设置
        HttpMessageApi api = new HttpMessageApi(this);
        // A status of 0 accepts the response, and pushSetting 1 means on. setChecked calls
        // onCheckedChanged only when the state actually changes, so a differing server value is
        // also saved locally through saveAcceptMessage.
        api.getChatPushSetting(0L, 2, true, new HttpResponeListener<PushSettingEntity>() {
            @Override public void responeData(PushSettingEntity t) {
                if (t != null && t.getStatus() == 0) {
                    isOpen = t.getPushSetting() == 1;
                    acceptMessageBtn.setChecked(isOpen);
                }
            }
        });
    }

    /**
     * Set by requestIntroUrl and cancelled in onDestroy.
     */
    private Subscription subscription;

    /**
     * rx get request
     */
    private void requestIntroUrl() {
        // Stored so onDestroy can unsubscribe; the observer writes aboutIntroUrl, which the About
        // page receives.
        subscription = Network.getHttpHomeSettingsApi().getWeRunIntro(URLConst.APPID, UserUtil.getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Stores the new state locally at once; the server is updated only later, in resultAlter.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.accept_message_switch) { //接受消息 设置
            UserUtil.saveAcceptMessage(isChecked);
        }
    }

    @Override public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.homesettings_person_info) { //个人信息
            startActivity(this, PersonSettingsActivity.class);
        } else if (id == R.id.setting_bind_account) { //绑定账号
            startActivity(this, BindingAccountActivity.class);
        } else if (id == R.id.settings_person_target) {//设置跑量目标
            showWeekTargetDialog();
        } else if (id == R.id.setting_weixin) {//微信
            SettingUtil.showOpenWXDialog(mContext, getSupportFragmentManager());
        } else if (id == R.id.setting_about_app) {//关于应用
            Bundle bundle = new Bundle();
            bundle.putString("aboutIntroUrl", aboutIntroUrl);
            startActivity(this, AboutAppActivity.class, bundle);
        } else if (id == R.id.setting_customer_service) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.Settings_CustomerService);
            Bundle b = new Bundle();
            b.putLong("resId", Config.ASSISTANT_ID);
            b.putInt("type", 0);
            // The first AppUtil check that is true picks the name, and "微跑助手" is the fallback.
            String name = AppUtil.isGbzy() ? "戈壁助手" : AppUtil.isEcnu() ? "乐动助手" : "微跑助手";
            b.putString("name", name);
            startActivity(this, ChatActivity.class, b);

        } else if (id == R.id.btn_logout) {//退出
            showExitAccountDialog();
        } else if (id == R.id.txt_versions) { //版本更新
            SettingUtil.checkVersionUpdate(mContext, getSupportFragmentManager());
        } else if (id == R.id.settings_clean_cache) {//清空缓存
            clearCacheDialog();
        } else if (id == R.id.homesettings_run) {//跑步设置
            MobclickAgent.onEvent(mContext, MobclickAgentConst.setting_RunSetting);
            startActivity(this, RunSettingActivity.class);
        } else if (id == R.id.setting_sports_per) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_web_title", "设置运动权限");
            HttpHomeApi httpHomeApi = new HttpHomeApi(mContext);
            // The page URL is built from the device model string in Build.MODEL.
            bundle.putString("intent_web_url", httpHomeApi.getSportsPer(Build.MODEL));
            startActivity(this, EventsWebActivity.class, bundle);
        }
    }

    /*********************************************************
     * <p>方法描述：[功能描述] dialog 清除缓存</p>
     *********************************************************/
    private void clearCacheDialog() {
        // Zero means nothing lies above the baseline, so a toast replaces the confirm dialog.
        if (mCacheSize == 0) {
            UItools.showDialogToast(mContext, "缓存已清除");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("custom_service_dialog_type", 2);
            bundle.putString("custom_service_title", "确定清除缓存?");
            CustomServiceDialog.show(getSupportFragmentManager(), bundle);

            // The confirm listener is set through a static setter after the dialog is shown.
            CustomServiceDialog.setRightBtnListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    CustomServiceDialog.dismissDialog();
                    showLoadingDialog();

                    ChatDBHelper.clear();
                    RunDBHelper.clearUploadCache(new RunDBHelper.RunDBActionCallBack() {
                        @Override public void onSuccess(boolean success) {
                            // The size after clearing becomes the new baseline, so initCacheSize
                            // then shows about zero. The success flag is not checked.
                            UserUtil.saveDefaultCacheSize(UserUtil.getCacheSize()); //再次保存默认大小

                            // runOnUiThread posts the dialog dismissal and label refresh to the UI
                            // thread, or runs them at once if the callback is already on it.
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    dismissLoadingDialog();
                                    initCacheSize();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /*********************************************************
     * <p>方法描述：[功能描述]Dialog 目标</p>
     *********************************************************/
    private void showWeekTargetDialog() {
        MileagePickDialog numPickDialog = new MileagePickDialog(this);
        numPickDialog.setTitle("设定个人周目标");
        numPickDialog.setTip("设定后下一周开始生效");
        numPickDialog.setNumRank(300, 1);
        // The stored target in metres is shown in the picker as whole km.
        numPickDialog.setNum(mWeekTargetMile / 1000);
        numPickDialog.setOnNumPickListener(new MileagePickDialog.OnNumPickListener() {
            @Override public void onNumPick(float num) {
                // Only the label and local state change here; the target is saved and sent in
                // resultAlter.
                txtTarget.setText((int) num + "km");
                // The cast applies before the multiply, so a pick of 12.7 becomes 12 and then
                // 12000 metres.
                mWeekTargetMile = (int) num * 1000;
            }

            // Cancelling leaves mWeekTargetMile as it was.
            @Override public void onCancle() {

            }
        });
        numPickDialog.show();
    }

    /* ===============================  自动分享相关功能  ========================================== */
    private Switch autoShareSwitch; //自动分享 switch

    /**
     * 拉取数据
     */
    private void requestAutoShareData() {
        HttpUserApi api = new HttpUserApi(this);
        api.getUserPermissionW(UserUtil.getUserId(), false, new HttpResponeListener<UserPermission>() {
            @Override public void responeData(UserPermission t) {
                if (t != null && t.getStatus() == 0) {
                    // Here share 0 means auto share is on, the reverse of the push flag;
                    // resultAlter writes it back with the same inversion.
                    isAutoOpen = t.getShare() == 0;
                    autoShareSwitch.setChecked(isAutoOpen);
                }
            }
        });
    }

    /* ===============================  end  ========================================== */
    /* ===============================  比赛自动分享相关功能  ========================================== */
    private Switch autoRaceShareSwitch;

    /**
     * 拉取数据
     */
    private void requestRaceShareData() {
        HttpUserApi api = new HttpUserApi(this);
        api.getGeexekSetting(UserUtil.getUserId(), false, new HttpResponeListener<RaceShareResp>() {
            @Override public void responeData(RaceShareResp t) {
                if (t != null && t.getStatus() == 0) {
                    // Race auto share is on when pushSetting is 1.
                    isAutoOpenRace = t.getPushSetting() == 1;
                    autoRaceShareSwitch.setChecked(isAutoOpenRace);
                }
            }
        });
    }

    /*********************************************************
     * <p>方法描述：[功能描述] dialog  exit account</p>
     *********************************************************/
    private void showExitAccountDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(R.string.setting_exit_account_title);
        // Back and outside taps cannot close the dialog, so only the two buttons do.
        dialog.setCancelable(false);
        // The confirm label sits on the negative button and runs the logout; the cancel label sits
        // on the positive button.
        dialog.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                //登出
                MobclickAgent.onEvent(mContext, MobclickAgentConst.UserLogout);
                // Logout runs in a fixed order: it clears preferences, the cache helper and
                // statistics state, then wipes the app data. It then opens the login screen,
                // finishes this activity and clears the others, removes notifications and stops
                // the socket service.
                preUtil.clear();
                AppContext.getCacheUtil().clear();
                new StatisticHttpSyncTask(mContext);
                StatisticHttpSyncTask.clear();

                //清理app 数据
                DataCleanManager.cleanApplicationData(mContext);

                startActivity(mContext, LoginWayActivity.class);
                finish();
                clearAllActivity();
                NotificationHelper.getInstance(mContext).clearNoti();//清除通知

                //结束服务
                stopService(new Intent(mContext, SocketService.class));
            }
        });
        dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Both back paths submit before finishing; leaving the screen any other way skips resultAlter,
     * so edits are not sent.
     */
    @Override protected void onTitleBackPressed() {
        resultAlter();
        finish();
    }

    @Override public void onBackPressed() {
        resultAlter();
        finish();
    }

    /*********************************************************
     * <p>方法描述：[功能描述] 提交修改后的设置 </p>
     *********************************************************/
    private void resultAlter() {
        //推送接受结果
        if (acceptMessageBtn.isChecked() != isOpen) {
            // Runs only when the switch differs from the loaded value, so an unchanged setting
            // logs nothing.
            if (acceptMessageBtn.isChecked()) {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.message_chatroom_setting_welcomeBother_on);
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.message_chatroom_setting_welcomeBother_off);
            }
        }
        HttpMessageApi api = new HttpMessageApi(this);
        // The push setting is sent on every exit, changed or not, with the reply ignored because
        // the listener is null.
        api.setChatPushSetting(0L, 2, acceptMessageBtn.isChecked() ? 1 : 0, null);

        if (oldWeekTargetMile != mWeekTargetMile) {
            UserUtil.saveNextWeekTarget(mWeekTargetMile);
            // The date is today's date (currentTimeMillis converted to seconds) formatted as
            // yyyyMMdd. Element 0 of DateUtil's result for an offset of 1 is sent with the target.
            new HttpRunGroupApi(mContext).setWeekTrainingAim(mWeekTargetMile,
                    DateUtil.formatPreWeekOrNextWeek(1, DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd"))[0],
                    null);
        }

        //自动分享设置提交
        if (autoShareSwitch.isChecked() != isAutoOpen) {
            if (autoShareSwitch.isChecked()) {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.setting_autoShareRecord_on);
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.setting_autoShareRecord_off);
            }
        }
        HttpUserApi userApi = new HttpUserApi(this);
        // The string is "20" when auto share is on and "21" when it is off, matching the inverted
        // share flag read in requestAutoShareData.
        userApi.setUserPermissionW("2" + (autoShareSwitch.isChecked() ? 0 : 1), false, null);

        // Race auto share is sent on every exit as 1 for on and 0 for off, and the reply is
        // ignored.
        new HttpUserApi(this).setGeexekSetting(autoRaceShareSwitch.isChecked() ? 1 : 0, false, null);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unsubscribe();
    }

    private void unsubscribe() {
        // Skips a subscription that is absent or already finished, for example when onDestroy runs
        // before the request starts.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    //rx android observer
    Observer<IntroEntity> observer = new Observer<IntroEntity>() {
        @Override public void onCompleted() {

        }

        // Errors are ignored, so aboutIntroUrl keeps its null or earlier value.
        @Override public void onError(Throwable e) {

        }

        // Only a status of 0 updates the URL; other responses leave it unchanged.
        @Override public void onNext(IntroEntity introEntity) {
            if (introEntity != null && introEntity.getStatus() == 0) {
                aboutIntroUrl = introEntity.getUrl();
            }
        }
    };
}
