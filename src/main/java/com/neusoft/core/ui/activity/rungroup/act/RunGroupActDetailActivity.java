/*
 * Shows one offline activity in two tabs, a detail fragment and an introduction fragment, and lets
 * the user share it. initData reads the activity id and loadData fetches the detail. On success
 * the detail fragment is chosen by repeatDay ("0" gives the single variant, anything else the
 * repeat variant), both fragments are added to the same container, and the introduction is hidden.
 * The radio group then swaps which fragment is visible, and the share button builds a web share
 * from the stored detail. Results from activities started here are handed on to the introduction
 * fragment.
 */
package com.neusoft.core.ui.activity.rungroup.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.rungroup.RunGroupActDetail;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.activity.rungroup.intro.ActIntroFragment;
import com.neusoft.core.ui.fragment.rungroup.act.RunGroupActDetailRepeatFragment;
import com.neusoft.core.ui.fragment.rungroup.act.RunGroupActDetailSingleFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动详情界面
 */


public class RunGroupActDetailActivity extends ShareCommonActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Id from "intent_rungroup_act_id", 0 when the extra is absent; used for both the fetch and
     * the share URL.
     */
    private long mActId = 0;

    /**
     * Declared as the single fragment type but may hold the repeat fragment, whose newInstance
     * result is assignable to this field.
     */
    private RunGroupActDetailSingleFragment mRunGroupActDetailFragment;
    protected ActIntroFragment mIntroduceFragment;

    private RadioGroup rgAct;
    private ImageView imgShare;
    /**
     * Last successful response; sharing returns early while it is null.
     */
    private RunGroupActDetail runGroupActDetail;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_group_act_detail);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);
        rgAct = (RadioGroup) findViewById(R.id.rg_act);
        // The detail button is clicked before the listener is attached, so this initial check does
        // not reach onCheckedChanged.
        View view = rgAct.findViewById(R.id.rbtn_detail);
        view.performClick();
        rgAct.setOnCheckedChangeListener(this);
    }

    private void loadData() {
        HttpRunGroupApi.getActivityDetail(mActId,
                new HttpRequestListener<RunGroupActDetail>(RunGroupActDetail.class) {
                    @Override
                    public void onStart() {
                        showLoading(mContext);
                    }

                    @Override
                    public void onResponse(RunGroupActDetail response) {
                        // Fragments are only created on a successful response; until then both
                        // fields stay null, and switching tabs or sharing does nothing.
                        if (response != null && response.status == 0) {
                            runGroupActDetail = response;
                            // repeatDay "0" marks a single activity, the same value the create
                            // screen stores for the single type.
                            if (response.repeatDay.equals("0")) {
                                mRunGroupActDetailFragment = RunGroupActDetailSingleFragment.newInstance
                                        (response, mActId);
                            } else {
                                mRunGroupActDetailFragment = RunGroupActDetailRepeatFragment.newInstance
                                        (response, mActId);
                            }
                            mIntroduceFragment = ActIntroFragment.newInstance();
                            mIntroduceFragment.setActDetail(response);
                            // Both fragments share one container. Each is added in its own
                            // transaction, and the last transaction hides the introduction so the
                            // detail tab is what shows first.
                            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                                    mRunGroupActDetailFragment).commit();
                            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                                    mIntroduceFragment).commit();
                            getSupportFragmentManager().beginTransaction().hide(mIntroduceFragment).show
                                    (mRunGroupActDetailFragment).commit();
                        } else {
                            // Covers both a null body and any non-zero status.
                            AppContext.showToast("服务器异常");
                        }
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        mActId = getIntent().getLongExtra("intent_rungroup_act_id", 0);
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.img_share) {
            onShareAction();
        }
    }

    private void onShareAction() {
        if (runGroupActDetail == null)
            return;
        MobclickAgent.onEvent(mContext, MobclickAgentConst.RunClub_OffLineEvent_Share);
        // URL type 1 for a single activity (repeatDay "0") and 2 for a repeating one.
        String url = ShareWebpageUtil.getRunGroupShareUrl(runGroupActDetail.repeatDay
                        .equals("0") ? 1 : 2,
                mActId);
        String title = runGroupActDetail.name + "活动";
        String locationStr = runGroupActDetail.tarLocation;
        // An empty location is shared as "不限".
        if (TextUtils.isEmpty(locationStr))
            locationStr = "不限";
        String content = "开始时间:" + DateUtil.formatDate(runGroupActDetail.startTime, "yyyy.MM.dd HH:mm")
                + "\n集合地点:" + locationStr;
        // The share image is the club avatar, built from the club id and its avatar version.
        String imgUrl = ImageUrlUtil.getClubHeadUrl(runGroupActDetail.club.clubId,
                runGroupActDetail.club.avatarVersion);
        ShareWebpageUtil.showDialogToShareWeb(mContext, url, title, content, imgUrl);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mRunGroupActDetailFragment == null || mIntroduceFragment == null)
            return;
        if (checkedId == R.id.rbtn_detail) {
            getSupportFragmentManager().beginTransaction().hide(mIntroduceFragment).show
                    (mRunGroupActDetailFragment).commit();
            // The share icon shows only on the detail tab; INVISIBLE rather than GONE keeps its
            // space in the title bar.
            imgShare.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.rbtn_intro) {
            getSupportFragmentManager().beginTransaction().hide(mRunGroupActDetailFragment).show
                    (mIntroduceFragment).commit();
            imgShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the introduction fragment once it exists; results that arrive
        // before the load completes are dropped.
        if (mIntroduceFragment != null) {
            mIntroduceFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
