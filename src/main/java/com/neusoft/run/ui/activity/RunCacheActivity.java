/*
 * Lists the current user's RunMain records returned by loadRunMainOrRouteNotUpload. The list is
 * reloaded in onStart each time the screen becomes visible. It is also reloaded when an
 * "action.upload.service" broadcast reports anything other than an upload starting; a start shows
 * the loading dialog instead. Tapping a row opens NRunInfoActivity for that record's route and
 * user.
 */
package com.neusoft.run.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.neusoft.run.ui.adapter.RunCacheAdapter;

import java.util.List;

/**
 * 待上传跑步界面类
 */
public class RunCacheActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The adapter holds the displayed rows; refresh replaces its data wholesale, and onItemClick
     * reads rows back from it by position.
     */
    private RunCacheAdapter mRunChachAdapter;
    private ListView lvRun;
    /**
     * Holds the latest query result and is replaced on every refresh.
     */
    private List<RunMain> mRunMains;// 本地化管理数据结构列表

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_cache2);
    }


    @Override
    protected void initView() {
        initTitle("待上传记录");
        lvRun = (ListView) findViewById(R.id.lv_run_cache);
        mRunChachAdapter = new RunCacheAdapter(this);
        lvRun.setAdapter(mRunChachAdapter);
        lvRun.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        registerAutoUploadReceiver();
    }

    private void registerAutoUploadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.upload.service");
        registerReceiver(mAutoUploadReceiver, intentFilter);
    }

    private BroadcastReceiver mAutoUploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The status is carried in an extra whose key equals the action name. Any value other
            // than "action.start.upload" counts as the end of an upload: the dialog is hidden and
            // the list reloaded.
            String action = intent.getStringExtra("action.upload.service");
            if (action.equals("action.start.upload")) {
                showLoadingDialog();

            } else {
                dismissLoadingDialog();
                refresh();
            }


        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAutoUploadReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start means changes made on the detail screen opened from this list
        // show when the user comes back.
        refresh();
    }

    /**
     * 刷新跑步列表
     */
    public void refresh() {
        mRunMains = RunDBHelper.getRunMainDao().loadRunMainOrRouteNotUpload(UserUtil.getUserId());
        mRunChachAdapter.setData(mRunMains);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RunMain main = mRunChachAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // The route id is turned into a String because it is sent as a string extra; both keys
        // match the values of RunInfoActivity's INTENT_ROUTE_ID and INTENT_USER_ID.
        bundle.putString("intent_route_id", main.getRouteId() + "");
        bundle.putLong("intent_user_id", main.getUserId());
        startActivity(this, NRunInfoActivity.class, bundle);
    }
}
