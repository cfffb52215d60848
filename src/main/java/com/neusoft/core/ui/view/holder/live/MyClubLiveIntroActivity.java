/*
 * Shows an explanation screen with a two-button radio group. Each checked button swaps a new
 * fragment into the fragment container. Checking the first button in initData makes the first
 * fragment appear as soon as the screen opens.
 */
package com.neusoft.core.ui.view.holder.live;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.live.HowLookLiveFragment;
import com.neusoft.core.ui.fragment.live.HowToLiveFragment;

/**
 * 实时位置共享说明：如何直播 / 如何看直播
 */
public class MyClubLiveIntroActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgIntro;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_my_club_live_intro);
	}

	@Override
	protected void initView() {
		initTitle("说明");
		rgIntro = (RadioGroup) findViewById(R.id.rg_live_intro);
		rgIntro.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Checking the button fires onCheckedChanged through the listener attached in initView,
		// which is what loads the first fragment. The listener must already be attached when this
		// runs.
		rgIntro.check(R.id.rbtn_how_to_live);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each change builds a fresh fragment instance. Ids other than the two buttons leave the
		// container unchanged.
		if (checkedId == R.id.rbtn_how_to_live) {
			instantiateFrament(R.id.fragment_container, new HowToLiveFragment());
		} else if (checkedId == R.id.rbtn_how_look_live) {
			instantiateFrament(R.id.fragment_container, new HowLookLiveFragment());
		}
	}
}
