/*
 * Hosts two copies of the same week-training fragment in one container and switches between them
 * with a radio group: tab 0 for the current week and tab 1 for the last week. Each fragment gets
 * the club id from the launching intent and a weekType of 0 or 1 in its arguments. A fragment is
 * created only the first time its tab is picked, added under the tag "week_train_0" or
 * "week_train_1", and afterwards only hidden and shown, so it keeps its state. The record button
 * opens TrainCountActivity with the same club id.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.rungroup.weektrain.WeekTrainFragment;

//每周训练计划
public class WeekTrainActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Each fragment field stays null until its tab is first selected or it is found again by tag
     * after a restore.
     */
    private FragmentManager fragmentManager;
    private WeekTrainFragment currentWeekFg;
    private WeekTrainFragment lastWeekFg;
    private long clubId;

    public static final int ACTIVITY_FOR_REQUEST_INPUT_DATA = 0x02;

    private RadioGroup rgWeekTrain;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_week_train);
    }

    @Override
    protected void initView() {
        rgWeekTrain = (RadioGroup) findViewById(R.id.rg_week_train);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.txt_record).setOnClickListener(this);
        rgWeekTrain.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Falls back to 0 when the launching intent carries no club id.
        clubId = getIntent().getLongExtra("intent_rungroup_id", 0);
        fragmentManager = getSupportFragmentManager();
        if (savedInstance != null) {
            // After recreation the fragment manager has already restored the added fragments, so
            // the fields are re-bound by tag. Otherwise setTabSelection would add a second copy on
            // top of the restored one.
            currentWeekFg = (WeekTrainFragment) fragmentManager.findFragmentByTag("week_train_0");
            lastWeekFg = (WeekTrainFragment) fragmentManager.findFragmentByTag("week_train_1");
        }
        setTabSelection(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_current_week) {
            setTabSelection(0);
        } else if (checkedId == R.id.rb_last_week) {
            setTabSelection(1);
        }
    }

    /**
     * Hides every existing fragment, then adds or shows the one for index. For example, choosing 1
     * when only tab 0 exists hides currentWeekFg and adds a new lastWeekFg with weekType 1. Any
     * other index leaves everything hidden.
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 每周训练计划界面
                if (currentWeekFg == null) {
                    currentWeekFg = new WeekTrainFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("weekType", 0);
                    bundle.putLong("intent_rungroup_id", clubId);
                    currentWeekFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, currentWeekFg, "week_train_0");
                } else {
                    transaction.show(currentWeekFg);
                }
                break;
            case 1:
                // 每周训练计划界面
                if (lastWeekFg == null) {
                    lastWeekFg = new WeekTrainFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("weekType", 1);
                    bundle.putLong("intent_rungroup_id", clubId);
                    lastWeekFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, lastWeekFg, "week_train_1");
                } else {
                    transaction.show(lastWeekFg);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (currentWeekFg != null) {
            transaction.hide(currentWeekFg);
        }
        if (lastWeekFg != null) {
            transaction.hide(lastWeekFg);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the two views registered in initView are
        // checked.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.img_back) {
            finish();
        } else if (viewId == R.id.txt_record) {
            // 记录跑量
            Intent intent = new Intent(mContext, TrainCountActivity.class);
            intent.putExtra("intent_rungroup_id", clubId);
            mContext.startActivity(intent);
        }

    }


}
