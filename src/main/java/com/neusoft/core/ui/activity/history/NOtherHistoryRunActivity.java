/*
 * Shows a run history list under the title "运动记录", passing this activity's intent extras unchanged
 * to a new NHistoryRunFragment so the caller's extras configure it.
 */
package com.neusoft.core.ui.activity.history;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.history.NHistoryRunFragment;

public class NOtherHistoryRunActivity extends BaseActivity {

	private NHistoryRunFragment nHistoryRunFragment;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_n_other_history_run);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("运动记录");
		nHistoryRunFragment = new NHistoryRunFragment();
		nHistoryRunFragment.setArguments(getIntent().getExtras());
		instantiateFrament(R.id.fragment_container,nHistoryRunFragment);
	}

}
