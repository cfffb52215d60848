/*
 * Lets the user edit an existing run-group activity by reusing the create screen and its fields.
 * initData parses the activity detail from JSON in the intent and chooses single or repeat mode
 * from repeatDay. It then builds the request and keeps a clone of it before fillData copies the
 * values into the form. onFinishAction sends the edit call only when the request no longer equals
 * that clone. On success it returns RESULT_OK and closes the screen.
 */
package com.neusoft.core.ui.activity.rungroup.act;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.ActivityCreateRequest;
import com.neusoft.core.entity.rungroup.RunGroupActDetail;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;

public class RunGroupActEditActivity extends RunGroupActCreateActivity {

    public static final String INTENT_ACT_DETAIL = "intent_act_detail";
    /**
     * Server id of the activity being edited; it is passed to the edit call rather than stored in
     * the request.
     */
    private int mActId;

    /**
     * Snapshot of the request as it was loaded; onFinishAction compares it with the edited request
     * to find out whether anything changed.
     */
    private ActivityCreateRequest mActEditRequest;

    @Override
    protected void initData(Bundle savedInstance) {
        RunGroupActDetail mRunGroupActDetail = new Gson().fromJson(getIntent().getStringExtra(INTENT_ACT_DETAIL), RunGroupActDetail.class);
        mClubId = mRunGroupActDetail.club.clubId;
        mActId = mRunGroupActDetail.actId;
        mActCreateRequest = new ActivityCreateRequest();
        // A repeatDay of "0" selects single mode, which hides the together-time and repeat rows;
        // any other value selects repeat mode and hides the start-time row instead.
        if (mRunGroupActDetail.repeatDay.equals("0")) {
            initTitle("单次线下活动编辑");
            this.mType = 0;
            relTogetherTime.setVisibility(View.GONE);
            relRepeat.setVisibility(View.GONE);
        } else {
            initTitle("重复线下活动编辑");
            this.mType = 1;
            relStartTime.setVisibility(View.GONE);
        }
        mActCreateRequest = RunGroupUtil.createActCreatRequest(mClubId, mRunGroupActDetail);
        // The clone is taken before fillData and before any user input, so it keeps the original
        // values.
        mActEditRequest = mActCreateRequest.clone();
        fillData();
    }

    private void fillData() {
        //活动主题
        edtName.setText(mActCreateRequest.name);
        //设置重复提醒
        txtRepeat.setText(RunGroupUtil.getRepeatDaySet(mActCreateRequest.repeatDay));

        //活动地点
        edtLocation.setText(mActCreateRequest.tarLocation);
        if (!ObjectUtil.isNullOrEmpty(mActCreateRequest.mapAddress)) {
            txtMapLocation.setText(mActCreateRequest.mapAddress);
        }
        //开始时间
        if (mType == 0) {
            // Single mode shows the full start date and time, while repeat mode shows only the
            // time of day, because the date recurs.
            txtStartTime.setText(DateUtil.formatDate(mActCreateRequest.startTime, "yyyy年MM月dd日HH:mm"));
        } else {
            txtTime.setText(DateUtil.formatDate(mActCreateRequest.startTime, "HH:mm"));
        }
        //目标里程和配速
        txtTarget.setText(mActCreateRequest.tarMileage / 1000.0 + "km");
        // A pace of 0 means no pace target and is shown as "无".
        txtPace.setText(mActCreateRequest.tarPace == 0 ? "无" : RunDataFormatUtil.getPace(mActCreateRequest.tarPace));
    }

    @Override
    protected void onFinishAction() {
        if (isDataPrepare()) {
            // The check relies on ActivityCreateRequest.equals; when it reports no change, only a
            // toast appears and no request is sent.
            if (mActCreateRequest.equals(mActEditRequest)) {
                showToast("你没有进行任何修改");
            } else {
                HttpRunGroupApi.editRunGroupActivity(mActId, mActCreateRequest, new HttpRequestListener<CommonResp>(
                        CommonResp.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading(mContext);
                    }

                    @Override
                    public void onResponse(CommonResp response) {
                        dismissLoading();
                        // A status of 0 counts as success; a null response or any other status
                        // only shows the failure toast, and the screen stays open.
                        if (null != response && response.status == 0) {
                            showToast("编辑成功");
                            setResult(RESULT_OK);
                            // The 500 ms delay leaves time for the success toast to appear before
                            // the activity closes.
                            finishDelayed(500);
                        } else {
                            showToast("编辑失败");
                        }
                    }
                });
            }
        }
    }


}
