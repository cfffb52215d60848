/*
 * Hosts NoticeListFragment and forwards every activity result to it.
 */
package com.neusoft.core.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.message.NoticeListFragment;

/**
 * 通知列表。返回时 resultCode 2 告诉调用方通知已查看（刷新红点）
 */
public class NoticeActivity extends BaseActivity {

	public static final int RESULT_NOTICE_READ = 2;

	private NoticeListFragment mNoticeListFragment;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_notice);
	}

	@Override
	protected void initView() {
		initTitle("通知");
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mNoticeListFragment = new NoticeListFragment();
		instantiateFrament(R.id.fragment_container, mNoticeListFragment);
		// The result is set at the start, so any way of leaving, back included, returns
		// RESULT_NOTICE_READ without waiting for the user to open a notice.
		setResult(RESULT_NOTICE_READ);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mNoticeListFragment != null) {
			mNoticeListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
