/*
 * Shows one topic's posts in two swipeable pages, hot and recent. Each page is a
 * HandPickTopicFragment built with the topic id from the launching intent. A header inflated into
 * linHead holds the back button, the two tab labels and a collapsible description. Tab taps and
 * page swipes both end in setCurrentTextView, so the orange label follows the visible page. The
 * release icon opens HpCreateTrackActivity, and a finish result jumps back to the hot page and
 * refreshes it. The launching intent must carry an extras bundle, because initData, onClick and
 * the adapter read it without a null check.
 */
package com.neusoft.core.ui.activity.handpick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.handpick.HandPickTopicFragment;

/**
 *
 * 精选话题列表界面
 * 
 */
public class HandPickTopicActivity extends BaseActivity {

	private LinearLayout linHead;
	private RelativeLayout relHead;
	public ViewPager viewPager;
	private TextView txtHot, txtRecently;
	private HandPickTopicFragment hotFg, recentlyFg;
	private ImageView imgRelease;
	private RelativeLayout relTitle;

	/**
	 * These two constants are both the pager positions and the select_fg argument value, which is
	 * how onAttachFragment tells the two fragments apart.
	 */
	public static final int HOT_FG = 0;
	public static final int RECENTLY_FG = 1;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_handpick_topic);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		imgRelease = (ImageView) findViewById(R.id.img_release);
		relTitle = (RelativeLayout) findViewById(R.id.rel_title);
		linHead = (LinearLayout) findViewById(R.id.lin_head);
		imgRelease.setOnClickListener(this);

		// Must run after linHead is found, because addHeadView replaces linHead's children with
		// the inflated header.
		addHeadView();
	}

	@Override
	protected void initData(Bundle savedInstance) {
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(HOT_FG);
		// With only two pages, a limit of 2 keeps both fragments attached, so switching tabs never
		// rebuilds a list.
		viewPager.setOffscreenPageLimit(2);


		initTitle(getIntent().getExtras().getString("topic_name"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_release) {
			Bundle bundle = new Bundle();
			// HpCreateTrackActivity reads select_type as its fromType; value 1 does not open the
			// photo picker on start, since only 2 does.
			bundle.putInt("select_type", 1);
			bundle.putInt("topic_id", getIntent().getExtras().getInt("topic_id"));
			bundle.putString("topic_name", getIntent().getExtras().getString("topic_name"));
			// Request code 5 is never checked on return; onActivityResult here reacts to the
			// result code alone.
			startActivityForResult(this,HpCreateTrackActivity.class,5,bundle);
		} else if (id == R.id.des_layout) {
			expandTextViewAction();
		} else if (id == R.id.txt_hot) {//热门
			// setCurrentItem also fires onPageSelected when the page actually changes, so the
			// label is recolored twice; that is harmless.
			viewPager.setCurrentItem(HOT_FG);
			setCurrentTextView(HOT_FG);
		} else if (id == R.id.txt_recently) {//最新
			viewPager.setCurrentItem(RECENTLY_FG);
			setCurrentTextView(RECENTLY_FG);
		} else if (id == R.id.img_back) {
			finish();
		}

	}

	private LinearLayout desLayout;
	private TextView txtTitle;
	private TextView desTxt;
	private ImageView expandView;

	private View view;

	private void addHeadView(){
		view = LayoutInflater.from(this).inflate(R.layout.view_head_hp_topic,null);
		desLayout = (LinearLayout) view.findViewById(R.id.des_layout);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		desTxt = (TextView) view.findViewById(R.id.des_txt);
		expandView = (ImageView) view.findViewById(R.id.expand_view);
		txtHot = (TextView) view.findViewById(R.id.txt_hot);
		txtRecently = (TextView) view.findViewById(R.id.txt_recently);
		view.findViewById(R.id.img_back).setOnClickListener(this);
		relHead = (RelativeLayout) view.findViewById(R.id.rel_head);
		// Clearing first keeps exactly one header in linHead if this runs again.
		linHead.removeAllViews();
		linHead.addView(view);

		desLayout.setOnClickListener(this);
		txtHot.setOnClickListener(this);
		txtRecently.setOnClickListener(this);

		// Initial colors match HOT_FG being the first page shown.
		txtHot.setTextColor(ContextCompat.getColor(this, R.color.orange_FF6600));
		txtRecently.setTextColor(ContextCompat.getColor(this, R.color.gray_999999));

	}

	/**
	 * 设置点击选择顶部热门和最新
	 * @param postion
	 */
	public void setCurrentTextView(int postion) {
		// Both labels are grayed first, then only the chosen one turns orange; a position other
		// than 0 or 1 leaves both gray.
		unSelectViewState();
		switch (postion) {
			case HOT_FG:
				txtHot.setTextColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
				break;

			case RECENTLY_FG:
				txtRecently.setTextColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
				break;

		}
	}

	private void unSelectViewState() {
		txtHot.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999999));
		txtRecently.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999999));
	}


	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// 12 is the finish code HpCreateTrackActivity returns; 13 is also accepted. hotFg is set
		// when the adapter builds page 0 or when a restored page 0 fragment attaches.
		if(resultCode == HpCreateTrackActivity.ACTIVITY_FOR_RESULT_FINISH
				|| resultCode == 13){
			viewPager.setCurrentItem(HOT_FG);
			setCurrentTextView(HOT_FG);
			hotFg.autoRefresh();
		}

	}


	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof HandPickTopicFragment) {
			if (fragment.getArguments().getInt("select_fg") == HOT_FG) {
				hotFg = (HandPickTopicFragment) fragment;
			} else {
				recentlyFg = (HandPickTopicFragment) fragment;
			}
		}
	}

	/**
	 * viewpagr适配器
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {


		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fgMent = null;
			switch (position) {
				case HOT_FG:
					// The null check makes getItem return the same instance each time, so the
					// fields and the pager always refer to the same fragment.
					if (hotFg == null) {
						hotFg = new HandPickTopicFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("select_fg", HOT_FG);
						bundle.putInt("topic_id", getIntent().getExtras().getInt("topic_id"));
						hotFg.setArguments(bundle);
					}
					fgMent = hotFg;
					break;

				case RECENTLY_FG:
					if (recentlyFg == null) {
						recentlyFg = new HandPickTopicFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("select_fg", RECENTLY_FG);
						bundle.putInt("topic_id", getIntent().getExtras().getInt("topic_id"));
						recentlyFg.setArguments(bundle);
					}
					fgMent = recentlyFg;
					break;
			}
			return fgMent;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 *
	 * viewpager切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			// Keeps the tab colors in step when the user swipes instead of tapping.
			setCurrentTextView(position);
		}
	}

	public void setReleaseVisible(int visibility){
		imgRelease.setVisibility(visibility);
	}

	public void setRelTitle(int visibility) {
		relTitle.setVisibility(visibility);
	}

	public void setParentHead(int visibility){
		relHead.setVisibility(visibility);
	}



	/**
	 * Starts collapsed and flips on each tap; the collapsed target is two lines tall.
	 */
	boolean isExpand = false;
	/**
	 * 点击改变textview显示收缩样式
	 */
	private void expandTextViewAction(){

		this.isExpand = !isExpand;

		// Cancels any running height animation, so desHeight is read from wherever the text
		// stopped.
		desTxt.clearAnimation();
		final int desHeight = desTxt.getHeight();


		int viewHeight = 0;
		if (isExpand) {//展开
			// The delta is the full text height minus the current height. For example, with a 40
			// px line height, 5 lines and a current height of 80, it gives 120 and ends at 200.
			viewHeight = desTxt.getLineHeight() * desTxt.getLineCount() - desHeight;
			// The arrow turns 0→180 degrees about its centre, and setFillAfter keeps it flipped
			// after the 350 ms.
			RotateAnimation animation = new RotateAnimation(0f,180f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			animation.setDuration(350);
			animation.setFillAfter(true);
			expandView.startAnimation(animation);
		} else {
			// Collapsing targets two lines: from 200 with a 40 px line height, the delta is 80 -
			// 200 = -120.
			viewHeight = desTxt.getLineHeight()*2 - desHeight;
			RotateAnimation animation = new RotateAnimation(180f,0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			animation.setDuration(350);
			animation.setFillAfter(true);
			expandView.startAnimation(animation);
		}

		final int i = viewHeight;
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Each frame sets the height to desHeight plus the delta scaled by time 0..1; the
				// int cast truncates partial pixels.
				desTxt.setHeight((int) (desHeight+i * interpolatedTime));
			}
		};

		animation.setDuration(350);
		desTxt.startAnimation(animation);
	}



    public TextView getTxtTitle() {
        return txtTitle;
    }

    public TextView getDesTxt() {
        return desTxt;
    }

    public ImageView getExpandView() {
        return expandView;
    }
}
