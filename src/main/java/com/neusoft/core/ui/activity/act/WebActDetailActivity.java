/*
 * Shows an event as two web tabs, a detail page from main_url and an intro page from url, switched
 * by a RadioGroup. Each tab's WebFragment is created and added the first time its tab is selected
 * and afterwards only shown or hidden, so neither page is rebuilt when the user switches back. The
 * isJoin extra picks the starting tab. Only a value of exactly 1 lets the manage button fetch the
 * event detail and open CpActManageActivity with it.
 */
package com.neusoft.core.ui.activity.act;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.company.CpActManageActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;

public class WebActDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgWebAct;
	private WebFragment actDetailFg;
	private WebFragment actIntrFg;
	private RadioButton rbtnDetail;
	private RadioButton rbtnIntro;
	private FragmentManager fragmentManager;
	private TextView txtManage;
	/**
	 * 0 means not joined and starts on the intro tab; any other value starts on the detail tab,
	 * but toMamage is reached only when the value is exactly 1.
	 */
	private int isJoin = 0;

	private String url;

	private String mainUrl;

	private long actId;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_web_act_detail);
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		txtManage = (TextView) findViewById(R.id.txt_manage);
		txtManage.setOnClickListener(this);
		rgWebAct = (RadioGroup) findViewById(R.id.rg_web_act);
		rbtnDetail = (RadioButton) findViewById(R.id.rbtn_detail);
		rbtnIntro = (RadioButton) findViewById(R.id.rbtn_intro);

		rgWebAct.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		fragmentManager = getSupportFragmentManager();
		url = getIntent().getStringExtra("url");
		mainUrl = getIntent().getStringExtra("main_url");
		isJoin = getIntent().getIntExtra("isJoin", 0);
		actId = getIntent().getLongExtra("actId", 0);

		if (isJoin == 0) {
			// 未加入聚跑，默认显示活动介绍
			setTabSelection(1);
			// performClick checks the radio button, which fires onCheckedChanged; that call is
			// what sets txtManage's visibility and runs setTabSelection again, which now finds the
			// fragment built and just hides and shows it. If the button was already checked, the
			// listener does not fire.
			rbtnIntro.performClick();
		} else {
			// 已加入聚跑，默认显示加入后主页
			setTabSelection(0);
			rbtnDetail.performClick();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_title_back) {
			finish();
		} else if (id == R.id.txt_manage) {
			if (isJoin == 1) {
				toMamage();
			} else {
				showToast("该活动信息仅成员可见,赶紧加入吧!");
			}
		}
	}

	/**
	 * 管理赛事
	 */
	private void toMamage() {

		// Loading is shown in onStart; a null response returns with no further action, and the
		// manage screen opens only for status 0 while mContext is non-null.
		HttpRunGroupApi.getEventDetail(actId, new HttpRequestListener<ActDetailResp>(ActDetailResp.class) {

			public void onStart() {
				super.onStart();
				showLoading(mContext);
			};

			public void onResponse(ActDetailResp response) {
				if (response == null) {
					return;
				}
				if (0 == response.getStatus() && null != mContext) {
					// The whole response is serialized back to JSON and passed under event_detail,
					// together with intent_act_type 1, for CpActManageActivity to read.
					String detailJson = new Gson().toJson(response);
					Bundle bundle = new Bundle();
					bundle.putString("event_detail", detailJson);
					bundle.putInt("intent_act_type", 1);
					startActivity(mContext, CpActManageActivity.class, bundle);
				}
			};

		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rbtn_detail) {
			// The manage button is visible only on the detail tab and is made INVISIBLE, keeping
			// its space in the layout, on the intro tab.
			txtManage.setVisibility(View.VISIBLE);
			setTabSelection(0);
		} else if (checkedId == R.id.rbtn_intro) {
			txtManage.setVisibility(View.INVISIBLE);
			setTabSelection(1);
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 *            0=活动详情、1=活动介绍
	 */
	@SuppressWarnings("deprecation")
	public void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以免产生重叠现象
		hideFragments(transaction);
		// Example: selecting 1 first adds actIntrFg; selecting 0 then hides actIntrFg and adds
		// actDetailFg; selecting 1 again hides the detail fragment and shows the existing intro
		// fragment without reloading it. Any other index only hides both.
		switch (index) {
		case 0:
			// Fragment 活动详情
			if (actDetailFg == null) {
				actDetailFg = WebFragment.newInstance(mainUrl);
				transaction.add(R.id.fragment_container, actDetailFg);
			} else {
				transaction.show(actDetailFg);
			}
			break;
		case 1:
			// Fragment 活动介绍
			if (actIntrFg == null) {
				actIntrFg = WebFragment.newInstance(url);
				transaction.add(R.id.fragment_container, actIntrFg);
			} else {
				transaction.show(actIntrFg);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Fragments not created yet are skipped, so the very first call, with neither tab built, adds
	 * nothing to the transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (actDetailFg != null) {
			transaction.hide(actDetailFg);
		}
		if (actIntrFg != null) {
			transaction.hide(actIntrFg);
		}
	}

}
