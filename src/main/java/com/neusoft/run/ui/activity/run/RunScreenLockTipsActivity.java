/*
 * Lets the runner choose portrait or landscape for the run lock screen, then opens the matching
 * lock activity. Opening the page records through RunUtil that the tips were shown, and the radio
 * group is preselected from the stored lock type. Each later change is saved at once, so Continue
 * reads the stored choice rather than the radio state.
 */
package com.neusoft.run.ui.activity.run;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.utils.RunUtil;

/**
 * @类描述：锁屏提示界面
 */
public class RunScreenLockTipsActivity extends BaseActivity {
    protected RelativeLayout activityRunScreenLockTips;
    protected RadioGroup rgScreenLockTips;
    protected RadioButton rbtnScreenLockVertical;
    protected RadioButton rbtnScreenLockHorizontal;
    protected NeuButton btnContinue;

    private void assignViews() {
        activityRunScreenLockTips = (RelativeLayout)findViewById(R.id.activity_run_screen_lock_tips);
        rgScreenLockTips = (RadioGroup)findViewById(R.id.rg_screen_lock_tips);
        rbtnScreenLockVertical = (RadioButton)findViewById(R.id.rbtn_screen_lock_vertical);
        rbtnScreenLockHorizontal = (RadioButton)findViewById(R.id.rbtn_screen_lock_horizontal);
        btnContinue = (NeuButton)findViewById(R.id.btn_continue);
    }

    @Override protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_screen_lock_tips);
    }

    @Override protected void initView() {
        assignViews();
        btnContinue.setOnClickListener(this);
    }

    @Override protected void initData(Bundle savedInstance) {
        // Written as soon as data loads, before the runner picks anything.
        RunUtil.saveRunScreenLockTipsEnable(true);
        // Runs before the listener is attached, so the preselecting click does not write the type
        // back.
        updateScreenLockType();
        rgScreenLockTips.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the vertical button saves HORIZONTAL.
                if (checkedId == R.id.rbtn_screen_lock_vertical) {
                    RunUtil.saveRunScreenLockType(RunConst.RunScreenLockType.VERTICAL);
                } else {
                    RunUtil.saveRunScreenLockType(RunConst.RunScreenLockType.HORIZONTAL);
                }
            }
        });
    }

    private void updateScreenLockType() {
        switch (RunUtil.getRunLockScreenType()) {
            case VERTICAL:
                // The group's child order is relied on: index 0 must be the vertical button and
                // index 1 the horizontal one.
                rgScreenLockTips.getChildAt(0).performClick();
                break;
            case HORIZONTAL:
                rgScreenLockTips.getChildAt(1).performClick();
                break;
        }
    }

    @Override public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_continue) {
            // The stored type picks the activity: VERTICAL opens the portrait lock page and
            // HORIZONTAL the landscape subclass.
            if (RunUtil.getRunLockScreenType() == RunConst.RunScreenLockType.VERTICAL) {
                startActivity(this, RunScreenLockActivity.class);
            } else if (RunUtil.getRunLockScreenType() == RunConst.RunScreenLockType.HORIZONTAL) {
                startActivity(this, RunScreenLockLandActivity.class);
            }
            // Runs whatever the stored type is, so this tips page is closed rather than left
            // beneath the lock screen.
            finish();
        }
    }

}
