/*
 * Collects a name, a start time, an end time and, for team events, a team count, then submits them
 * as one EventCreateRequest. initData picks single or team mode from the intent and presets the
 * request fields. The pick dialogs write seconds-based times and the team count straight into that
 * shared request. onCreateEvent validates it in a fixed order before calling the server, and on
 * success the screen returns to the run group detail screen and closes itself.
 */
package com.neusoft.core.ui.activity.rungroup.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.EventCreateRequest;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.dialog.common.NeuDatePickDialog;
import com.neusoft.core.ui.dialog.common.NeuNumPickDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 功能描述：跑团创建活动赛事
 */

public class RunGroupEventCreateActivity extends BaseActivity
{

    /**
     * Intent key read in initData. Its value is EVENT_TYPE_SINGLE or EVENT_TYPE_TEAM, and any
     * value other than EVENT_TYPE_SINGLE is treated as a team event.
     */
    public static final String INTENT_EVENT_TYPE = "intent_event_type";

    public static final int EVENT_TYPE_SINGLE = 0;

    public static final int EVENT_TYPE_TEAM = 1;


    protected RelativeLayout relStartTime;

    protected RelativeLayout relEndTime;

    protected LinearLayout linTeamCount;

    protected Button btnFinishCreate;

    protected EditText edtName;

    protected TextView txtStartTime;

    protected TextView txtEndTime;

    protected TextView txtTeamCount;

    /**
     * The single request object that the dialogs fill in and onCreateEvent submits. startTime and
     * stopTime stay 0 until picked, which is how the checks detect an unset time.
     */
    protected EventCreateRequest mEventCreateRequest;

    protected int mType = EVENT_TYPE_SINGLE;

    protected long mClubId = 0;

    @Override
    protected void onActivityCreate (Bundle savedInstance)
    {
        setContentView(R.layout.activity_run_group_event_create);
    }

    @Override
    protected void initView ()
    {
        relStartTime = (RelativeLayout) findViewById(R.id.rel_start_time);
        relStartTime.setOnClickListener(this);

        relEndTime = (RelativeLayout) findViewById(R.id.rel_end_time);
        relEndTime.setOnClickListener(this);

        linTeamCount = (LinearLayout) findViewById(R.id.lin_team_count);
        linTeamCount.setOnClickListener(this);

        findViewById(R.id.btn_finish).setOnClickListener(this);

        edtName = (EditText) findViewById(R.id.edt_name);

        txtStartTime = (TextView) findViewById(R.id.txt_start_time);

        txtEndTime = (TextView) findViewById(R.id.txt_end_time);

        txtTeamCount = (TextView) findViewById(R.id.txt_team_count);

    }

    @Override
    protected void initData (Bundle savedInstance)
    {
        mType = getIntent().getIntExtra(INTENT_EVENT_TYPE, EVENT_TYPE_SINGLE);
        // The club id travels in the extras under intent_rungroup_id and is 0 if absent.
        mClubId = getIntent().getLongExtra("intent_rungroup_id", 0);
        mEventCreateRequest = new EventCreateRequest();
        mEventCreateRequest.clubId = mClubId;
        mEventCreateRequest.creatorId = UserUtil.getUserId();
        if (mType == EVENT_TYPE_SINGLE)
        {
            initTitle("以个人为单位");
            findViewById(R.id.lin_team_count).setVisibility(View.GONE);
            // The request type codes differ from the local constants: a single event is sent as
            // type 2, and a team event as type 3 with a default of 3 teams.
            mEventCreateRequest.type = 2;
        }
        else
        {
            initTitle("以团队为单位");
            mEventCreateRequest.type = 3;
            mEventCreateRequest.teams = 3;
        }
    }

    @Override
    public void onClick (View view)
    {
        super.onClick(view);
        int id = view.getId();
        // Both time rows share one handler, which uses the view id to decide which field receives
        // the picked time.
        if(id == R.id.rel_start_time||id == R.id.rel_end_time)
        {
            onTimePickAction(id);
        }
        else if(id == R.id.lin_team_count)
        {
            onPickTeamCount();
        }
        else if(id == R.id.btn_finish)
        {
            onCreateEvent();
        }

    }


