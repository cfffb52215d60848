/*
 * Reuses the event creation screen to edit an existing run-group event. initData reads the event
 * detail passed in the intent and copies its club, type, team count, times and name into the
 * inherited request. It then snapshots that request with clone and fills the name and time fields.
 * The overridden onCreateEvent validates the edited values and compares the request with the
 * snapshot to skip unchanged submissions. Otherwise it sends the request with the activity id
 * through the edit API.
 */
package com.neusoft.core.ui.activity.rungroup.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.request.EventCreateRequest;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.user.UserUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 活动/赛事编辑界面
 */
public class RunGroupEventEditActivity extends RunGroupEventCreateActivity {
    //预请求对象, 判断是否有改变
    private EventCreateRequest mRequestPre;
    //当前活动详情
    protected ActDetailResp mActDetail;
    @Override
    protected void initData(Bundle savedInstance) {

        //加载赛事详情 初始化显示信息
        mActDetail = (ActDetailResp) getIntent().getSerializableExtra("intent_rungroup_event_detail");

        // An isPK value of 1 selects team mode (mType 1); any other value selects individual mode
        // (0).
        mType = (mActDetail.getIsPK() == 1 ? 1 : 0);

        mClubId = mActDetail.club.clubId;

        //赋值
        mEventCreateRequest = new EventCreateRequest();
        //跑团ID
        mEventCreateRequest.clubId = mClubId;
        //创建人ID
        mEventCreateRequest.creatorId = UserUtil.getUserId();

        // Individual events are sent with type 2 and hide the team-count row; team events are sent
        // with type 3 and keep the loaded team count in the request.
        if (mType == 0) {
            initTitle("以个人为单位");
            //隐藏组队个数
            findViewById(R.id.lin_team_count).setVisibility(View.GONE);
            //设置活动类型
            mEventCreateRequest.type = 2;
        } else {
            initTitle("以团队为单位");
            mEventCreateRequest.type = 3;
            mEventCreateRequest.teams = mActDetail.getTeamCount();
        }

        // Current time is divided by 1000 to compare in seconds with the start time; once the
        // event has started, both time rows are hidden so the loaded times are kept.
        long currTime = System.currentTimeMillis() / 1000;
        if (currTime > mActDetail.getStartTime()) {//已经开始
            //开始时间不可编辑
            relStartTime.setVisibility(View.GONE);
            //结束时间不可编辑
            relEndTime.setVisibility(View.GONE);
        }

        // In team mode the linTeamCount view is hidden as well, so neither mode shows a team-count
        // row while editing.
        if (mType == 1) {
            linTeamCount.setVisibility(View.GONE);
        }

        mEventCreateRequest.startTime = mActDetail.getStartTime();
        mEventCreateRequest.stopTime = mActDetail.getEndTime();
        mEventCreateRequest.name = mActDetail.getActivityName();

        // The snapshot must be taken after every field is set, because onCreateEvent compares
        // against it with equals to decide whether anything changed.
        mRequestPre = mEventCreateRequest.clone();
        //填充数据
        fillData();
    }

    /**
     * 填充数据
     */
    private void fillData() {
        //赛事名称
        edtName.setText(mEventCreateRequest.name);
        //开始时间
        txtStartTime.setText(DateUtil.formatDate(mEventCreateRequest.startTime, "yyyy.MM.dd HH:mm"));
        //结束时间
        txtEndTime.setText(DateUtil.formatDate(mEventCreateRequest.stopTime, "yyyy.MM.dd HH:mm"));
    }

    /**
     * Checks run in order: name, start time, stop time (0 means unset), then the no-change test.
     * The first failing check shows a toast and returns without a request. The typed name is
     * written into the request before the comparison, so renaming alone counts as a change.
     */
    @Override
    protected void onCreateEvent() {
        //创建赛事
        //赛事名称
        String name = edtName.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showToast("请输入赛事名");
            return;
        }

        mEventCreateRequest.name = name;

        if (mEventCreateRequest.startTime == 0L) {
            showToast("请设置开始时间");
            return;
        }

        if (mEventCreateRequest.stopTime == 0L) {
            showToast("请设置结束时间");
            return;
        }

        if (mEventCreateRequest.equals(mRequestPre)) {//没有修改
            showToast("没有进行任何更改");
            return;
        }

        //发送请求
        HttpRunGroupApi.editEvent(mActDetail.getActivityId(), mEventCreateRequest, new HttpRequestListener<CommonResp>(CommonResp.class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(mContext);
            }

            @Override
            public void onResponse(CommonResp response) {
                dismissLoading();
                // Status 0 sets RESULT_OK and closes after 500 ms; status 2 is reported as a
                // duplicate name; any other status shows a generic failure, and the screen stays
                // open in both of these cases.
                if (response.status == 0) {
                    showToast("赛事编辑成功");
                    setResult(RESULT_OK);
                    finishDelayed(500);
                } else if (response.status == 2) {
                    showToast("赛事名称重复，请重新设置");
                } else {
                    showToast("赛事编辑失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                showToast("赛事编辑失败，请稍后再试");
            }
        });
    }
}
