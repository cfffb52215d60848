/*
 * Shows one run-meetup item, whose id comes from the intent, as two fragments stacked in one
 * container and switched by a radio group. initData adds the detail fragment at once and calls
 * init, which asks the server for the item. A response with a status other than 1 builds the intro
 * fragment from the data, adds it to the container, and clicks a radio button: detail if the user
 * has joined, intro otherwise. That click drives onCheckedChanged, which hides one fragment and
 * shows the other. Back, share, share text and detail data all go to the detail fragment.
 */
package com.neusoft.core.ui.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.fragment.more.RunthDetailFragment;
import com.neusoft.core.ui.fragment.more.RunthIntroFragment;
import com.neusoft.core.utils.more.RunthUtil;

public class RunthDetailActivity extends ShareCommonActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Intent key for the item id; a missing extra gives 0 in initData.
     */
    public static final String INTENT_RUNTH_ID = "runth_id";
    public static final int RESULT_FOR_RUNTH_CHANGE = 0x0f;
    private static final int PAGE_DETAIL = 0;
    private static final int PAGE_INTRO = 1;

    protected RunthDetailFragment mRunthDetailFragment;
    protected RunthIntroFragment mIntroduceFragment;
    protected RadioGroup rgOrgRunth;
    protected ImageView imgShare;
    protected long mRunthId;

    /**
     * Tracks which fragment was last selected, so onActivityResult can route results to the
     * visible page.
     */
    private int mCurrPage = PAGE_DETAIL;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_orgnize_runth_detail);

    }

    @Override
    protected void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);
        rgOrgRunth = (RadioGroup) findViewById(R.id.rg_orgnize_runth);
        rgOrgRunth.setOnCheckedChangeListener(this);

        // The share icon starts hidden, and onCheckedChanged keeps it hidden on both pages.
        imgShare.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // 参数传递进来
        mRunthId = getIntent().getLongExtra(INTENT_RUNTH_ID, 0);

        // Only the detail fragment goes into the container here; the intro fragment below is an
        // empty placeholder that init replaces once data arrives.
        mRunthDetailFragment = RunthDetailFragment.newInstance(mRunthId);
        mIntroduceFragment = RunthIntroFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mRunthDetailFragment).commit();

        // false is passed as the loading flag to the detail request.
        init(false);
    }

    public void init(boolean loading) {
        // 请求服务器，获取约跑的详情
        HttpActivityApi httpActivityApi = new HttpActivityApi(this);
        // The request takes the user id, this item's id and a timeline value that RunthUtil
        // derives from the same id.
        httpActivityApi.getActivityDetail(AppContext.getInstance().getUserId_2(), mRunthId, RunthUtil.getTimeLine(mRunthId), loading, new HttpResponeListener<ActDetailResp>() {
            @Override
            public void responeData(ActDetailResp actDetailResponse) {
                // With a null response or status 1, no intro fragment is added and the detail page
                // stays the only one shown.
                if (actDetailResponse != null && actDetailResponse.getStatus() != 1) {
                    mIntroduceFragment = RunthIntroFragment.newInstance(actDetailResponse);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mIntroduceFragment).commit();

                    if (actDetailResponse.getIsJoin() == 1) {
                        // performClick checks the radio button, which fires onCheckedChanged and
                        // runs the hide/show transaction.
                        findViewById(R.id.rbtn_runth_detail).performClick();

                    } else {
                        findViewById(R.id.rbtn_runth_intro).performClick();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.img_share) {
            onRightActionPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed wholly to the detail fragment; the activity does not call super here, so
        // leaving the screen depends on that fragment.
        mRunthDetailFragment.onBackPressed();
    }

    @Override
    protected void onRightActionPressed() {
        mRunthDetailFragment.onRightActionPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtn_runth_detail) {
            mCurrPage = PAGE_DETAIL;
            imgShare.setVisibility(View.INVISIBLE);
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mIntroduceFragment)
                    .show(mRunthDetailFragment)
                    .commit();

        } else if (checkedId == R.id.rbtn_runth_intro) {
            mCurrPage = PAGE_INTRO;
            imgShare.setVisibility(View.INVISIBLE);
            getSupportFragmentManager()
                    .beginTransaction().hide(mRunthDetailFragment)
                    .show(mIntroduceFragment).commit();
        }
    }

    public ActDetailResp getRunthDeatail() {
        // Detail data comes from the detail fragment, not from the response received in init.
        return mRunthDetailFragment.getRunthDeatail();
    }

    public void initRunthDetailInfos(boolean loading) {
        mRunthDetailFragment.initRunthDetailInfos(loading);
    }

    // 接受子页面留下返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the result to whichever page was selected last; before any selection that is the
        // detail page.
        if (mCurrPage == PAGE_INTRO) {
            mIntroduceFragment.onActivityResult(resultCode, resultCode, data);
        } else {
            mRunthDetailFragment.onActivityResult(resultCode, resultCode, data);
        }
    }

    @Override
    protected String getShareSinaContent() {
        ActDetailResp detail = getRunthDeatail();
        // With no detail yet, generic text is used; otherwise the activity name is wrapped in
        // quotes inside the message.
        return detail == null ? "约跑活动介绍，快来看看！" : "\"" + detail.getActivityName() + "\"活动的介绍，快来看看！";
    }
}
