/*
 * Shows the sign-in statistics of one club activity in an expandable list with pull-to-refresh.
 * The intent's from_type chooses between two modes. In single mode it shows the activity name and
 * the overall sign rate. In repeat mode it reads a "start-end" date range from the name extra and
 * loads the entries for that range. The first load and each later pull-to-refresh go through the
 * same fromType branch. Every response closes the loading dialog and the refresh header before the
 * data is checked. Tapping the rate text opens a dialog that explains it.
 */
package com.neusoft.core.ui.activity.rungroup.act.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.ActSignCountAdapter;
import com.neusoft.core.ui.dialog.rungroup.RateExplainDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;

/**
 * 俱乐部活动统计
 */

public class ActSignCountActivity extends BaseActivity {

    private PtrFrameLayout ptrMain;
    private ExpandableListView expandSignCount;
    private ActSignCountAdapter expandAdapter;
    private TextView txtSignRate;
    private RelativeLayout relativeSingleAct;
    private TextView txtSingleTitle;
    private LinearLayout linearRepeatAct;
    private TextView txtSecondTitle;

    /**
     * 0 means a single activity and any other value a repeat activity; it decides both the layout
     * and which request is used.
     */
    private int fromType = 0;
    /**
     * For a single activity this is the title; for a repeat activity it holds the "start-end" date
     * range.
     */
    private String nameStr;
    private long activityId;
    /**
     * startDate and endDate are filled only in repeat mode and are used only by requestDataRepeat.
     */
    private String startDate;
    private String endDate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_act_sign_count);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        expandSignCount = (ExpandableListView) findViewById(R.id.expand_sign_count);
        relativeSingleAct = (RelativeLayout) findViewById(R.id.relative_single_act);
        txtSingleTitle = (TextView) findViewById(R.id.txt_single_title);
        txtSignRate = (TextView) findViewById(R.id.txt_sign_rate);
        linearRepeatAct = (LinearLayout) findViewById(R.id.linear_repeat_act);
        txtSecondTitle = (TextView) findViewById(R.id.txt_second_title);
        txtSignRate.setOnClickListener(this);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // A pull-to-refresh uses the same branch as autoRefresh but shows no loading dialog,
        // because the refresh header is already visible.
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //判断是否重复活动
                if (fromType == 0) {
                    requestData();
                } else {
                    requestDataRepeat();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("签到统计");
        expandAdapter = new ActSignCountAdapter(mContext);
        expandSignCount.setAdapter(expandAdapter);
        expandSignCount.setGroupIndicator(null);
        // When there are no extras, no mode is set up and no data is requested, so the list stays
        // empty.
        if (null != getIntent().getExtras()) {
            fromType = getIntent().getExtras().getInt("from_type", 0);
            nameStr = getIntent().getExtras().getString("name");
            activityId = getIntent().getExtras().getLong("act_id", 0);

            // The adapter gets the mode as well, so it can lay out single and repeat data
            // differently.
            expandAdapter.setRepeatType(fromType);
            if (fromType == 0) {
                relativeSingleAct.setVisibility(View.VISIBLE);
                txtSingleTitle.setText(nameStr);
                linearRepeatAct.setVisibility(View.GONE);
            } else {
                relativeSingleAct.setVisibility(View.GONE);
                linearRepeatAct.setVisibility(View.VISIBLE);
                // The range is split on "-" and the first two pieces are used; for example,
                // "20170101-20170107" gives a start of "20170101" and an end of "20170107". A
                // value without "-" fails at index 1.
                startDate = nameStr.split("-")[0];
                endDate = nameStr.split("-")[1];
                txtSecondTitle.setText(DateUtil.formatDate(startDate) + "--" + DateUtil.formatDate(endDate));
            }
            autoRefresh();
        }
    }

    private void autoRefresh() {
        // The loading dialog is shown only for this first load.
        showLoadingDialog();
        //判断是否重复活动
        if (fromType == 0) {
            requestData();
        } else {
            requestDataRepeat();
        }

    }

    private void requestData() {
        HttpRunGroupApi api = new HttpRunGroupApi(mContext);
        api.getActAppointAndSignList("", activityId, 0, 400, "0", 0, false, new HttpResponeListener<ActAppointAndSignEntity>() {
            @Override
            public void responeData(ActAppointAndSignEntity response) {
                // The loading dialog and pull-to-refresh header close on any answer, failed or not.
                dismissLoadingDialog();
                dismissDialog();
                ptrMain.refreshComplete();
                if (response != null && response.getStatus() == 0) {
                    // Only single mode shows the sign rate; the repeat branch fills the list and
                    // leaves the rate text unchanged.
                    txtSignRate.setText(StringUtil.getPercent(response.getSignRate(), 1d));
                    // The list is passed to addData together with the ExpandableListView, so the
                    // adapter can work with the view directly.
                    expandAdapter.addData(response.getList(), expandSignCount);
                }
            }
        });
    }

    //重复活动请求数据
    private void requestDataRepeat() {
        HttpRunGroupApi api = new HttpRunGroupApi(mContext);
        api.getActAppointAndSignListByDate(activityId, startDate, endDate, false, new HttpResponeListener<ActAppointAndSignEntity>() {
            @Override
            public void responeData(ActAppointAndSignEntity response) {
                dismissLoadingDialog();
                dismissDialog();
                ptrMain.refreshComplete();
                if (response != null && response.getStatus() == 0) {
                    // Repeat data uses addRepeatData rather than addData, which matches the repeat
                    // type set on the adapter in initData.
                    expandAdapter.addRepeatData(response.getList(), expandSignCount);
                }
            }
        });
    }

    /**
     * Calls the BaseActivity version of dismissLoadingDialog.
     */
    private void dismissDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_sign_rate:
                Bundle bundle = new Bundle();
                // The dialog text is passed under "rate_explain_dialog_content", and its value
                // comes from the sign-rate explanation string resource.
                bundle.putString("rate_explain_dialog_content", getResources().getString(R.string.rate_explain_dialog_sign));
                RateExplainDialog.show(getSupportFragmentManager(), bundle);
                break;
            default:
                break;
        }
    }
}
