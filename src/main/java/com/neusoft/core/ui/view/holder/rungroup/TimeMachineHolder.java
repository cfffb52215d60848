/*
 * Binds one month of a club timeline: happiness score, activity and welfare scores, member count
 * and mileage from last to current value, and the counts of offline activities and events. setData
 * stores the position and entry before calling isShowDateYear, which reads the adapter's list to
 * decide whether this row starts a new year. Tapping the reminder image opens the happiness
 * explanation dialog.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ClubTimeLineEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.TimeMachineAdapter;
import com.neusoft.core.ui.dialog.rungroup.HappinessAssessDialog;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.widget.NeuImageView;

public class TimeMachineHolder extends ViewHolder<ClubTimeLineEntity.TimeLineList> implements View.OnClickListener {

    private TimeMachineAdapter myAdapter;
    private ClubTimeLineEntity.TimeLineList timeLineList;
    /**
     * Saved by setData so isShowDateYear can look at this row and the one before it in the
     * adapter's list.
     */
    private int position;

    public TimeMachineHolder(Context context, TimeMachineAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listview_time_machine);
    }

    @Override
    protected void initViewHolder() {
        viewDivider = findViewById(R.id.view_divider);
        txtDateYear = (TextView) findViewById(R.id.txt_date_year);
        txtHappiness = (TextView) findViewById(R.id.txt_happiness);
        imgReminder = (NeuImageView) findViewById(R.id.img_reminder);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtOrgnize = (TextView) findViewById(R.id.txt_orgnize);
        txtWelfare = (TextView) findViewById(R.id.txt_welfare);
        txtMember = (TextView) findViewById(R.id.txt_member);
        txtMileage = (TextView) findViewById(R.id.txt_mileage);
        txtOfflineAct = (TextView) findViewById(R.id.txt_offline_act);
        txtOnlineEve = (TextView) findViewById(R.id.txt_online_eve);

        imgReminder.setOnClickListener(this);
    }

    @Override
    public void setData(int position, ClubTimeLineEntity.TimeLineList data) {
        // Must be set before isShowDateYear runs, since that method reads this.position.
        this.position = position;
        this.timeLineList = data;
        isShowDateYear();

        txtHappiness.setText("幸福指数：" + data.getHappinessIndex() + "分");
        txtTime.setText(data.getMonth() + "月");
        txtOrgnize.setText("活动评分：" + data.getOrgnizeIndex());
        txtWelfare.setText("福利评分：" + data.getWelfareIndex());
        // Shows the last count, then "—〉", then the current count.
        txtMember.setText("成员人数：" + data.getLastMemberCount() + "人—〉" + data.getCurMemberCount() + "人");
        // Both mileage values go through RunDataFormatUtil.getLengthFormate, and "Km" is added
        // after each.
        txtMileage.setText("训练里程：" + RunDataFormatUtil.getLengthFormate(data.getLastTotalMileage()) + "Km—〉" + RunDataFormatUtil.getLengthFormate(data.getCurTotalMileage()) + "Km");
        txtOfflineAct.setText("线下活动：" + data.getOffLineActCount() + "场");
        txtOnlineEve.setText("赛事：" + data.getOnLineActCount() + "场");
    }

    private void isShowDateYear() {
        // The year comes from the adapter's list at the saved position, not from the data
        // parameter.
        String currentDate = myAdapter.getData().get(position).getYear();
        // Default for a row: show the year header and hide the divider; both are set every time
        // because rows are recycled.
        txtDateYear.setVisibility(View.VISIBLE);
        txtDateYear.setText(currentDate + "年");
        viewDivider.setVisibility(View.GONE);
        // The first row always keeps its year header. A later row swaps the header for the divider
        // when the previous row has the same year, so years A, A, B give a header, a divider, then
        // a header.
        if (position - 1 >= 0) {
            String preDate = myAdapter.getData().get(position - 1).getYear();
            if (preDate.equals(currentDate)) {
                viewDivider.setVisibility(View.VISIBLE);
                txtDateYear.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_reminder) {
            // The cast needs the holder's context to be a BaseActivity; any other context throws
            // ClassCastException here.
            HappinessAssessDialog.show(((BaseActivity) mContext).getSupportFragmentManager());
        }
    }

    private View viewDivider;
    private TextView txtDateYear, txtHappiness, txtTime, txtOrgnize, txtWelfare, txtMember, txtMileage, txtOfflineAct, txtOnlineEve;
    private NeuImageView imgReminder;
}