    /**
     * Validation stops at the first failing check, each with its own toast: empty name, unset
     * start, unset end, start already past, start after end.
     */
    protected void onCreateEvent()
    {
        String name = edtName.getText().toString();
        if (TextUtils.isEmpty(name))
        {
            showToast("请输入赛事名");
        }
        else
        {
            // The name is stored before the time checks, so it stays in the request even if a
            // later check fails.
            mEventCreateRequest.name = name;
            if (mEventCreateRequest.startTime == 0)
            {
                showToast("请设置开始时间");
            }
            else if (mEventCreateRequest.stopTime == 0)
            {
                showToast("请设置结束时间");
            }
            else
            {
                // Times are in seconds, and the 60-second slack lets a start picked within the
                // last minute pass. For example, at 10,000,000 ms the cutoff is 10,000 - 60 =
                // 9,940, so a start of 9,950 passes and 9,900 is rejected.
                long currTime = System.currentTimeMillis() / 1000 - 60;
                if (currTime > mEventCreateRequest.startTime)
                {
                    showToast("开始时间已经过期，请重新设置");
                }
                else if (mEventCreateRequest.startTime > mEventCreateRequest.stopTime)
                {
                    // Reached only when the start is strictly after the end; equal start and end
                    // times are accepted.
                    showToast("结束时间应晚于开始时间");
                }
                else
                {
                    HttpRunGroupApi.createEvent(mEventCreateRequest, new HttpRequestListener<CommonResp>(CommonResp.class) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading(RunGroupEventCreateActivity.this.mContext);
                        }

                        @Override
                        public void onResponse(CommonResp response) {
                            dismissLoading();

                            // Status 0 is success and status 2 is a duplicate name; any other
                            // status shows a generic failure toast.
                            if(response.status == 0){
                                RunGroupEventCreateActivity.this.showToast("活动赛事成功");
                                // The success toast is shown first, and navigation follows 500 ms
                                // later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        // CLEAR_TOP with SINGLE_TOP reuses an existing
                                        // RunGroupDetailActivity in the task and removes the
                                        // screens above it, rather than stacking a new copy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(RunGroupEventCreateActivity.this.mContext,RunGroupDetailActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                },500);


                            } else if(response.status == 2){
                                RunGroupEventCreateActivity.this.showToast("赛事名称重复，请重新设置");
                            }else{
                                RunGroupEventCreateActivity.this.showToast("赛事创建失败，请稍后再试");
                            }
                        }
                    });

                }
            }
        }
    }


    /**
     * Opens a date-time dialog for the row with the given view id. The dialog is preset to the
     * time already chosen for that row, or to now, both in seconds.
     */
    private void onTimePickAction(final int id)
    {
        final NeuDatePickDialog datePickDialog = new NeuDatePickDialog(this);
        if(id == R.id.rel_start_time&&mEventCreateRequest.startTime!=0L)
        {
            //修改时显示之前已选择的时间
            datePickDialog.setTime(mEventCreateRequest.startTime);
        }
        else if(id == R.id.rel_end_time&&mEventCreateRequest.stopTime!=0L)
        {
            //修改时显示之前已选择的时间
            datePickDialog.setTime(mEventCreateRequest.stopTime);
        }
        else
        {
            // 首次选择时默认显示当前时间，单位为秒
            datePickDialog.setTime((System.currentTimeMillis() / 1000));

        }
        datePickDialog.setOnDatePickerListener(new NeuDatePickDialog.OnDatePickerListener()
        {
            @Override
            public void onCancle ()
            {
                datePickDialog.dismiss();
            }

            @Override
            public void onDatePick (int year, int month, int day, int hour, int minute)
            {
                String timeShow = DateUtil.getDateFormated(year, month, day, hour, minute);
                // 只精确到分钟
                long time = DateUtil.getDateTime(year, month, day, hour, minute);
                // Only the row that opened the dialog is updated, and its shown text and stored
                // seconds change together.
                if(id == R.id.rel_start_time)
                {

                    txtStartTime.setText(timeShow);
                    mEventCreateRequest.startTime = time;
                }
                else if(id == R.id.rel_end_time)
                {
                    txtEndTime.setText(timeShow);
                    mEventCreateRequest.stopTime = time;
                }
                datePickDialog.dismiss();
            }
        });
        datePickDialog.show();
    }




    /**
     * Opens a number picker preset to the current team count; the allowed range comes from
     * setNumRank.
     */
    protected void onPickTeamCount()
    {
        final NeuNumPickDialog numPickDialog = new NeuNumPickDialog(this);
        numPickDialog.setNumRank(99, 2);
        numPickDialog.setNum(mEventCreateRequest.teams);
        numPickDialog.setOnNumPickListener(new NeuNumPickDialog.OnNumPickListener()
        {
            // Cancelling leaves the team count as it was.
            @Override
            public void onCancle ()
            {

            }

            @Override
            public void onNumPick (float num)
            {
                // The picker returns a float that is truncated here, so 4.0 becomes 4.
                mEventCreateRequest.teams = (int) num;
                txtTeamCount.setText(String.valueOf((int) num));
            }
        });
        numPickDialog.show();
    }

}
