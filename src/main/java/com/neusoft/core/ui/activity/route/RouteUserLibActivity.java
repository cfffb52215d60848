/*
 * Hosts the current user's route library fragment, with an add button and a back button. The
 * shared RouteUtil.mUserRouteList is cleared before the layout is set, so the fragment starts from
 * an empty list. Every exit path leaves through RouteUtil.startRoute with the selected route id:
 * the system back key, the title back and img_back. setFragment is the hook that decides which
 * fragment is shown.
 */
package com.neusoft.core.ui.activity.route;

import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.route.RouteUserFragment;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.route.RouteAddActivity;

/**
 * 用户路线库路线
 */
public class RouteUserLibActivity extends BaseActivity{
	/**
	 * Assigned in setFragment, which initView calls after the click listeners are set.
	 */
	protected RouteUserFragment routeFrag;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		RouteUtil.mUserRouteList.clear();
		setContentView(R.layout.activity_route_user_lib);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_route_add).setOnClickListener(this);
		setFragment();
	}
	
	protected void setFragment() {
		// startWay is static, so this value is shared by every RouteUserFragment. It must be set
		// before the fragment is created and added.
		RouteUserFragment.startWay = 1;
		//我的路线
		routeFrag=new RouteUserFragment();
		instantiateFrament(R.id.fragment_container, routeFrag);
	}
	
	@Override
	protected void initData(Bundle savedInstance) {

	}

	@Override
	public void onBackPressed() {
		RouteUtil.startRoute(this, RouteUtil.getSelectedRouteId());
	}
	
	@Override
	protected void onTitleBackPressed() {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_route_add) {
			Bundle bundle = new Bundle();
			bundle.putInt("start_way", 1);
			// The new screen is opened with start_way 1, the same value given to
			// RouteUserFragment.startWay above.
			startActivity(this, RouteAddActivity.class, bundle);
		} else if (id == R.id.img_back) {
			onBackPressed();
		}
	}
}
