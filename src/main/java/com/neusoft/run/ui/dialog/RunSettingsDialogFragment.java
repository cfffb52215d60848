/*
 * Shows a frameless settings dialog for a run. Its switches and pickers read their starting state
 * from RunUtil and RouteUtil, and each change is written straight back through RunUtil. show
 * stores the run status and the hosting activity, cast to OnRunSettingsChangedListener, in static
 * fields that all instances share; beforeRunning and initDate branch on that status. onCreateView
 * inflates the layout, wires listeners in initView and then fills values in initDate. Taps go to
 * onClick, toggles go to onCheckedChanged, and both also send analytics events; the route and
 * position-share rows open other screens and close the dialog.
 */
package com.neusoft.run.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.activity.route.RouteUserLibActivity;
import com.neusoft.core.utils.common.DeviceUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.voice.RunSpeecher;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.ui.activity.RunShareSettingsActivity;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

/***
 * 跑步设置
 */
public class RunSettingsDialogFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set by show from the hosting activity and called for the auto-pause and map-type changes.
     * Being static, it refers to the activity from the most recent show call.
     */
    private static OnRunSettingsChangedListener mOnRunSettingsChangedListener;
    /**
     * Run status from the latest show call. STOP hides nothing and makes beforeRunning true, so
     * the Run_Setting event names are logged; any other status hides the countdown and action rows
     * and logs the Start_Setting names.
     */
    private static RunConst.RunStatus mRunStatus;

    public static RunSettingsDialogFragment newInstance() {
        RunSettingsDialogFragment dialog = new RunSettingsDialogFragment();
        // STYLE_NO_FRAME drops the dialog's own frame, so the inflated layout under the
        // DialogRunSettings theme supplies the whole look.
        dialog.setStyle(STYLE_NO_FRAME, R.style.DialogRunSettings);
        return dialog;
    }

    /***
     * @param ctx AppCompatActivity
     * @return dialog
     */
    public static RunSettingsDialogFragment show(FragmentActivity ctx, RunConst.RunStatus runStatus) {
        // With a null activity nothing is shown and null is returned. The status is stored before
        // the view is built because initDate reads it. The activity must implement
        // OnRunSettingsChangedListener, or the cast throws ClassCastException after show has
        // already been called.
        if (ctx != null) {
            mRunStatus = runStatus;
            RunSettingsDialogFragment dialog = newInstance();
            dialog.show(ctx.getSupportFragmentManager(), "RunSettingsDialogFragment");
            mOnRunSettingsChangedListener = (OnRunSettingsChangedListener) ctx;
            return dialog;
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initDate, because initDate writes into the views that initView
        // looks up. Listeners are attached first, so a setChecked in initDate that changes a box's
        // state also fires onCheckedChanged, with its saves and events.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_run_settings, null);
        initView(view);
        initDate();
        return view;
    }

    private void initView(View view) {
        // Tapping the outer container or the close icon both end in dismiss through onClick.
        view.findViewById(R.id.layout_container).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);

        // 语音播报
        cbxVoice = (CheckBox) view.findViewById(R.id.cbx_voice);
        cbxVoice.setOnCheckedChangeListener(this);

        // 开跑倒计时
        cbxCountdown = (CheckBox) view.findViewById(R.id.cbx_countdown);
        cbxCountdown.setOnCheckedChangeListener(this);

        // 地图类型
        cbxMapType = (CheckBox) view.findViewById(R.id.cbx_map_type);

        // 语音设置
        layoutVoiceSettings = (LinearLayout) view.findViewById(R.id.layout_voice_settings);
        layoutVoiceSettings.setOnClickListener(this);
        txtVoiceSetting = (TextView) view.findViewById(R.id.txt_voice_setting);

        cbxMapType.setOnCheckedChangeListener(this);

        // 开跑倒计时时间
        layoutCountdownSettings = (LinearLayout) view.findViewById(R.id.layout_countdown_settings);
        layoutCountdownSettings.setOnClickListener(this);
        txtCountdownSetting = (TextView) view.findViewById(R.id.txt_countdown_setting);

        layoutActions = (LinearLayout) view.findViewById(R.id.layout_actions);

        // 位置共享
        layoutPositonShare = (LinearLayout) view.findViewById(R.id.layout_position_share);
        layoutPositonShare.setOnClickListener(this);

        cbxPositionShare = (CheckBox) view.findViewById(R.id.cbx_position_share);
        cbxPositonShareStatus = (CheckBox) view.findViewById(R.id.cbx_positon_share_status);
        cbxPositonShareStatus.setOnCheckedChangeListener(this);

        // 线路选择
        layoutRoute = (LinearLayout) view.findViewById(R.id.layout_route);
        layoutRoute.setOnClickListener(this);

        cbxRoute = (CheckBox) view.findViewById(R.id.cbx_route);
        cbxRouteStatus = (CheckBox) view.findViewById(R.id.cbx_route_status);
        // In onCheckedChanged this box only relabels itself as enabled or not enabled; initDate
        // checks it whenever the stored route id is not 0.
        cbxRouteStatus.setOnCheckedChangeListener(this);

        // 防误触设置
        view.findViewById(R.id.settings_run_lock).setOnClickListener(this);
        imgScreenLockType = (ImageView) view.findViewById(R.id.img_screen_lock_type);

        //  自动暂停设置
        cbxAutoPause = (CheckBox) view.findViewById(R.id.cbx_auto_pause);
        // Auto-pause uses a click listener rather than a checked-change one. onClick therefore
        // sees the box after the tap has flipped it, and can test step-counter support before
        // keeping the new state.
        cbxAutoPause.setOnClickListener(this);
    }

    private void initDate() {
        // 语音播报
        mVoiceType = RunUtil.getRunVoiceType();
        // setChecked calls onCheckedChanged only when the state actually changes. The visibility
        // of layoutVoiceSettings set there therefore depends on the box's starting state in the
        // layout.
        cbxVoice.setChecked(RunUtil.isAllowRunVoice());

        // 语音播报状态
        txtVoiceSetting.setText(getResources().getStringArray(R.array.RunVoiceType)[mVoiceType]);

        // 开跑前倒计时
        mCountDownTime = RunUtil.getRunCountDownSetting();
        // Both stored indexes must be valid for their arrays, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        txtCountdownSetting.setText(getResources().getStringArray(R.array.RunCountDownTime)[mCountDownTime]);
        cbxCountdown.setChecked(RunUtil.isAllowRunCountDown());

        // 地图类型
        mMapType = RunUtil.getRunMapType();
        // Map type is stored as 0 or 1, and only 1 checks the box.
        cbxMapType.setChecked(mMapType == 1);

        // 线路状态
        cbxRouteStatus.setChecked(RouteUtil.getSelectedRouteId() != 0);

        // Any status other than STOP means a run is under way, so the action row and both
        // countdown controls are hidden.
        if (mRunStatus != RunConst.RunStatus.STOP) {
            layoutActions.setVisibility(View.GONE);
            cbxCountdown.setVisibility(View.GONE);
            layoutCountdownSettings.setVisibility(View.GONE);
        }

        //位置共享数据
        mShareSetting = RunUtil.getRunShareSettings();

        // A share setting of 0 means sharing is off; any other value checks both boxes.
        cbxPositionShare.setChecked(mShareSetting != 0);
        cbxPositonShareStatus.setChecked(mShareSetting != 0);

        String[] types = getResources().getStringArray(R.array.RunSettingsPositionShare);
        // A non-zero setting is used directly as an index into RunSettingsPositionShare, so a
        // setting of 2 shows types[2].
        if (mShareSetting==0)
            cbxPositonShareStatus.setText("已关闭");
        else
            cbxPositonShareStatus.setText(types[mShareSetting]);

        // 防误触
        updateScreenLockType();

        //  自动暂停
        cbxAutoPause.setChecked(RunUtil.isAutoPauseEnable());

    }

    private void updateScreenLockType() {
        // Only VERTICAL and HORIZONTAL change the icon; any other value leaves the current image
        // in place.
        switch (RunUtil.getRunLockScreenType()) {
            case VERTICAL:
                imgScreenLockType.setImageResource(R.drawable.ic_run_lock_vertical);
                break;
            case HORIZONTAL:
                imgScreenLockType.setImageResource(R.drawable.ic_run_lock_horizontal);
                break;
        }
    }


    /**
     * Holds the orientation picker while it is open, so the delayed close in
     * onRunLockSettingsAction can reach it. It is reset to null after that close.
     */
    private Dialog mScreenLockSettignsDailog = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_run_lock:
                onRunLockSettingsAction();
                break;
            case R.id.cbx_auto_pause:
                // With step counting, the flipped state is saved, enabling also shows a
                // motion-data permission notice, and the activity is told through the
                // run_settings_auto_pause key.
                if(DeviceUtil.isStepCountSupported(getActivity())){
                    cbxAutoPause.setChecked(cbxAutoPause.isChecked());
                    RunUtil.saveAutoPause(cbxAutoPause.isChecked());

                    if(cbxAutoPause.isChecked()){
                        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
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

                    mOnRunSettingsChangedListener.onRunSettingsChanged("run_settings_auto_pause");
                }else{
                    // The tap has already toggled the box, so negating restores the state it had
                    // before, e.g. unchecked stays unchecked. Nothing is saved and the listener is
                    // not called.
                    cbxAutoPause.setChecked(!cbxAutoPause.isChecked());

                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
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
                break;
            case R.id.img_close:
            case R.id.layout_container:
                dismiss();
                break;
            case R.id.layout_voice_settings:
                onVoiceSettingAction();
                break;
            case R.id.layout_countdown_settings:
                onCountDownSettingAction();
                break;
            case R.id.layout_position_share:
                // The dialog closes after opening the share screen; initDate reads the stored
                // share setting again the next time the view is built.
                Intent intent = new Intent();
                intent.setClass(getActivity(), RunShareSettingsActivity.class);
                startActivity(intent);
                dismiss();
                break;
            case R.id.layout_route:
                onRoutePick();
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_Route_Choose);
                break;
            default:
                break;
        }
    }

    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Forwards to the listener given through setOnDismissListener. The base handling always runs
     * first, whether or not a listener is set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);

        }
    }

    private void onRunLockSettingsAction() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("锁定时屏幕方向");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_run_lock_settigns, null);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_run_screen_lock);

        // The stored orientation's button is clicked by its ordinal before the listener is
        // attached, so this click neither logs nor closes the picker. The radio buttons must sit
        // in the same order as the enum.
        rg.getChildAt(RunUtil.getRunLockScreenType().ordinal()).performClick();
        RunUtil.saveRunScreenLockType(RunUtil.getRunLockScreenType());

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbtn_vertical is treated as horizontal.
                if (checkedId == R.id.rbtn_vertical) {
                    if (beforeRunning()) {
                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_Lock_Vertical);
                    } else {
                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Start_Setting_Lock_Vertical);
                    }
                    RunUtil.saveRunScreenLockType(RunConst.RunScreenLockType.VERTICAL);

                } else {
                    if (beforeRunning()) {
                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_Lock_Horizontal);
                    } else {
                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Start_Setting_Lock_Horizontal);
                    }
                    RunUtil.saveRunScreenLockType(RunConst.RunScreenLockType.HORIZONTAL);
                }
                // Refreshes the icon in this dialog right away, while the picker is still on
                // screen.
                updateScreenLockType();

                // The picker closes 200 ms after a choice, on a Handler tied to the current
                // thread's looper. The null check and reset stop a second close of the same
                // picker.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mScreenLockSettignsDailog != null) {
                            mScreenLockSettignsDailog.dismiss();
                            mScreenLockSettignsDailog = null;
                        }
                    }
                }, 200);
            }
        });

        ab.setView(view);
        // show returns the created dialog, which the delayed close needs.
        mScreenLockSettignsDailog = ab.show();
    }


    protected void onRoutePick() {
        Intent intent = new Intent(getActivity(), RouteUserLibActivity.class);
        // Passes the current route id, 0 when none is selected, under route_lib_id; the dialog
        // closes right after the screen starts.
        intent.putExtra("route_lib_id", RouteUtil.getSelectedRouteId());

        startActivity(intent);
        dismiss();

    }

    // 语音播报
    protected CheckBox cbxVoice;
    protected LinearLayout layoutVoiceSettings;
    protected TextView txtVoiceSetting;
    /**
     * Index into RunVoiceType; the picker opens with this row selected.
     */
    private int mVoiceType;

    // 地图类型
    protected CheckBox cbxMapType;
    private int mMapType;

    // 开跑前倒计时
    protected CheckBox cbxCountdown;
    /**
     * Index into RunCountDownTime, not a count of seconds.
     */
    private int mCountDownTime;
    protected LinearLayout layoutCountdownSettings;
    protected TextView txtCountdownSetting;

    protected LinearLayout layoutActions;

    // 线路选择
    protected LinearLayout layoutRoute;
    protected CheckBox cbxRoute;
    protected CheckBox cbxRouteStatus;

    // 位置共享
    protected LinearLayout layoutPositonShare;
    protected CheckBox cbxPositionShare;
    protected CheckBox cbxPositonShareStatus;
    /**
     * 0 when sharing is off; otherwise an index into RunSettingsPositionShare.
     */
    private int mShareSetting;

    // 防误触
    private ImageView imgScreenLockType;


    // 关闭按钮
    protected ImageView imgClose;


    //  自动暂停
    protected CheckBox cbxAutoPause;

    private void onCountDownSettingAction() {
        final String[] runCountDownTimes = getResources().getStringArray(R.array.RunCountDownTime);
        AlertDialog.Builder adB = new AlertDialog.Builder(getActivity());
        adB.setTitle("开跑倒计时");
        // The current index preselects its row. A pick saves the new index at once, updates the
        // label and closes the list.
        adB.setSingleChoiceItems(runCountDownTimes, mCountDownTime, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCountDownTime = which;
                txtCountdownSetting.setText(runCountDownTimes[mCountDownTime]);
                RunUtil.saveRunCountDownSetting(mCountDownTime);
                // Index 0 logs the 3 s event, 1 logs the 10 s event, and any other index logs the
                // 30 s event.
                if (mCountDownTime == 0) {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_CountDownSelect_3s);
                } else if (mCountDownTime == 1) {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_CountDownSelect_10s);
                } else {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_CountDownSelect_30s);
                }

                dialog.dismiss();
            }
        });

        adB.show();
    }

    private void onVoiceSettingAction() {
        final String[] runVioceTypes = getResources().getStringArray(R.array.RunVoiceType);

        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("语音播报铃音");
        // Like the countdown picker, this preselects mVoiceType and saves a new choice at once.
        ab.setSingleChoiceItems(runVioceTypes, mVoiceType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mVoiceType = which;
                txtVoiceSetting.setText(runVioceTypes[mVoiceType]);
                RunUtil.saveRunVoiceType(mVoiceType);
                RunSpeecher.playRunSet();
                // Index 0 logs the woman event, 1 logs the baby event, and any other index logs
                // the man event.
                if (mVoiceType == 0) {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_Voice_Woman);
                } else if (mVoiceType == 1) {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_Voice_baby);
                } else {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_Voice_Man);
                }
                dialog.dismiss();

            }
        });
        ab.show();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbx_voice:
                if (isChecked) {
                    if (beforeRunning()) {
                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_Voice_on);
                    } else {
                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Start_Setting_Voice_on);
                    }
                } else {
                    if (beforeRunning()) {
                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_Voice_off);
                    } else {
                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Start_Setting_Voice_off);
                    }
                }
                // The voice picker row is visible only while voice is on, and the flag is saved
                // whatever the run status.
                layoutVoiceSettings.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                RunUtil.allowRunVoice(isChecked);
                break;
            case R.id.cbx_map_type:
                if (beforeRunning()) {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_MapSelect);
                } else {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Start_Setting_MapSelect);
                }
                // Checked maps to 1 and unchecked to 0. The value is saved, then mMapType and the
                // label RunMapType[mMapType] are updated, then the activity is told through the
                // map_type key.
                RunUtil.saveRunMapType(isChecked ? 1 : 0);
                mMapType = isChecked ? 1 : 0;
                cbxMapType.setText(getResources().getStringArray(R.array.RunMapType)[mMapType]);
                mOnRunSettingsChangedListener.onRunSettingsChanged("map_type");
                break;
            case R.id.cbx_countdown:
                if (isChecked) {
                    // Countdown events do not depend on beforeRunning; they always use the
                    // Run_Setting names.
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_CountDown_on);
                } else {
                    MobclickAgent.onEvent(getContext(), MobclickAgentConst.Run_Setting_CountDown_off);
                }
                layoutCountdownSettings.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                RunUtil.allowRunCountDown(isChecked);
                break;

            case R.id.cbx_route_status:
                // Only the label changes here; the selected route id is not altered.
                cbxRouteStatus.setText(isChecked ? "已启用" : "未启用");
                break;

        }
    }

    private boolean beforeRunning() {
        // Needs show to have set mRunStatus first, because a null status makes this call throw
        // NullPointerException.
        return mRunStatus.equals(RunConst.RunStatus.STOP);
    }

    /**
     * Implemented by the hosting activity. In the calls made here, settingsKey is either
     * run_settings_auto_pause or map_type.
     */
    public interface OnRunSettingsChangedListener {
        void onRunSettingsChanged(String settingsKey);
    }

    /**
     * Stored for onDismiss; passing null stops the forwarding.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
