/*
 * Shows one company activity's detail. initData reads the activity id from the intent and requests
 * that activity's detail from the server. A successful response is kept in mEventDetail and also
 * fills the screen with an individual or team fragment. The share, introduction and manage buttons
 * all read that stored response, so share and introduction do nothing until the request has
 * succeeded. Page-view analytics start in onResume and end in onPause.
 */
package com.neusoft.core.ui.activity.act;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.activity.company.CpActManageActivity;
import com.neusoft.core.ui.fragment.company.CpActDetailFragment;
import com.neusoft.core.ui.fragment.company.CpActDetailPersonFragment;
import com.neusoft.core.ui.fragment.company.CpActDetailTeamFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动详情
 * 
 */
public class ActDetailActivity extends ShareCommonActivity {
	/** 公司活动Id */
	private long actId;
	/** 活动详情Fragment */
	private CpActDetailFragment mActDetailFg;
	/** 活动详情 */
	private ActDetailResp mEventDetail;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_act_detail);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_share).setOnClickListener(this);
		findViewById(R.id.img_intro).setOnClickListener(this);
		findViewById(R.id.img_manage).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// A missing extra yields id 0, and that 0 is what requestData sends.
		actId = getIntent().getLongExtra("intent_cp_act_id", 0l);
		requestData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_back) {
			finish();
		} else if (id == R.id.img_share) {
			actShareAction();
		} else if (id == R.id.img_intro) {
			actIntroAction();
		} else if (id == R.id.img_manage) {
			actManageAction();
		}
	}

	private void requestData() {
		HttpRunGroupApi.getEventDetail(actId,
				new HttpRequestListener<ActDetailResp>(ActDetailResp.class) {
					@Override
					public void onStart() {
						super.onStart();
						showLoading(mContext);
					}

					@Override
					public void onResponse(ActDetailResp response) {
						// Only a non-null response with status 0 counts as success; for any other
						// reply nothing is stored or shown here.
						if (response != null && response.getStatus() == 0) {
							if (mContext != null) {
								try {
									mEventDetail = response;
									// Runs before the fragment is built, so the fragment receives
									// the response with its state type already set.
									response.initActivityStateType();
									// An isPK of 0 picks the individual layout; every other value,
									// such as 1, picks the team layout.
									if (response.getIsPK() == 0) {
										// 个人赛
										mActDetailFg = CpActDetailPersonFragment
												.newInstance(response);
									} else {
										// 团队赛
										mActDetailFg = CpActDetailTeamFragment
												.newInstance(response);
									}
									// replace swaps out whatever fragment the container held, so a
									// second successful response would not stack two detail views.
									getSupportFragmentManager()
											.beginTransaction()
											.replace(
													R.id.fragment_container,
													mActDetailFg).commit();
								} catch (Exception e) {
									// A failure while building or committing the fragment is only
									// printed. mEventDetail was already set above, so share and
									// introduction still work.
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

	/**
	 * 分享
	 */
	private void actShareAction() {
		if (mEventDetail == null) {
			return;
		}
		String targetUrl = mEventDetail.getUrl();
		if (!targetUrl.startsWith("http")) {
			targetUrl = "http://" + targetUrl;
		}
		String title = mEventDetail.getActivityName() + "活动";
		// Start and end times are each formatted as year, month and day and shown on separate
		// lines.
		String content = "开始时间:"
				+ DateUtil.formatDate(mEventDetail.getStartTime(), "yyyy年MM月dd日")
				+ "\n结束时间:"
				+ DateUtil.formatDate(mEventDetail.getEndTime(), "yyyy年MM月dd日");
		// The share image URL is derived from the activity id together with its avatar version.
		String imgUrl = ImageUrlUtil.getTopActivityImg(
				mEventDetail.getActivityId(), mEventDetail.getAvatarVersion());
		ShareWebpageUtil.showDialogToShareWeb(this, targetUrl, title, content,
				imgUrl);
	}

	/**
	 * 活动介绍
	 */
	private void actIntroAction() {
		if (mEventDetail == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// An only_web of 1 makes ActIntroActivity skip its sign-up bar and show just the web page.
		bundle.putInt(ActIntroActivity.INTENT_ONLY_WEB, 1);
		bundle.putString(ActIntroActivity.INTENT_URL, mEventDetail.getUrl());
		startActivity(this, ActIntroActivity.class, bundle);
	}

	/**
	 * 活动管理
	 */
	private void actManageAction() {
		// The whole detail is passed as a JSON string under event_detail, with the act type fixed
		// at 1.
		String eventDetail = new Gson().toJson(mEventDetail);
		Bundle bundle = new Bundle();
		bundle.putString("event_detail", eventDetail);
		int type = 1;
		bundle.putInt("intent_act_type", type);
		startActivity(mContext, CpActManageActivity.class, bundle);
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
