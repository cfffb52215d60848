/*
 * Lists who praised one trace: initData attaches the adapter, then requestData fetches praise for
 * the trace_id extra and fills the list.
 */
package com.neusoft.core.ui.activity.handpick;

import android.os.Bundle;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.entity.handpick.PraiseEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.handpick.HpPraiseAdapter;

/**
 * 赞列表
 * 
 */
public class HpPraiseActivity extends BaseActivity {

	private ListView lvPraise;
	private HpPraiseAdapter myAdapter;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_hp_praise);
	}

	@Override
	protected void initView() {
		lvPraise = (ListView) findViewById(R.id.lv_praise);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("赞");
		myAdapter = new HpPraiseAdapter(mContext);
		lvPraise.setAdapter(myAdapter);
		requestData();
	}

	private void requestData() {
		HttpEventApi.getInstance(mContext);
		// trace_id is read as a long from the extras, which must be present.
		HttpEventApi.getTracePraise(getIntent().getExtras().getLong("trace_id"),
				new HttpRequestListener<PraiseEntity>() {
					@Override
					public void onResponse(PraiseEntity response) {
						// A null reply or a non-zero status leaves the list empty without any
						// message.
						if (response != null && response.getStatus() == 0) {
							myAdapter.setPraise(response.getPList());
						}
					}
				});
	}
}
