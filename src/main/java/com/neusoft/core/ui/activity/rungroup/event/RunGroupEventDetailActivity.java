/*
 * Shows one run group event with two tabs, a detail page and an introduction page, plus a share
 * button. initData loads the event, and only on a successful response creates the intro fragment
 * and a person or team detail fragment. It adds both to one container and shows the detail one.
 * Tab changes then hide one fragment and show the other, and mCurrPage records which is visible so
 * activity results reach that fragment. Share builds its text from the loaded event.
 */
package com.neusoft.core.ui.activity.rungroup.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.fragment.more.RunthIntroFragment;
import com.neusoft.core.ui.fragment.rungroup.event.RunGroupEventDetailFragment;
import com.neusoft.core.ui.fragment.rungroup.event.RunGroupEventDetailPersonFragment;
import com.neusoft.core.ui.fragment.rungroup.event.RunGroupEventDetailTeamFragment;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

/**
 * 功能描述：赛事详情
 */
public class RunGroupEventDetailActivity extends ShareCommonActivity implements RadioGroup.OnCheckedChangeListener{
	private static final int PAGE_DETAIL = 0;

    private static final int PAGE_INTRO = 1;

	private ImageView imgShare;

	private RadioGroup rgEvent;

	private long mEventId = 0;

	protected RunthIntroFragment mIntroduceFragment;

	private ActDetailResp mEventDetail ;

	/**
	 * Starts at PAGE_DETAIL, matching the detail tab checked in initView, and changes only in
	 * onCheckedChanged.
	 */
	private int mCurrPage = PAGE_DETAIL;

	private RunGroupEventDetailFragment mRunGroupEventDetailFragment;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {

		setContentView(R.layout.activity_run_group_event_detail);
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		imgShare = (ImageView) findViewById(R.id.img_share);
		imgShare.setOnClickListener(this);

		rgEvent = (RadioGroup) findViewById(R.id.rg_event);
		// The detail tab is checked before the listener is attached, so this first check does not
		// reach onCheckedChanged.
		findViewById(R.id.rbtn_detail).performClick();
		rgEvent.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void initData(Bundle savedInstance) {
		// The event id comes from intent_rungroup_event_id and is 0 if absent.
		mEventId = getIntent().getLongExtra("intent_rungroup_event_id", 0);
		HttpRunGroupApi.getEventDetail(mEventId, new HttpRequestListener<ActDetailResp>(ActDetailResp.class) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onResponse(ActDetailResp response) {
				// The fragments are created only after a successful load. Until then the tab
				// switch does nothing, and onActivityResult and refreshTeam would use null fragments.
				if(response!=null&&response.getStatus()== 0&&RunGroupEventDetailActivity.this.mContext!=null)
				{
					try {
						mEventDetail = response;
						response.initActivityStateType();
						// A getIsPK of 0 selects the person layout, and any other value selects
						// the team layout. Both share the RunGroupEventDetailFragment type, so the
						// rest of the activity treats them alike.
						if(response.getIsPK() == 0)
						{
							//当活动为个人时的显示
							mRunGroupEventDetailFragment = RunGroupEventDetailPersonFragment.newInstance(response);
						}
						else
						{
							//当活动为团队时的显示
							mRunGroupEventDetailFragment = RunGroupEventDetailTeamFragment.newInstance(response);
						}
						mIntroduceFragment = RunthIntroFragment.newInstance(mEventDetail);
						// Both fragments go into the same container, and the third transaction
						// hides the intro so only the detail fragment is visible, matching the
						// checked tab.
						getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,mIntroduceFragment).commitAllowingStateLoss();
						getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,mRunGroupEventDetailFragment).commitAllowingStateLoss();
                        getSupportFragmentManager().beginTransaction()
                                .hide(mIntroduceFragment).
                                show(mRunGroupEventDetailFragment).commitAllowingStateLoss();
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			}
		});
	}
	
	

	
	@Override
	public void onClick(View view) {
		// Only back and share are handled here; the tab buttons report through onCheckedChanged
		// instead.
		int id = view.getId();
		if(id == R.id.btn_title_back)
		{
			finish();
		}
		else if(id ==R.id.img_share )
		{
			onShareAction();
		}
		
	}


	private void onShareAction()
	{
		// Share does nothing until the event detail has loaded.
		if (mEventDetail == null)
		{
			return;
		}
		MobclickAgent.onEvent(mContext, MobclickAgentConst.RunClub_OnLineCompetition_Share);
		String url = ShareWebpageUtil.getRunGroupShareUrl(3, mEventId);
		String title = mEventDetail.getActivityName()+"赛事";
		long startTime = mEventDetail.getStartTime();
		long endTime = mEventDetail.getEndTime();

		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM.dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
		String timeStr;
		//判断活动是否是重复的
		if(mEventDetail.getIsRepeat() == 1)
		{
			// Repeating events get their time text from RunthUtil; other events show a start-end
			// range.
			timeStr = RunthUtil.getActivityRepeatTime(startTime,endTime,mEventDetail.getRepeatDay());
		}
		else
		{
			// Event times are in seconds and are multiplied by 1000 for SimpleDateFormat. Within
			// one year, the range drops the year and keeps the clock time (MM.dd HH:mm-MM.dd
			// HH:mm). Across years, it shows dates with the year only (yyyy.MM.dd-yyyy.MM.dd).
			if(sdfYear.format(startTime * 1000).equals(sdfYear.format(endTime * 1000)))
			{
				timeStr = sdf1.format(startTime * 1000) +"-"+sdf1.format(endTime * 1000);
			}
			else
			{
				timeStr = sdf2.format(startTime * 1000) +"-"+sdf2.format(endTime * 1000);
			}
		}

		String content = "时间:" + timeStr;
        // The share image is the club avatar, built from the club id and its avatar version.
        String imgUrl = ImageUrlUtil.getClubHeadUrl(mEventDetail.club.clubId,mEventDetail.club.avatarVersion);

		ShareWebpageUtil.showDialogToShareWeb(mContext, url, title, content, imgUrl);
		
	}
	
	/**
     * 切换主页面
     */
    @Override
    public void onCheckedChanged (RadioGroup group, int checkedId)
    {
        // Before the fragments exist, a tab change is ignored and mCurrPage keeps its value.
        if (mIntroduceFragment == null || mRunGroupEventDetailFragment == null)
        {
            return;
        }
        if (checkedId == R.id.rbtn_detail)
        {
            mCurrPage = PAGE_DETAIL;
            // 跑团赛事详情
            getSupportFragmentManager().beginTransaction()
                    .hide(mIntroduceFragment).
                    show(mRunGroupEventDetailFragment).commit();
            // The share button is visible only on the detail tab.
            imgShare.setVisibility(View.VISIBLE);
        }
        else if (checkedId == R.id.rbtn_intro)
        {
            mCurrPage = PAGE_INTRO;
            // 赛事介绍
            getSupportFragmentManager().beginTransaction()
                    .hide(mRunGroupEventDetailFragment).
                    show(mIntroduceFragment).commit();
            imgShare.setVisibility(View.INVISIBLE);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//转给当前显示的页面处理
		if(mCurrPage == PAGE_INTRO)
		{
			// Depends on the fragments having been created. The result goes only to the fragment
			// currently on screen.
			mIntroduceFragment.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			mRunGroupEventDetailFragment.onActivityResult(requestCode, resultCode, data);
		}
	}


    /**
     * 刷新赛事
     */
    public void refreshTeam ()
    {
        // Reloads the detail fragment through loadData(false); usable only once the event has
        // loaded.
        mRunGroupEventDetailFragment.loadData(false);
    }

}
