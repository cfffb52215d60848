/*
 * Variant of the user route library screen that shows RouteLocationUserFragment and, on back,
 * opens the route screen through RouteUtil.startMyRoute with the selected route id.
 */
package com.neusoft.core.ui.activity.route;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.route.RouteLocationUserFragment;
import com.neusoft.core.utils.route.RouteUtil;

/**
 * 用户位置路线库
 */
public class RouteLocationUserLibActivity extends RouteUserLibActivity {

	@Override
	protected void setFragment() {
		routeFrag=new RouteLocationUserFragment();
		instantiateFrament(R.id.fragment_container, routeFrag);
	}

	@Override
	public void onBackPressed() {
		RouteUtil.startMyRoute(this, RouteUtil.getSelectedRouteId());
	}
}
