/*
 * Reuses the live-streaming guide layout and logic from HowToLiveFragment, then adjusts the shared
 * views for the guide on watching a live stream.
 */
package com.neusoft.core.ui.fragment.live;

import android.os.Bundle;
import android.view.View;

import com.neusoft.R;

public class HowLookLiveFragment extends HowToLiveFragment{

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The parent runs first so the title span is built before the title is hidden; all six
		// view fields were filled by the inherited initView.
		super.initData(savedInstanceState);
		liveTitle.setVisibility(View.GONE);
		imageTwo.setImageResource(R.drawable.how_look_live_one);
		hintThree.setText(getResources().getString(R.string.introduce_look_live_hint_three));
		imageThree.setImageResource(R.drawable.how_look_live_two);
		hintFour.setVisibility(View.VISIBLE);
		imageFour.setVisibility(View.VISIBLE);
	}

	
}
