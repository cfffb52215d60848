package com.neusoft.headviewpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.handpick.HpCreateTrackActivity;

/**
 * 精选话题：话题介绍在上，热门 / 最新两页动态在下。extras: "topic_id"，"topic_name"
 */
public class NHandPickTopicActivity extends BaseActivity {

	public static final int HOT_FG = 0;
	public static final int RECENTLY_FG = 1;
	/** 收起时介绍显示的行数（与 NHandPickTopicFragment 一致） */
	private static final int DES_LINES = 6;

	private ViewPager viewPager;
	private ImageView imgRelease;
	private TextView txtHot, txtRecently;
	private TextView desTxt;
	private ImageView expandView;
	private NHandPickTopicFragment hotFg, recentlyFg;
	private int topicId;
	private String topicName;
	private boolean isExpand = false;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_handpick_topic);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		imgRelease = (ImageView) findViewById(R.id.img_release);
		imgRelease.setOnClickListener(this);

		View head = LayoutInflater.from(this).inflate(R.layout.view_head_hp_topic, null);
		desTxt = (TextView) head.findViewById(R.id.des_txt);
		expandView = (ImageView) head.findViewById(R.id.expand_view);
		txtHot = (TextView) head.findViewById(R.id.txt_hot);
		txtRecently = (TextView) head.findViewById(R.id.txt_recently);
		head.findViewById(R.id.des_layout).setOnClickListener(this);
		head.findViewById(R.id.img_back).setOnClickListener(this);
		txtHot.setOnClickListener(this);
		txtRecently.setOnClickListener(this);
		LinearLayout linHead = (LinearLayout) findViewById(R.id.lin_head);
		linHead.removeAllViews();
		linHead.addView(head);
		((TextView) head.findViewById(R.id.txt_title)).setText(getIntent().getExtras().getString("topic_name"));
	}

	@Override
	protected void initData(Bundle savedInstance) {
		topicId = getIntent().getExtras().getInt("topic_id");
		topicName = getIntent().getExtras().getString("topic_name");
		initTitle(topicName);
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentTextView(position);
			}
		});
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(HOT_FG);
		setCurrentTextView(HOT_FG);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_release) {
			Bundle bundle = new Bundle();
			bundle.putInt("select_type", 1);
			bundle.putInt("topic_id", topicId);
			bundle.putString("topic_name", topicName);
			startActivityForResult(this, HpCreateTrackActivity.class, 5, bundle);
		} else if (id == R.id.des_layout) {
			// 展开全部介绍 / 收起到 6 行
			isExpand = !isExpand;
			desTxt.setHeight(desTxt.getLineHeight() * (isExpand ? desTxt.getLineCount() : DES_LINES));
			expandView.setRotation(isExpand ? 180f : 0f);
		} else if (id == R.id.txt_hot) {
			viewPager.setCurrentItem(HOT_FG);
		} else if (id == R.id.txt_recently) {
			viewPager.setCurrentItem(RECENTLY_FG);
		} else if (id == R.id.img_back) {
			finish();
		}
	}

	private void setCurrentTextView(int position) {
		txtHot.setTextColor(ContextCompat.getColor(mContext,
				position == HOT_FG ? R.color.orange_FF6600 : R.color.gray_999999));
		txtRecently.setTextColor(ContextCompat.getColor(mContext,
				position == RECENTLY_FG ? R.color.orange_FF6600 : R.color.gray_999999));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发布成功后回到热门页并刷新
		if (resultCode == HpCreateTrackActivity.ACTIVITY_FOR_RESULT_FINISH && hotFg != null) {
			viewPager.setCurrentItem(HOT_FG);
			hotFg.autoRefresh();
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// flag 1 取热门，0 取最新
			if (position == HOT_FG) {
				if (hotFg == null) {
					hotFg = NHandPickTopicFragment.newInstance(topicId, 1);
				}
				return hotFg;
			}
			if (recentlyFg == null) {
				recentlyFg = NHandPickTopicFragment.newInstance(topicId, 0);
			}
			return recentlyFg;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	public TextView getDesTxt() {
		return desTxt;
	}

	public ImageView getExpandView() {
		return expandView;
	}

	public ImageView getImgRelease() {
		return imgRelease;
	}
}
