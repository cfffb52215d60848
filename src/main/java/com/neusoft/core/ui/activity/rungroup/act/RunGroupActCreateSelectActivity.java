/*
 * Offers a choice between a single and a repeating offline activity and opens
 * RunGroupActCreateActivity with the matching type. The extras this screen was started with are
 * passed on with INTENT_ACT_TYPE added, so values such as the run group id reach the create screen
 * together with the type.
 */
package com.neusoft.core.ui.activity.rungroup.act;

import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;

public class RunGroupActCreateSelectActivity extends BaseActivity {
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_group_act_create_select);
    }

    @Override
    protected void initView() {
        initTitle("创建线下活动");
        findViewById(R.id.rel_create_single).setOnClickListener(this);
        findViewById(R.id.rel_create_team).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        onCreateSelection(view.getId());
    }
    /**
     * Ids other than the two create rows fall through and do nothing.
     */
    protected void onCreateSelection(int id){
        if(id == R.id.rel_create_single){
            Bundle bundle = getIntent().getExtras();
            bundle.putInt(RunGroupActCreateActivity.INTENT_ACT_TYPE,
                            RunGroupActCreateActivity.ACT_TYPE_SINGLE);
            startActivity(this, RunGroupActCreateActivity.class,bundle);
        }else if(id == R.id.rel_create_team){
            Bundle bundle = getIntent().getExtras();
            bundle.putInt(RunGroupActCreateActivity.INTENT_ACT_TYPE,
                    RunGroupActCreateActivity.ACT_TYPE_REPEAT);
            startActivity(this, RunGroupActCreateActivity.class,bundle);
        }
    }
}
