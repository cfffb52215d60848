/*
 * Hosts two child lists in one container and switches them with a radio group: the user's own
 * recommended activities (tag "my") and all of them (tag "all"). Each child is created on first
 * selection and afterwards only hidden or shown. Looking the children up by tag in initData means
 * instances the child manager already holds are reused rather than added a second time. The all
 * tab is shown first.
 */
package com.neusoft.core.ui.fragment.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;

/**
 * 推荐活动
 */
public class OfficialActFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup tabRadioGroup;
	private FragmentManager fragmentManager;
	private MyRecomActivitiesFragment myFg;
	private AllRecomActivitiesFragment allFg;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_official_act);
	}

	@Override
	protected void initView() {
		tabRadioGroup = (RadioGroup) findViewById(R.id.rg_recomm_activities);
		tabRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData(final Bundle savedInstance) {
		fragmentManager = getChildFragmentManager();
		myFg = (MyRecomActivitiesFragment) fragmentManager.findFragmentByTag("my");
		allFg = (AllRecomActivitiesFragment) fragmentManager.findFragmentByTag("all");
		// Starts on the all list without changing the radio group's checked state.
		setTabSelection(1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_all:
			setTabSelection(1);
			break;
		case R.id.rb_my:
			setTabSelection(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 is the user's list and 1 is all activities. Any other index only hides both.
	 */
	public void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both children are hidden before one is shown or added, so at most one is visible.
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (myFg == null) {
				myFg = new MyRecomActivitiesFragment();
				transaction.add(R.id.fragment_container, myFg, "my");
			} else {
				transaction.show(myFg);
			}
			break;
		case 1:
			if (allFg == null) {
				allFg = new AllRecomActivitiesFragment();
				transaction.add(R.id.fragment_container, allFg, "all");
			} else {
				transaction.show(allFg);
			}
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (myFg != null) {
			transaction.hide(myFg);
		}
		if (allFg != null) {
			transaction.hide(allFg);
		}
	}
}
