/*
 * Shows an activity's introduction page in a WebFragment. When only_web is 0 it also shows a
 * sign-up bar below the page. The button is enabled only while the current time in seconds is
 * before the end time from the intent. Pressing it signs up as a team when the type is 3 and as an
 * individual otherwise. A successful reply opens ActDetailActivity for the same id and closes this
 * page.
 */
package com.neusoft.core.ui.activity.act;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.library.ui.widget.NeuButton;

/**
 * 活动介绍
 */
public class ActIntroActivity extends BaseActivity {

	/** 网页 */
	public static final String INTENT_URL = "url";
	/** 只显示网页内容 */
	public static final String INTENT_ONLY_WEB = "only_web";
	/** 活动类型 */
	public static final String INTENT_NEW_ACT_TYPE = "new_act_type";
	/** 活动结束时间 */
	public static final String INTENT_ACT_END_TIME = "act_end_time";

	private LinearLayout linearBottom;
	private NeuButton btnSign;
	/** 是否只显示网页内容 */
	private int onlyWeb = 0;
	private String url;
	private int newActType;
	private long actEndTime;
	private long actId;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_act_intro);
	}

	@Override
	protected void initView() {
		linearBottom = (LinearLayout) findViewById(R.id.linear_bottom);
		btnSign = (NeuButton) findViewById(R.id.btn_sign);
		btnSign.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("活动介绍");
		url = getIntent().getStringExtra(INTENT_URL);
		onlyWeb = getIntent().getIntExtra(INTENT_ONLY_WEB, 0);
		if (onlyWeb == 0) {
			linearBottom.setVisibility(View.VISIBLE);
			// The current time is in seconds, the unit act_end_time is compared in. The end time
			// defaults to this same value, so without the extra currentTime < actEndTime is false
			// and the button shows the activity as ended.
			long currentTime = System.currentTimeMillis() / 1000;
			actEndTime = getIntent().getLongExtra(INTENT_ACT_END_TIME,
					currentTime);
			// Without the extra the type defaults to 2, which takes the individual sign-up path.
			newActType = getIntent().getIntExtra(INTENT_NEW_ACT_TYPE, 2);
			// The id, type and end time are read only in this branch, that is, only when the
			// sign-up bar is shown.
			actId = getIntent().getLongExtra("intent_cp_act_id", 0);
			if (currentTime < actEndTime) {
				btnSign.setEnabled(true);
				btnSign.setText("报名");
			} else {
				btnSign.setEnabled(false);
				btnSign.setText("活动已结束");
			}

		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The WebFragment loads the intent URL in both modes, with or without the bar.
		transaction.replace(R.id.fragment_container,
				WebFragment.newInstance(url));
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_sign) {
			onSignAction();
		}
	}

	private void onSignAction() {
		// With no network no request is sent and a failure toast is shown instead.
		if (!NetworkUtil.hasNetwork(this)) {
			showToast("报名失败，请稍后再试");
		} else {
			if (newActType == 3) {
				// 企业团队活动报名
				RunthUtil.signUpTeamActivity(this, actId,
						signUpActivityListener);
			} else {
				// 企业个人活动报名
				RunthUtil.signUpPersonalActivity(this, actId,
						signUpActivityListener);
			}
		}

	}

	/** 活动报名监听 */
	private HttpResponeListener<CommonResp> signUpActivityListener = new HttpResponeListener<CommonResp>() {

		@Override
		public void responeData(CommonResp res) {
			if (res != null
					&& (res.getStatus() == 0 || res.getStatus() == 3)) {
				showToast("报名成功");
				Bundle bundle = new Bundle();
				// Passes the id under the key ActDetailActivity reads. finish then removes this
				// page, so going back from the detail does not return to sign-up.
				bundle.putLong("intent_cp_act_id", actId);
				startActivity(ActIntroActivity.this, ActDetailActivity.class,
						bundle);
				finish();

			} else {
				showToast("无法报名");
			}
		}
	};

}
