/*
 * Hosts a WebFragment showing the page from the main_url extra, and keeps the other intent extras
 * (url, id, name, image version, start and end time) in fields. Both the hardware back key and the
 * back icon go to the web fragment, while the close icon ends the page. Share and introduction
 * both open NewWebActIntroActivity with those extras and a share flag of 1 or 0. Manage fetches
 * the detail from the server before opening CpActManageActivity.
 */
package com.neusoft.core.ui.activity.act;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.activity.company.CpActManageActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动详情
 * 
 */
public class NewWebActDetailActivity extends ShareCommonActivity {
	/** 公司活动Id */
	private long actId;
	/** 链接 */
	private String url;
	/** 主页链接 */
	private String mainUrl;
	/** 活动名称 */
	private String actName;
	private int actVersion;
	private long actStartTime;
	private long actEndTime;

	private WebFragment webFg;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_new_web_act_detail);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_close).setOnClickListener(this);
		findViewById(R.id.img_share).setOnClickListener(this);
		findViewById(R.id.img_intro).setOnClickListener(this);
		findViewById(R.id.img_manage).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// url is only forwarded to the intro page; mainUrl is what this page itself displays.
		url = getIntent().getStringExtra("url");
		mainUrl = getIntent().getStringExtra("main_url");
		actId = getIntent().getLongExtra("intent_cp_act_id", 0l);
		actVersion = getIntent().getIntExtra("actVersion", 0);
		actName = getIntent().getStringExtra("actName");
		// Both times default to 0 when absent and are forwarded unchanged.
		actStartTime = getIntent().getLongExtra("act_start_time", 0);
		actEndTime = getIntent().getLongExtra("act_end_time", 0);
		// The fragment is kept in a field because both back paths call into it.
		webFg = WebFragment.newInstance(mainUrl);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, webFg);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_back) {
			// The back icon behaves like the hardware back key, going through the fragment instead
			// of finishing.
			webFg.onBackPressed();
		} else if (id == R.id.img_close) {
			finish();
		} else if (id == R.id.img_share) {
			// Sharing happens in the intro page: a share flag of 1 makes it open the share dialog
			// right after it loads.
			actIntroAction(1);
		} else if (id == R.id.img_intro) {
			actIntroAction(0);
		} else if (id == R.id.img_manage) {
			actManageAction();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity does not finish here by itself; what back does is
		// decided by WebFragment.onBackPressed.
		webFg.onBackPressed();
	}

	/**
	 * 分享
	 */
	private void actShareAction() {
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		String title = actName + "活动";
		String content = "开始时间:"
				+ DateUtil.formatDate(actStartTime, "yyyy年MM月dd日")
				+ "\n结束时间:"
				+ DateUtil.formatDate(actEndTime, "yyyy年MM月dd日");
		String imgUrl = ImageUrlUtil.getTopActivityImg(actId, actVersion);
		ShareWebpageUtil.showDialogToShareWeb(this, url, title, content,
				imgUrl);
	}

	/**
	 * 打开活动介绍，share为1时在介绍页中分享
	 */
	private void actIntroAction(int share) {
		Bundle bundle = new Bundle();
		bundle.putInt("share", share);
		// With only_web 1, a share of 0 makes the intro page show only web content. A share of 1
		// makes it read the extras for the share text while hiding the sign-up bar.
		bundle.putInt(NewWebActIntroActivity.INTENT_ONLY_WEB, 1);
		bundle.putString(NewWebActIntroActivity.INTENT_URL, url);
		bundle.putLong("act_start_time", actStartTime);
		bundle.putLong("act_end_time", actEndTime);
		bundle.putString("actName", actName);
		bundle.putInt("actVersion", actVersion);
		bundle.putLong("intent_cp_act_id", actId);
		startActivity(this, NewWebActIntroActivity.class, bundle);
	}

	/**
	 * 活动管理
	 */
	private void actManageAction() {

		// This page holds no detail object, so manage fetches the detail from the server each time
		// it is pressed.
		HttpRunGroupApi.getEventDetail(actId,
				new HttpRequestListener<ActDetailResp>(ActDetailResp.class) {
					@Override
					public void onStart() {
						super.onStart();
						showLoading(mContext);
					}

					@Override
					public void onResponse(ActDetailResp response) {
						// Only a non-null response with status 0 leads on; any other reply does
						// nothing here.
						if (response != null && response.getStatus() == 0) {
							if (mContext != null) {
								// The detail is passed as JSON under event_detail with act type 1,
								// the same form ActDetailActivity sends.
								String eventDetail = new Gson().toJson(response);
								Bundle bundle = new Bundle();
								bundle.putString("event_detail", eventDetail);
								int type = 1;
								bundle.putInt("intent_act_type", type);
								startActivity(mContext,
										CpActManageActivity.class, bundle);
							}
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visible span under the same page
		// name.
		MobclickAgent.onPageStart(MobclickAgentConst.Activity_Any);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MobclickAgentConst.Activity_Any);
	}
}
