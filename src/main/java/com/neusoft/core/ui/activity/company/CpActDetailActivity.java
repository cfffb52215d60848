/*
 * Shows one company activity with two tabs, a detail page and an intro page, each backed by a
 * fragment in a shared container. initData fetches the activity by id. When the response arrives,
 * it builds a person or team detail fragment depending on isPK, plus an intro fragment, then adds
 * both and shows the detail one. The radio group switches fragments and toggles the manage link
 * and the results button. mCurrPage records the visible tab, and onActivityResult uses it to
 * choose which fragments receive results. mEventDetail and both fragments stay null until a
 * successful response, and tab changes are ignored until then.
 */
package com.neusoft.core.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.activity.more.EventsWebActivity;
import com.neusoft.core.ui.fragment.company.CpActDetailFragment;
import com.neusoft.core.ui.fragment.company.CpActDetailPersonFragment;
import com.neusoft.core.ui.fragment.company.CpActDetailTeamFragment;
import com.neusoft.core.ui.fragment.company.CpActIntroFragment;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

public class CpActDetailActivity extends ShareCommonActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Page values stored in mCurrPage.
	 */
	private static final int PAGE_DETAIL = 0;
	private static final int PAGE_INTRO = 1;

	protected CpActIntroFragment mIntroduceFragment;
	private CpActDetailFragment mCpActDetailFragment;

	private RadioGroup rgCpAct;
	private RadioButton rbtnDetail;
	private RadioButton rbtnIntro;

	private NeuButton btnWinning;
	private TextView txtManage;

	private long mActivityId = 0;
	private int mCurrPage = PAGE_DETAIL;
	private ActDetailResp mEventDetail;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_cp_act_detail);
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		this.txtManage = (TextView) findViewById(R.id.txt_manage);
		this.btnWinning = (NeuButton) findViewById(R.id.btn_winning);
		this.txtManage.setOnClickListener(this);
		rgCpAct = (RadioGroup) this.findViewById(R.id.rg_cp_act);
		rbtnDetail = (RadioButton) this.findViewById(R.id.rbtn_detail);
		rbtnIntro = (RadioButton) this.findViewById(R.id.rbtn_intro);

		// The listener is attached only afterwards, so this just marks the detail tab without
		// running onCheckedChanged.
		rbtnDetail.performClick();

		rgCpAct.setOnCheckedChangeListener(this);
		this.btnWinning.setOnClickListener(this);

		// Read again from the intent here and exposed through getType.
		type = getIntent().getIntExtra("intent_act_type", 0);

	}

	public int getType() {
		return type;
	}

	private int type;

	@Override
	protected void initData(Bundle savedInstance) {
		this.mActivityId = getIntent().getLongExtra("intent_cp_act_id",
				0);
		HttpRunGroupApi.getEventDetail(this.mActivityId,
				new HttpRequestListener<ActDetailResp>(ActDetailResp.class) {

					@Override
					public void onStart() {
						super.onStart();
						showLoading(mContext);
					}

					@Override
					public void onResponse(ActDetailResp response) {
						// Only a non-null response with status 0 is used; on failure no fragments
						// are created.
						if (response != null && response.getStatus() == 0
								&& mContext != null) {
							try {

								mEventDetail = response;
								mEventDetail.initActivityStateType();
								// An isPK value of 0 selects the person variant; any other value
								// selects the team variant.
								if (mEventDetail.getIsPK() == 0) {
									mCpActDetailFragment = CpActDetailPersonFragment
											.newInstance(mEventDetail);
								} else {
									mCpActDetailFragment = CpActDetailTeamFragment
											.newInstance(mEventDetail);
								}
								mIntroduceFragment = CpActIntroFragment
										.newInstance(mEventDetail);
								// Both fragments are added and then the intro is hidden.
								// commitAllowingStateLoss lets these commits run even if the
								// response arrives after the activity's state has been saved.
								getSupportFragmentManager()
										.beginTransaction()
										.add(R.id.fragment_container,
												mIntroduceFragment)
										.commitAllowingStateLoss();
								getSupportFragmentManager()
										.beginTransaction()
										.add(R.id.fragment_container,
												mCpActDetailFragment)
										.commitAllowingStateLoss();
								getSupportFragmentManager()
										.beginTransaction()
										.hide(mIntroduceFragment)
										.show(mCpActDetailFragment)
										.commitAllowingStateLoss();

								// 关联按钮：竞赛结果 的显示|隐藏处理
								if (mEventDetail.getWinningStatus() == 0) {
									// INVISIBLE keeps the button's space in the layout; a
									// winningStatus of 0 means no result link.
									btnWinning.setVisibility(View.INVISIBLE);
								} else {
									btnWinning.setVisibility(View.VISIBLE);
									btnWinning.setText(mEventDetail
											.getWinningDes());
								}
								// For type 1, members land on the detail tab and others on the
								// intro tab. The listener is attached by now, so the clicks run
								// onCheckedChanged. Clicking the already-checked detail button
								// changes nothing, which matches the page already shown.
								if (getIntent().getIntExtra(
										"intent_act_type", 0) == 1) {
									if (mEventDetail.getIsJoin() == 1) {
										rbtnDetail.performClick();
									} else {
										rbtnIntro.performClick();
									}
								}
							} catch (Exception e) {
								// Any failure while building the fragments is only printed,
								// leaving the page without content.
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Uses plain commit, unlike the initial setup. The setChecked calls also fire onCheckedChanged
	 * for the intro tab, which repeats the same switch and hides the results button.
	 */
	public void showIntroduceFragment() {
		mCurrPage = PAGE_INTRO;
		getSupportFragmentManager().beginTransaction()
				.hide(mCpActDetailFragment).show(mIntroduceFragment).commit();
		this.txtManage.setVisibility(View.INVISIBLE);
		rbtnDetail.setChecked(false);
		rbtnIntro.setChecked(true);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_title_back) {
			finish();
		} else if (id == R.id.txt_manage) {
			// Does nothing until the detail fragment exists and holds its event detail.
			if (mCpActDetailFragment != null
					&& mCpActDetailFragment.getmEventDetail() != null) {
				MobclickAgent.onEvent(CpActDetailActivity.this,
						MobclickAgentConst.DiscoverEvent_EventDetail_Manage);
				// The fragment's copy of the detail is sent as JSON, together with the activity
				// type the caller passed in.
				String eventDetail = new Gson()
						.toJson(mCpActDetailFragment.getmEventDetail());
				Bundle bundle = new Bundle();
				bundle.putString("event_detail", eventDetail);
				bundle.putInt("intent_act_type", getIntent().getIntExtra(
						"intent_act_type", 0));
				startActivity(mContext, CpActManageActivity.class, bundle);
			}
		} else if (id == R.id.btn_winning) {
			// Reached only after a response, because the button is hidden before then; the page
			// title and URL come from the loaded detail.
			Bundle bundle = new Bundle();
			bundle.putString("intent_web_title", mEventDetail.getWinningDes());
			bundle.putString("intent_web_url", mEventDetail.getWinningUrl());
			startActivity(this, EventsWebActivity.class, bundle);
		}
	}

	private void onShareAction() {
		MobclickAgent.onEvent(mContext,
				MobclickAgentConst.RunClub_OnLineCompetition_Share);
		// The share URL uses type 3 together with this activity's id.
		String url = ShareWebpageUtil.getRunGroupShareUrl(
				3, this.mActivityId);
		String title = mEventDetail.getActivityName() + "活动";
		long startTime = mEventDetail.getStartTime();
		long endTime = mEventDetail.getEndTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM.dd HH:mm");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd");
		String timeStr;
		if (mEventDetail.getIsRepeat() == 1) {
			timeStr = RunthUtil.getActivityRepeatTime(startTime, endTime,
					mEventDetail.getRepeatDay());
		} else {
			// Times are in seconds, so they are multiplied by 1000. If start and end fall in the
			// same year, the text looks like "03.01 08:00-03.05 20:00". If the years differ, full
			// dates are used, as in "2023.12.30-2024.01.02". Repeating activities are formatted by
			// RunthUtil instead.
			if (sdf.format(startTime * 1000L).equals(
					sdf.format(endTime * 1000L))) {
				timeStr = sdf2.format(startTime * 1000L) + "-"
						+ sdf2.format(endTime * 1000L);
			} else {
				timeStr = sdf3.format(startTime * 1000L) + "-"
						+ sdf3.format(endTime * 1000L);
			}
		}

		String content = "时间:" + timeStr;
		// The share image is the club's avatar, built from the club id and avatar version.
		String imgUrl = ImageUrlUtil.getClubHeadUrl(
				mEventDetail.club.clubId,
				mEventDetail.club.avatarVersion);
		ShareWebpageUtil.showDialogToShareWeb(mContext, url, title, content,
				imgUrl);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Before the response arrives, switching tabs has no effect.
		if (mEventDetail == null || mIntroduceFragment == null
				|| mCpActDetailFragment == null) {
			return;
		}
		if (checkedId == R.id.rbtn_detail) {
			mCurrPage = PAGE_DETAIL;
			getSupportFragmentManager().beginTransaction()
					.hide(mIntroduceFragment).show(mCpActDetailFragment)
					.commit();
			this.txtManage.setVisibility(View.VISIBLE);
			// 关联按钮：竞赛结果 的显示|隐藏处理
			if (mEventDetail.getWinningStatus() == 0) {
				btnWinning.setVisibility(View.INVISIBLE);
			} else {
				btnWinning.setVisibility(View.VISIBLE);
				btnWinning.setText(mEventDetail.getWinningDes());
			}
		} else if (checkedId == R.id.rbtn_intro) {
			mCurrPage = PAGE_INTRO;
			getSupportFragmentManager().beginTransaction()
					.hide(mCpActDetailFragment).show(mIntroduceFragment)
					.commit();
			// The intro tab hides both the manage link and the results button.
			this.txtManage.setVisibility(View.INVISIBLE);
			// 关联按钮：竞赛结果 的显示|隐藏处理
			this.btnWinning.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On the intro tab, results go to both fragments; on the detail tab, only the detail
		// fragment receives them.
		if (mCurrPage == PAGE_INTRO) {
			mIntroduceFragment.onActivityResult(requestCode, resultCode, data);
			mCpActDetailFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			mCpActDetailFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void refreshTeam() {
		mCpActDetailFragment.loadData(false);
	}

	@Override
	protected String getShareSinaContent() {
		// Falls back to fixed text when the detail has not loaded yet.
		return mEventDetail == null ? "企业活动介绍，快来看看！"
				: ("\"" + mEventDetail.getActivityName() + "\"活动的介绍，快来看看！");
	}

}
