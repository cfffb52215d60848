/*
 * Lets the user pick a place either from a list or on a map, both declared as fragments in the
 * layout, and toggles between them. The title's right-hand button flips views through
 * switchFragment. The map fragment can jump to the list with a search keyword. A chosen
 * LocationListEntity is returned through setResult.
 */
package com.neusoft.core.ui.activity.common.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.neusoft.R;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.common.location.LocationListFragment;
import com.neusoft.core.ui.fragment.common.location.LocationMapChooseFragment;

public class LocationListActivity extends BaseActivity {
    /**
     * This code is returned as the result code in place of RESULT_OK; callers check it together
     * with the "location" extra.
     */
    public static final int LOCATION_RESULT_CODE = 1002;
    public static final String LOCATION_RESULI_DATA_KEY = "location";
    public AMapLocation mLocation;
    private LocationListFragment listFragment;
    private LocationMapChooseFragment mapFragment;
    /**
     * Starts true so that the first switchFragment, called from initData, flips it to false and
     * opens on the list.
     */
    private boolean isShowMap = true;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_location_list);
    }

    @Override
    protected void initView() {
        listFragment = (LocationListFragment) findFragmentById(R.id.fragment_location_list);
        mapFragment = (LocationMapChooseFragment) findFragmentById(R.id.fragment_location_map);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        switchFragment();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.lin_title_right) {//切换列表和地图
            switchFragment();
        } else if (id == R.id.btn_title_back) {//关闭界面
            finish();
        }
    }

    public void switchFragment() {
        isShowMap = !isShowMap;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isShowMap) {
            // The right-hand title text names the view that the next click will switch to.
            initTitle("选择地点", "列表");
            ft.setCustomAnimations(R.anim.animation_right_in, R.anim.animation_left_out);
            ft.show(mapFragment);
            ft.hide(listFragment);
        } else {
            ft.setCustomAnimations(R.anim.animation_left_in, R.anim.animation_right_out);
            initTitle("选择地点", "地图");
            ft.show(listFragment);
            ft.hide(mapFragment);
        }
        ft.commit();
    }

    public void switchFragmentWithKey(String keyword) {
        // The flag is flipped rather than set false, so it matches the visible list only when the
        // map was showing before this call.
        isShowMap = !isShowMap;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.animation_left_in, R.anim.animation_right_out);
        initTitle("选择地点", "地图");
        ft.show(listFragment);
        ft.hide(mapFragment);
        // The keyword is handed to the list fragment inside the same step that makes it visible.
        listFragment.onShowListFromMap(keyword);
        ft.commit();
    }

    public void setResult(LocationListEntity le) {
        Intent data = new Intent();
        data.putExtra(LOCATION_RESULI_DATA_KEY, le);
        // The activity closes right after the result is set.
        setResult(LOCATION_RESULT_CODE, data);
        finish();
    }


}
