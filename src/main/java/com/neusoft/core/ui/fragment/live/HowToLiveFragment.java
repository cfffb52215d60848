/*
 * Shows a static guide on starting a live stream from a single layout. initView looks up the
 * title, two images and two hint text views, and stores them in protected fields. initData then
 * colours parts of the title. Subclasses such as HowLookLiveFragment call super.initData and then
 * change those same fields to reuse the layout.
 */
package com.neusoft.core.ui.fragment.live;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;

public class HowToLiveFragment extends BaseFragment {

	/**
	 * Protected so subclasses can restyle or hide these views after the base initData has run.
	 */
	protected TextView liveTitle;
	protected ImageView imageTwo;
	protected TextView hintThree;
	protected ImageView imageThree;
	protected TextView hintFour;
	protected ImageView imageFour;
	
	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_how_uselive);
	}

	@Override
	protected void initView() {
		liveTitle = (TextView) findViewById(R.id.live_title);
		imageTwo = (ImageView) findViewById(R.id.image_two);
		hintThree = (TextView) findViewById(R.id.hint_three);
		imageThree = (ImageView) findViewById(R.id.image_three);
		hintFour = (TextView) findViewById(R.id.hint_four);
		imageFour = (ImageView) findViewById(R.id.image_four);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		String liveTitleStr = getResources().getString(R.string.introduce_to_live_title);
		SpannableStringBuilder style = new SpannableStringBuilder(liveTitleStr);
		// Colours characters at indices 1 to 5 and 12 to 15 of the title in the qianhong colour.
		// The span ranges are fixed, so the string resource must have at least 16 characters or
		// setSpan throws.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qianhong)), 1, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qianhong)), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		liveTitle.setText(style);
	}
}
