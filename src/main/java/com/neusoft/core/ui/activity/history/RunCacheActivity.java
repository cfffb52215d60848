/*
 * Lists runs stored locally that have not been uploaded yet. initData queries the route DAO for
 * routes with no upload, wraps each in a RunCacheEntity of type 0, and gives the adapter both the
 * count and the list. refresh reruns this query and sets RESULT_OK so the calling screen learns
 * the pending list may have changed.
 */
package com.neusoft.core.ui.activity.history;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.entity.run.RunCacheEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.run.RunChachAdapter;
import com.neusoft.library.ui.view.listview.sticky.StickyListView;

import java.util.ArrayList;
import java.util.List;

public class RunCacheActivity extends BaseActivity {

	private StickyListView lvUpload;
	private RunChachAdapter mUploadAdapter;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_cache);
	}

	@Override
	protected void initView() {
		initTitle("待上传记录");
		lvUpload = (StickyListView) findViewById(R.id.lv_upload);
		mUploadAdapter = new RunChachAdapter(this);
		lvUpload.setAdapter(mUploadAdapter);
	}

	@Override
	public void initData(Bundle savedInstance) {
		List<RouteInfo> mRunCache = AppContext.getDaoSession()
				.getRouteInfoDao().queryAllRouteWithNoUpload();
		List<RunCacheEntity> data = new ArrayList<RunCacheEntity>();
		for (RouteInfo route : mRunCache) {
			RunCacheEntity rc = new RunCacheEntity();
			rc.setRouteInfo(route);
			rc.setType(0);
			data.add(rc);
		}
		// The count equals the list's size, because the loop adds one entry per queried route.
		mUploadAdapter.setNum(mRunCache.size());
		mUploadAdapter.setData(data);
	}


	public void refresh(){
		// initData never reads its bundle, so passing null is fine here.
		initData(null);
		setResult(RESULT_OK);
	}
}
