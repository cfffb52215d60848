/*
 * Lets the user pick a single or a team event, then opens the create screen with that choice,
 * passing along the extras this screen was started with.
 */
package com.neusoft.core.ui.activity.rungroup.event;

import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;

/**
 * 功能描述：赛事创建类型选择
 */
public class RunGroupEventCreateSelectActivity extends BaseActivity
{

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_runth_create_select);
    }

    @Override
    protected void initView() {
        initTitle("创建赛事");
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
     * Clicks on views other than the two rows fall through and do nothing.
     */
    protected void onCreateSelection(int id)
    {
        if(id == R.id.rel_create_single)
        {
            // The incoming extras are reused, so keys such as intent_rungroup_id reach the create
            // screen alongside the added type. The extras must not be null.
            Bundle bundle = getIntent().getExtras();
            bundle.putInt(RunGroupEventCreateActivity.INTENT_EVENT_TYPE, RunGroupEventCreateActivity.EVENT_TYPE_SINGLE);
            startActivity(this, RunGroupEventCreateActivity.class,bundle);
        }
        else if(id == R.id.rel_create_team)
        {
            Bundle bundle = getIntent().getExtras();
            bundle.putInt(RunGroupEventCreateActivity.INTENT_EVENT_TYPE, RunGroupEventCreateActivity.EVENT_TYPE_TEAM);
            startActivity(this, RunGroupEventCreateActivity.class,bundle);
        }
    }
}
