/*
 * Lets the user choose between the two kinds of company activity before creating one, then opens
 * CpActCreateActivity with the chosen type and closes itself. The intro link appears only when the
 * caller sent a web URL. Tapping it passes all of this screen's extras on to EventsWebActivity.
 */
package com.neusoft.core.ui.activity.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.more.EventsWebActivity;

/**
 * 创建企业活动：选择以个人为单位还是以团队为单位。
 * 调用方带来 "intent_web_title"/"intent_web_url" 时，另可打开该介绍页
 */
public class CpCreateSelectActivity extends BaseActivity {

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_cp_create_select);
	}

	@Override
	protected void initView() {
		initTitle("创建活动");
		findViewById(R.id.btn_create_single).setOnClickListener(this);
		findViewById(R.id.btn_create_repeat).setOnClickListener(this);
		findViewById(R.id.txt_web_intro).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The link is hidden when the URL extra is absent or empty, so it cannot be tapped without
		// an address.
		findViewById(R.id.txt_web_intro).setVisibility(
				TextUtils.isEmpty(getIntent().getStringExtra("intent_web_url")) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_create_single) {
			toCreate(CpActCreateActivity.CP_ACT_TYPE_SINGLE);
		} else if (id == R.id.btn_create_repeat) {
			toCreate(CpActCreateActivity.CP_ACT_TYPE_REPEAT);
		} else if (id == R.id.txt_web_intro) {
			// The whole extras bundle is forwarded, so the title and URL keys reach the web screen
			// unchanged.
			startActivity(mContext, EventsWebActivity.class, getIntent().getExtras());
		}
	}

	private void toCreate(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt(CpActCreateActivity.INTENT_CP_ACT_TYPE, type);
		startActivity(mContext, CpActCreateActivity.class, bundle);
		// Finishing here means back from the create screen skips this chooser.
		finish();
	}
}
