/*
 * Shows recommended activities in two tabs, "my" (index 0) and "all" (index 1), switched by a
 * radio group. Each tab is a fragment created on first use and then kept, so switching only hides
 * one and shows the other inside one committed transaction. initData assigns fragmentManager
 * before opening tab 0, because setTabSelection uses it. The create icon in the title runs
 * onRightActionPressed, which opens JoinActivitiesActivity.
 */
package com.neusoft.core.ui.activity.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.neusoft.MicroRun.app.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.more.AllRecomActivitiesFragment;
import com.neusoft.core.ui.fragment.more.MyRecomActivitiesFragment;

/**
 * 推荐的活动
 */
public class RecommendActivitiesActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabRadioGroup;

	private FragmentManager fragmentManager;
	private MyRecomActivitiesFragment myFg;
	private AllRecomActivitiesFragment allFg;

	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_recommend_activities);

	}

	@Override
	protected void initView() {
		tabRadioGroup = (RadioGroup) findViewById(R.id.rg_recomm_activities);
		tabRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The icon set here is the right action handled by onRightActionPressed.
		initTitle("推荐的活动", R.drawable.img_btn_create);
		fragmentManager = getSupportFragmentManager();

		setTabSelection(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_my:
			setTabSelection(0);
			break;
		case R.id.rb_all:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Public, so callers outside the radio group can switch tabs too. An index other than 0 or 1
	 * hides both fragments and shows nothing.
	 */
	public void setTabSelection(int index) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);
		switch (index) {
		case 0:
			if (myFg == null) {
				myFg = new MyRecomActivitiesFragment();
				fragmentTransaction.add(R.id.fragment_container, myFg);
			} else {
				fragmentTransaction.show(myFg);
			}
			break;
		case 1:
			if (allFg == null) {
				allFg = new AllRecomActivitiesFragment();
				fragmentTransaction.add(R.id.fragment_container, allFg);
			} else {
				fragmentTransaction.show(allFg);
			}
			break;

		default:
			break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * Skips fragments not yet created; hiding rather than removing keeps each tab's fragment alive
	 * for the next switch back.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (myFg != null) {
			fragmentTransaction.hide(myFg);
		}
		if (allFg != null) {
			fragmentTransaction.hide(allFg);
		}
	}

	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		startActivity(this, JoinActivitiesActivity.class);
	}

}
