/*
 * Screen that hosts the route-history list fragment and lets the user either cancel or move on to
 * describing a route. Pressing next passes the static RouteHistoryAdapter.routeIdSelected to
 * RouteDesActivity under request code 1010. When that screen returns result code 1, the shared
 * selection is reset to 0 and this screen closes. The fragment reads the user id through
 * getUserId_2, so it must be attached to this activity.
 */
package com.neusoft.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.user.UserUtil;

public class RouteAddActivity extends BaseActivity {

    //取消和下一步
    private TextView txtCancel, txtNext;
    //===================fragment=============
    //历史路线
    private RouteHistoryFragment routeHistoryFragment;
    //=====================用户id========================
    private long userId = UserUtil.getUserId();
    private RouteHistoryAdapter routeHistoryAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_add);
    }

    @Override
    protected void initView() {
        //设置注册触摸事件
        txtCancel = (TextView) findViewById(R.id.txt_cancel);
        txtCancel.setOnClickListener(this);
        txtNext = (TextView) findViewById(R.id.txt_last_route);
        txtNext.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        //历史路线
        if (routeHistoryFragment == null) {
            routeHistoryFragment = new RouteHistoryFragment();
        }
        instantiateFrament(R.id.fragment_container, routeHistoryFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.txt_cancel) {
            finish();
        } else if (id == R.id.txt_last_route) {
            Bundle bundle = new Bundle();
            // The id comes from the adapter's static field, so it is the last value set anywhere
            // in the process, or 0 after any adapter was constructed.
            bundle.putLong("routeId_selected", RouteHistoryAdapter.routeIdSelected);
            startActivityForResult(this, RouteDesActivity.class, 1010, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 is what RouteDesActivity returns after a successful save outside generate mode;
        // resetting the static selection keeps the old id from carrying into the next visit.
        if (requestCode == 1010 && resultCode == 1) {
            RouteHistoryAdapter.routeIdSelected = 0;
            finish();
        }
    }

    /**
     * Read by RouteHistoryFragment, which casts its host activity to this class.
     */
    public long getUserId_2() {
        return userId;
    }
}
