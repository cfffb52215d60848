/*
 * Shows one library route on a map. The fragment is chosen once from intent extras: the route
 * owner gets RouteEditFragment, and everyone else gets a read-only RouteMapViewFragment. Both
 * fragments receive the library id, the route id and the version. Back presses go to the edit
 * fragment first, so it can keep the user on the screen.
 */
package com.neusoft.core.ui.activity.route;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.library.util.LogUtil;
import com.neusoft.route.ui.fragment.RouteEditFragment;
import com.neusoft.route.ui.fragment.RouteMapViewFragment;

/**
 * 路线地图详情，路线所有者进入编辑界面
 */
public class RouteMapDetailActivity extends BaseActivity{

    private long mRouteLibId;
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_map_detail);
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // A missing route_lib_id gives 0, a missing route_lib_version gives 5, and a missing owner
        // flag gives the read-only view.
        mRouteLibId=getIntent().getLongExtra("route_lib_id", 0);
        String routeId=getIntent().getStringExtra("route_id");
        int version = getIntent().getIntExtra("route_lib_version",5);
        boolean isOwner = getIntent().getBooleanExtra("intent_route_owner",false);
        if(isOwner){
            LogUtil.e("--->route owner edit");
            RouteEditFragment mEditFragment = RouteEditFragment.newInstance(mRouteLibId,routeId,version);
            instantiateFrament(R.id.fragment_container, mEditFragment);
        }else{
            RouteMapViewFragment mRouteMapViewFragment=RouteMapViewFragment.newInstance(mRouteLibId,routeId,version);
            instantiateFrament(R.id.fragment_container,mRouteMapViewFragment);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A true return from the edit fragment means it handled back itself, so the activity stays
        // open. Any other fragment, or a false return, falls through to the default back
        // behaviour.
        if (fragment != null && (fragment instanceof RouteEditFragment) &&
                ((RouteEditFragment)fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
