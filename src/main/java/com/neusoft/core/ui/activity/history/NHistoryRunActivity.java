/*
 * Hosts two tabs in one fragment container, a run history list and a record analysis view,
 * switched by a radio group. setTabSelection builds a single transaction that hides whichever
 * fragments exist, then shows or adds the chosen one under the tag "history" or "record". It also
 * syncs both radio buttons and shows the record button only on the history tab. The record button
 * opens InputRunDataActivity for a result, and a matching result code makes the history fragment
 * reload its data.
 */
package com.neusoft.core.ui.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.history.NHistoryRunFragment;
import com.neusoft.core.ui.fragment.history.NRecordAnalyFragment;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.umeng.analytics.MobclickAgent;

public class NHistoryRunActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton rbNHistory;
	private RadioButton rbNRecord;
	private NeuButton recordBtn;
	private FragmentManager fragmentManager;
	private NHistoryRunFragment nHistoryRunFragment;
	private NRecordAnalyFragment nRecordAnalyFragment;
	/**
	 * Stays -1 unless set; while it is not -1, the next selection of tab 0 builds a new history
	 * fragment carrying this value as the "sp" argument, then resets it to -1.
	 */
	private long sp = -1l;
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_n_history_run);
	}

	@Override
	protected void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_n_run_history);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		recordBtn = (NeuButton) findViewById(R.id.btn_record);
		rbNHistory = (RadioButton) findViewById(R.id.rb_n_history);
		rbNRecord = (RadioButton) findViewById(R.id.rb_n_record);

		radioGroup.setOnCheckedChangeListener(this);
		recordBtn.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		fragmentManager = getSupportFragmentManager();
		// After a recreate the fragment manager already holds the fragments, so they are looked up
		// by tag; hideFragments can then hide them instead of leaving them visible under the
		// selected one.
		if (savedInstance != null) {
			nHistoryRunFragment = (NHistoryRunFragment) fragmentManager.findFragmentByTag("history");
			nRecordAnalyFragment = (NRecordAnalyFragment) fragmentManager.findFragmentByTag("record");
		}
		// Starts on the history tab; with sp at -1 and no fragment yet, this creates the history
		// fragment that requestIndex and onActivityResult rely on.
		setTabSelection(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId){
			case R.id.rb_n_history:
				setTabSelection(0);
				break;
			case R.id.rb_n_record:
				setTabSelection(1);
				break;
		}

	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示跑步历史，1表示记录分析。
	 */
	public void setTabSelection(int index) {
		// Every fragment that exists is hidden first in the same transaction, so after commit only
		// the selected tab's fragment is visible.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 当点击了跑步历史tab时，改变控件的图片和文字颜色
			if (nHistoryRunFragment != null&& sp == -1) {
				transaction.show(nHistoryRunFragment);
			} else {
				nHistoryRunFragment = new NHistoryRunFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("sp",sp);
				nHistoryRunFragment.setArguments(bundle);
				transaction.add(R.id.fragment_container,nHistoryRunFragment,"history");
				sp = -1;
			}
			rbNHistory.setChecked(true);
			rbNRecord.setChecked(false);
			recordBtn.setVisibility(View.VISIBLE);
			break;
		case 1:
			// The analysis fragment is created on its first selection and only shown afterwards.
			if (nRecordAnalyFragment == null) {
				nRecordAnalyFragment = new NRecordAnalyFragment();
				transaction.add(R.id.fragment_container,nRecordAnalyFragment,"record");
			} else {
				transaction.show(nRecordAnalyFragment);
			}
			rbNHistory.setChecked(false);
			rbNRecord.setChecked(true);
			recordBtn.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于隐藏Fragment的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (nHistoryRunFragment != null) {
			transaction.hide(nHistoryRunFragment);
		}
		if (nRecordAnalyFragment != null) {
			transaction.hide(nRecordAnalyFragment);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_title_back:
			finish();
			break;
		case R.id.btn_record:
			MobclickAgent.onEvent(mContext, MobclickAgentConst.History_add);
			// Adding a run by hand needs a network connection; without one only a toast appears.
			if (NetworkUtil.hasNetwork(this)) {
				startActivityForResult(this,InputRunDataActivity.class,0);
			}else{
				showToast("没有网络,不能进行补录");
			}
			break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on the result code, not the request code, and it needs the history fragment
		// to exist before its data is reloaded.
		if (resultCode == HistoryRunActivity.ACTIVITY_FOR_RESULT_INPUT_DATA && nHistoryRunFragment!=null){
			nHistoryRunFragment.initData();
		}
	}

	/**
	 * Refreshes the history fragment for the given day and then switches to tab 0; with sp at -1
	 * the same fragment is shown rather than replaced.
	 */
	public void requestIndex(long day){
		nHistoryRunFragment.refreshRunHistory(day);
		setTabSelection(0);
	}
}
