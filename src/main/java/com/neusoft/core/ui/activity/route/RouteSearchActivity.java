/*
 * Shows a screen whose only content is the destination search fragment, placed in the fragment
 * container. The activity sets the layout, has no views of its own to bind, and leaves all
 * searching to the fragment.
 */
package com.neusoft.core.ui.activity.route;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.route.RouteDestSearchFragment;

/**
 * 路线搜索：按目的地搜索，选中的地点以 resultCode 1 和 "search_key" 返回给路线列表
 */
public class RouteSearchActivity extends BaseActivity {

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_route_search);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData(Bundle savedInstance) {
		instantiateFrament(R.id.fragment_container, new RouteDestSearchFragment());
	}
}
