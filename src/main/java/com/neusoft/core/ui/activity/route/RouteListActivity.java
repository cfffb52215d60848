/*
 * Hosts the route library: a RadioGroup switches one container between an all-routes fragment and
 * the user's routes fragment, and a second container shows a search fragment through the
 * OnRouteSearchListener callbacks. Title icons open city selection, a help screen and route
 * creation. onActivityResult either updates the city label or clears cached user routes after an
 * edit. The shared RouteUtil.mUserRouteList cache and the all-routes fragment's data are cleared
 * when the screen is left by back, and analytics page tracking runs in onResume and onPause.
 */
package com.neusoft.core.ui.activity.route;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.route.RouteAllFragment;
import com.neusoft.core.ui.fragment.route.RouteSearchFragment;
import com.neusoft.core.ui.fragment.route.RouteUserFragment;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.route.RouteAddActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 路线库
 */
public class RouteListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        OnRouteSearchListener {

    /**
     * Request code for the city picker; onActivityResult matches it against requestCode, not
     * resultCode.
     */
    private final int ACTIVITY_RESULT_FOR_CITY = 0x0000;
    public static final int ACTIVITY_RESULT_FOR_CHANGE = 0x1001;

    private RadioGroup rgFilter;

    private RouteAllFragment mAllFragment;
    /**
     * Created on the first switch to the user tab; reLoadUserRoute sets it back to null so it is
     * rebuilt.
     */
    public RouteUserFragment mUserFragment;
    /**
     * Non-null only while search is open; onBackPressed uses this to choose between closing search
     * and leaving.
     */
    private RouteSearchFragment mSearchFragment;

    private TextView txtLocation;
    private ImageView imgRouteHelp;
    private ImageView imgRouteAdd;
    private ImageView imgBack;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_list);
    }

    @Override
    protected void initView() {
        rgFilter = (RadioGroup) findViewById(R.id.rg_route_filter);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        txtLocation = (TextView) findViewById(R.id.txt_location);
        txtLocation.setOnClickListener(this);
        imgRouteHelp = (ImageView) findViewById(R.id.img_route_help);
        imgRouteHelp.setOnClickListener(this);
        imgRouteAdd = (ImageView) findViewById(R.id.img_route_add);
        imgRouteAdd.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The all-routes fragment is added up front; the user fragment waits until its tab is
        // chosen.
        mAllFragment = new RouteAllFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_route_container, mAllFragment)
                .show(mAllFragment)
                .commit();
        // Checks the second tab while no listener is attached yet, so this starting click runs no
        // fragment switch.
        rgFilter.getChildAt(1).performClick();
        rgFilter.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.img_back) {
            onTitleBackPressed();
        } else if (view.getId() == R.id.txt_location) {
            // Started for a result so the chosen city comes back through onActivityResult.
            startActivityForResult(this, RouteLocationCityActivity.class, ACTIVITY_RESULT_FOR_CITY);
        } else if (view.getId() == R.id.img_route_help) {
            startActivity(this, RouteHelpActivity.class);
        } else if (view.getId() == R.id.img_route_add) {// 创建路线
            Bundle bundle = new Bundle();
            // Passes start_way 0, the same value this screen sets on RouteUserFragment.startWay
            // when the user tab opens.
            bundle.putInt("start_way", 0);
            startActivity(this, RouteAddActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city result fills the label, showing the all-cities text when the name is empty or
        // absent; the null check covers a picker closed without setting a result.
        if (requestCode == ACTIVITY_RESULT_FOR_CITY && data != null) {
            String location = data.getStringExtra("location_city_name");
            txtLocation.setText(TextUtils.isEmpty(location) ? "全部" : location);
        } else if (resultCode == RouteDetailActivity.ACTIVITY_RESULT_FOR_EDIT) {
            RouteUtil.mUserRouteList.clear();
            if (mAllFragment != null) {
                mAllFragment.clearRoute();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtn_route_my) {
            // Adds the user fragment only on its first selection; later switches only hide and
            // show.
            if (mUserFragment == null) {
                mUserFragment = new RouteUserFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_route_container, mUserFragment)
                        .commit();
            }
            RouteUserFragment.startWay = 0;
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mAllFragment)
                    .show(mUserFragment)
                    .commit();
            // The location label stays hidden on both tabs; help shows only with all routes and
            // add only with the user's routes.
            txtLocation.setVisibility(View.GONE);
            imgRouteHelp.setVisibility(View.GONE);
            imgRouteAdd.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.rbtn_route_all) {
            if (mAllFragment == null) {
                mAllFragment = new RouteAllFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_route_container, mAllFragment)
                        .commit();
            }
            // The user fragment is hidden only if it was ever created, in its own transaction
            // before the all-routes fragment is shown.
            if (mUserFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mUserFragment)
                        .commit();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(mAllFragment)
                    .commit();
            txtLocation.setVisibility(View.GONE);
            imgRouteHelp.setVisibility(View.VISIBLE);
            imgRouteAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Discards the user fragment and its cached list so the next switch to the user tab builds a
     * fresh one in onCheckedChanged; does nothing if it was never created.
     */
    public void reLoadUserRoute() {
        if (mUserFragment != null) {
            RouteUtil.mUserRouteList.clear();
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(mUserFragment)
                    .commit();
            mUserFragment = null;
        }
    }

    @Override
    public void onSearchStart() {
        // Reuses an existing search fragment object; onSearchCancel removes it and nulls the
        // field, so each start-then-cancel cycle adds it once.
        if (mSearchFragment == null) {
            mSearchFragment = new RouteSearchFragment();
        }
        // The search container is made visible before the fragment is added into it.
        findViewById(R.id.fragment_search_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_search_container, mSearchFragment)
                .show(mSearchFragment)
                .commit();
    }

    @Override
    public void onSearchCancel() {
        if (mSearchFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(mSearchFragment)
                    .commit();
            findViewById(R.id.fragment_search_container).setVisibility(View.GONE);
            mSearchFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only when none is open does it clear the route caches
        // and finish.
        if (mSearchFragment != null) {
            onSearchCancel();
        } else {
            RouteUtil.mUserRouteList.clear();
            if (mAllFragment != null) {
                mAllFragment.clearRoute();
            }
            finish();
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // The title back icon behaves exactly like the system back key.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls pair up across onResume and onPause so time on this screen is
        // counted.
        MobclickAgent.onPageStart("RouteLibrary");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RouteLibrary");
        MobclickAgent.onPause(this);
    }
}
