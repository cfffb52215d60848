/*
 * Runs the run-settings screen: voice broadcast on/off and voice style, start countdown, location
 * visibility range, map type, auto pause, lock-screen orientation and friend avatars returned from
 * another screen. The base activity calls onActivityCreate to inflate the layout, then initView to
 * bind views, then initData to fill them, which needs the bound views. Most choices are written at
 * once to PreferenceUtil or through RunUtil. Only the location range also goes to the server:
 * requestData loads it, and onBackResult uploads it on leaving if it changed.
 */
package com.neusoft.core.ui.activity.run;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.json.run.LocationShareResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.common.DeviceUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.voice.RunSpeecher;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.utils.RunUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 跑步设置页面
 */
public class RunSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    // 地图类型
    private String[] mapType = {"城市地图", "卫星地图"};

    /**
     * Index into mapType: 0 is the city map, 1 is satellite.
     */
    private int mapTypeNew;
    /**
     * Index 0 means the countdown is off. Indexes 1 to 3 are saved under "count_down" as index
     * minus one.
     */
    private String[] RunCountDown = {"关闭", "3s", "10s", "30s"};
    private String[] openDx = {"所有人可见", "好友可见", "同跑团可见", "仅自己可见"};
    /**
     * One-based position in openDx (1 to 4). The server uses 1, 2, 4, 5 for the same four choices,
     * and requestData and onBackResult convert between the two.
     */
    private int openRangeTypeNew;
    private String[] runYYType = {"妩媚", "暖萌", "阳光"};
    /**
     * Index into runYYType, saved under "run_yy_type".
     */
    private int yyTypeNew;
    /**
     * Comma-separated user ids from the request-0 result in onActivityResult.
     */
    private String heatFriend = "";
    private NeuRelativeLayout relHeat;
    /**
     * Its children are the ImageViews filled with friend avatars in onActivityResult.
     */
    private LinearLayout linHeat;

    /**
     * 当前默认开跑倒计时选项
     */
    private int mRunCountDown;

    /** 默认位置可见范围 */
    private int oldOpen;

    /**
     * A wheel item over mapType, seeded from "map_type" in initData.
     */
    private SettingsItemView setMap;
    /**
     * Auto-pause item; its checks are saved by runInfoSet unless initData disables it.
     */
    private SettingsItemView setRunAp;

    private TextView txtCountDown;
    private TextView txtOpenRange;
    private TextView txtMapType;
    private TextView txtVoiceType;
    /**
     * Its state is saved under "run_voice" and shows or hides linearVoiceType.
     */
    private Switch voiceSwitch;
    private Switch swAutoPause;
    private LinearLayout linearVoiceType;


    // 设置项存储
    private PreferenceUtil preUtil;
    // 判断当前手机是否支持自动暂停
    private boolean autoPEnable = true;

    /** 锁屏方向设置提示 **/
    private Dialog mScreenLockSettignsDailog = null;

    /**
     * Only inflates the layout; views are looked up afterwards in initView.
     */
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_setting);
    }

    /**
     * Binds views and routes clicks to onClick, which dispatches by view id, so each id wired here
     * needs a matching branch there to do anything.
     */
    @Override
    protected void initView() {
        voiceSwitch = (Switch) findViewById(R.id.voice_switch);
        linearVoiceType = (LinearLayout) findViewById(R.id.linear_voice_type);
        findViewById(R.id.runsetting_voice_type).setOnClickListener(this);
        txtVoiceType = (TextView) findViewById(R.id.txt_voice_type);

        findViewById(R.id.runsetting_count_down).setOnClickListener(this);
        txtCountDown = (TextView) findViewById(R.id.txt_count_down);
        findViewById(R.id.runsetting_open_range).setOnClickListener(this);
        txtOpenRange = (TextView) findViewById(R.id.txt_open_range);
        findViewById(R.id.runsetting_map_type).setOnClickListener(this);
        txtMapType = (TextView) findViewById(R.id.txt_map_type);

        // Switch changes go to onCheckedChanged, which saves the value and toggles the voice type
        // row.
        voiceSwitch.setOnCheckedChangeListener(this);

        setMap = (SettingsItemView) findViewById(R.id.run_set_maptype);
        setRunAp = (SettingsItemView) findViewById(R.id.run_set_autop);
        relHeat = (NeuRelativeLayout) findViewById(R.id.rel_run_heat);
        linHeat = (LinearLayout) findViewById(R.id.lin_heat_img);
        relHeat.setOnClickListener(this);

        setRunAp.setOnSettingsCheckListener(runInfoSet);

        /** 设置锁屏方向 **/
        findViewById(R.id.settings_run_lock).setOnClickListener(this);
        // This field is declared further down, next to the lock-orientation code, but is assigned
        // here.
        imgScreenLockType = (ImageView) findViewById(R.id.img_screen_lock_type);
        // 是否启动自动暂停跑步
        swAutoPause = (Switch) findViewById(R.id.sw_auto_pause);
        // Uses a click listener rather than a checked listener, so the setChecked call in initData
        // does not trigger saving.
        swAutoPause.setOnClickListener(this);

    }

    /**
     * Fills every view from saved values and then starts the server request, so the range shown
     * can change once the reply arrives.
     */
    @Override
    protected void initData(Bundle savedInstance) {
        preUtil = AppContext.getInstance().getPreUtils();
        // 清除保留于跑步首页的临时数据 存留于preferenece中
        preUtil.remove("run_save_toshow_info");
        preUtil.remove("run_share_type");

        initTitle("跑步设置");

        // 跑步语音选项初始化
        yyTypeNew = RunUtil.getRunVoiceType();

        // Defaults to 3 ("同跑团可见") when nothing is saved. oldOpen keeps this as the baseline that
        // onBackResult compares against.
        openRangeTypeNew = preUtil.getInt("location_open", 3);
        oldOpen = openRangeTypeNew;

        // 跑步语音播报开关
        voiceSwitch.setChecked(preUtil.getBoolean("run_voice", true));

        // Hides the voice style row when the broadcast is off.
        isShowVoiceType(preUtil.getBoolean("run_voice", true));

        txtVoiceType.setText(runYYType[yyTypeNew]);
        // 开跑倒计时选项
        mRunCountDown = (RunUtil.getRunCountDownSetting()) + 1;
        if (RunUtil.isAllowRunCountDown()) {
            // 不是关闭状态 mRunCountDown result 1 2 3
            txtCountDown.setText(RunCountDown[mRunCountDown]);
        } else {
            txtCountDown.setText("关闭");
        }

        // 地图类型选项初始化
        mapTypeNew = RunUtil.getRunMapType();
        // The text row reads the type through RunUtil, while setMap reads "map_type" directly.
        txtMapType.setText(mapType[RunUtil.getRunMapType()]);
        setMap.setValue(mapType[preUtil.getInt("map_type", 0)]);
        // 自动暂停选项
        setRunAp.setChecked(preUtil.getBoolean("run_auto_pause", false));

        setMap.setWheelData(mapType, preUtil.getInt("map_type", 0));
        // When the app preference "home_shark_test" is 2, auto pause is forced off and greyed out.
        // Its check listener is removed and clicks go to onClick, which only shows a toast.
        if (AppContext.getInstance().getPreAppUtils().getInt("home_shark_test", 1) == 2) {
            autoPEnable = false;
            setRunAp.setChecked(false);
            setRunAp.setChckeEnable();
            setRunAp.setOnClickListener(this);
            setRunAp.setOnSettingsCheckListener(null);
        }

        // Asynchronous; the reply may overwrite openRangeTypeNew, oldOpen and the range text.
        requestData();

        /** 默认设置 **/
        updateScreenLockType();

        /** 是否启动自动暂停跑步 **/
        swAutoPause.setChecked(RunUtil.isAutoPauseEnable());
    }

    /**
     * Only VERTICAL and HORIZONTAL change the icon; any other value leaves the current image.
     */
    private void updateScreenLockType() {
        switch (RunUtil.getRunLockScreenType()) {
            case VERTICAL:
                imgScreenLockType.setImageResource(R.drawable.ic_run_lock_vertical);
                break;

            case HORIZONTAL:
                imgScreenLockType.setImageResource(R.drawable.ic_run_lock_horizontal);
                break;

            default:
                break;
        }
    }

    /**
     * Saves the auto-pause item's state straight to "run_auto_pause" on each change.
     */
    private SettingsItemView.OnSettingsCheckListener runInfoSet = new SettingsItemView.OnSettingsCheckListener() {

        @Override
        public void onChanged(SettingsItemView view, boolean isChecked) {

            preUtil.put("run_auto_pause", isChecked);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title back button takes the same path as the back key, so a changed range is
        // uploaded before finishing.
        if (id == R.id.btn_title_back) {
            onBackResult();
        } else if (id == R.id.run_set_autop) {
            // When auto pause is enabled, the item's check listener handles the change, so this
            // branch only reacts when the item is disabled.
            if (!autoPEnable) {
                showToast("您的手机不支持自动暂停");
            }
        } else if (id == R.id.runsetting_voice_type) {
            showVoiceChooice();
        } else if (id == R.id.runsetting_count_down) {
            showCountDownChooice();
        } else if (id == R.id.runsetting_open_range) {
            // 1.公开 2.好友 4.同跑团 5.私密
            // 弹出选择
            showOpenRangeChooice();
        } else if (id == R.id.runsetting_map_type) {
            showMapTypeChooice();
        } else if (id == R.id.settings_run_lock) {
            /** 设置锁屏方向 **/
            onRunLockSettingsAction();
        } else if (id == R.id.sw_auto_pause) {
            onAutoPauseSetAction();
        }
    }

    /**
     * 自动暂停设置
     */
    private void onAutoPauseSetAction() {
        // Runs after the switch has already toggled itself on click. When step counting is
        // supported the new state is saved, and turning it on also shows a reminder about the
        // motion data permission.
        if (DeviceUtil.isStepCountSupported(mContext)) {
            swAutoPause.setChecked(swAutoPause.isChecked());
            RunUtil.saveAutoPause(swAutoPause.isChecked());
            /** 提示用户若开启跑步的记步功能时，请确保用有读取运动数据权限 **/
            if (swAutoPause.isChecked()) {
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle("提示");
                ab.setMessage("请确保开启《读取运动数据》权限，否则将导致自动暂停功能无法使用");
                ab.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ab.show();
            }
        } else {
            // The device cannot count steps, so the click's toggle is undone and the switch
            // returns to its earlier state.
            swAutoPause.setChecked(!swAutoPause.isChecked());
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("无法使用自动暂停功能");
            ab.setMessage("您的手机不支持记步，无法使用自动暂停功能");
            ab.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ab.show();
        }
    }

    /**
     * 设置锁屏方向
     */
    private ImageView imgScreenLockType;

    /**
     * Builds a dialog with one radio button per lock orientation. The saved orientation is
     * preselected and any choice is saved at once.
     */
    private void onRunLockSettingsAction() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("锁定时屏幕方向");
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_run_lock_settigns, null);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_run_screen_lock);
        // Picks the radio child by the enum's ordinal, so the layout's button order must match the
        // order of RunConst.RunScreenLockType.
        rg.getChildAt(RunUtil.getRunLockScreenType().ordinal()).performClick();
        /** 初始化选择 **/
        RunUtil.saveRunScreenLockType(RunUtil.getRunLockScreenType());
        // The listener is attached after the preselecting click, so that click does not save or
        // close the dialog.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtn_vertical) {
                    RunUtil.saveRunScreenLockType(RunConst.RunScreenLockType.VERTICAL);
                } else {
                    RunUtil.saveRunScreenLockType(RunConst.RunScreenLockType.HORIZONTAL);
                }
                // Refreshes the settings icon first. The dialog then closes after 200 ms so the
                // new selection shows briefly.
                updateScreenLockType();
                /** 为了显示信息延迟再执行消失的动作 **/
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is kept in a field so this delayed task can reach it, and the
                        // null check stops a second dismiss if the task runs twice.
                        if (mScreenLockSettignsDailog != null) {
                            mScreenLockSettignsDailog.dismiss();
                            mScreenLockSettignsDailog = null;
                        }
                    }
                }, 200);
            }
        });
        ab.setView(view);
        // show() returns the dialog, which is stored for the delayed dismiss above.
        mScreenLockSettignsDailog = ab.show();
    }

    /**
     * Saves the chosen voice style and plays a sample through RunSpeecher before closing.
     */
    private void showVoiceChooice() {
        AlertDialog.Builder adB = new AlertDialog.Builder(this);
        adB.setTitle("语音播报铃音");
        adB.setSingleChoiceItems(runYYType, yyTypeNew, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                yyTypeNew = which;
                txtVoiceType.setText(runYYType[yyTypeNew]);
                preUtil.put("run_yy_type", yyTypeNew);
                RunSpeecher.playRunSet();
                dialog.dismiss();
            }

        });
        adB.show();
    }

    private void showCountDownChooice() {
        AlertDialog.Builder adB = new AlertDialog.Builder(this);
        adB.setTitle("开跑倒计时");
        // 关闭状态时选中下标0（关闭）
        if (!RunUtil.isAllowRunCountDown()) {
            mRunCountDown = 0;
        }
        adB.setSingleChoiceItems(RunCountDown, mRunCountDown, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRunCountDown = which;
                // Choosing "关闭" only disables the countdown and keeps the stored length. Any other
                // choice enables it and stores which minus one; for example, "10s" (which = 2)
                // saves count_down = 1.
                if (mRunCountDown == 0) {
                    RunUtil.allowRunCountDown(false);
                } else {
                    RunUtil.allowRunCountDown(true);

                    preUtil.put("count_down", mRunCountDown - 1);
                }

                txtCountDown.setText(RunCountDown[mRunCountDown]);
                dialog.dismiss();
            }

        });
        adB.show();
    }

    private void showOpenRangeChooice() {
        AlertDialog.Builder adB = new AlertDialog.Builder(this);
        adB.setTitle("位置可见范围");
        // The dialog index is zero-based, so the one-based value is shifted down by one. Picking
        // "仅自己可见" (which = 3) stores 4.
        adB.setSingleChoiceItems(openDx, openRangeTypeNew - 1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openRangeTypeNew = which + 1;
                txtOpenRange.setText(openDx[openRangeTypeNew - 1]);
                preUtil.put("location_open", openRangeTypeNew);
                dialog.dismiss();

            }

        });
        adB.show();
    }

    /**
     * Saves the chosen map type and updates the text row. The setMap item is not refreshed here.
     */
    private void showMapTypeChooice() {
        AlertDialog.Builder adB = new AlertDialog.Builder(this);
        adB.setTitle("地图类型");
        adB.setSingleChoiceItems(mapType, mapTypeNew, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapTypeNew = which;
                txtMapType.setText(mapType[mapTypeNew]);
                preUtil.put("map_type", mapTypeNew);
                dialog.dismiss();

            }

        });
        adB.show();
    }

    @SuppressWarnings("deprecation")
    private void requestData() {
        // Reads the location sharing setting from the server and converts it to the local
        // one-based range. For example, server 5 becomes 4 and shows "仅自己可见". Setting oldOpen to
        // the same value means leaving the screen uploads nothing unless the user changes it
        // again. A null reply leaves the local values as they were.
        HttpRunApi.getInstance(mContext).getMylocationShare(true, new HttpResponeListener<LocationShareResponse>() {

            @Override
            public void responeData(LocationShareResponse t) {
                if (t != null) {
                    if (t.getSetting() == 4) {
                        openRangeTypeNew = 3;
                    } else if (t.getSetting() == 5) {
                        openRangeTypeNew = 4;
                    } else {
                        openRangeTypeNew = t.getSetting();
                    }
                    oldOpen = openRangeTypeNew;
                    txtOpenRange.setText(openDx[openRangeTypeNew - 1]);
                    preUtil.put("location_open", openRangeTypeNew);
                }
            }

        });
    }

    /**
     * Does not call super; onBackResult decides whether to upload and then calls finish.
     */
    @Override
    public void onBackPressed() {
        onBackResult();
    }

    /**
     * 返回结果.
     */
    private void onBackResult() {
        // Dialog values 3 and 4 are stored server-side as 4 and 5, so they are converted back here just before
        // upload. The server is contacted only when the range changed since the last load or
        // server reply.
        if (oldOpen != openRangeTypeNew) {
            if (openRangeTypeNew == 4) {
                // For example, a local 4 ("仅自己可见") is sent as 5.
                openRangeTypeNew = 5;
            } else if (openRangeTypeNew == 3) {
                openRangeTypeNew = 4;
            }
            // No listener is passed, so the reply is ignored and the activity finishes without
            // waiting for it.
            HttpRunApi.getInstance(mContext).setMylocationShare(openRangeTypeNew, true, null);
        }
        finish();
    }

    /**
     * Request 0 returns "ids" and "vers" as parallel comma-separated lists; avatar i is built from
     * idArr[i] and versArr[i].
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    heatFriend = data.getStringExtra("ids");
                    String vers = data.getStringExtra("vers");

                    String[] idArr = heatFriend.split(",");
                    String[] versArr = vers.split(",");
                    // Splitting an empty string gives one empty element, so the equals check
                    // catches the case of no ids. In that case the first three avatar slots are
                    // hidden.
                    if ("".equals(heatFriend) || idArr.length == 0) {
                        for (int i = 0; i < 3; i++) {
                            linHeat.getChildAt(i).setVisibility(View.GONE);
                        }
                    } else {// 加载头像

                        // All slots are hidden first, so after a shorter new list no avatars from
                        // an earlier result stay visible.
                        for (int i = 0; i < linHeat.getChildCount(); i++) {
                            linHeat.getChildAt(i).setVisibility(View.GONE);
                        }

                        DisplayImageOptions imgOption = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_user_head_default, true,
                            true, 100);
                        for (int i = 0; i < idArr.length; i++) {
                            // Each avatar is loaded separately. A number that fails to parse, a
                            // missing vers entry, or an id beyond the number of child views
                            // throws, is caught, and skips only that avatar.
                            try {
                                ImageView img = (ImageView) linHeat.getChildAt(i);
                                img.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(
                                    ImageUrlUtil.getUserHeadThumbnailUrl(Integer.parseInt(idArr[i]), Integer.parseInt(versArr[i])),
                                    new ImageViewAware(img, true), imgOption);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the voice switch registers this listener; saves its state and shows or hides the
        // style row to match.
        if (buttonView.getId() == R.id.voice_switch) {
            preUtil.put("run_voice", isChecked);

            isShowVoiceType(isChecked);
        }
    }

    private void isShowVoiceType(boolean isChecked) {
        // Uses GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
        linearVoiceType.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
