/*
 * Binds one online challenge into a list row: name, member count, team count for team challenges,
 * the start–end range, and a status line. For status 2 the status line shows either the time left
 * before rating closes, when the challenge ended within the last two days, or the user's rank and
 * mileage. Other statuses only toggle its visibility. The end button depends on isEnd alone.
 */
package com.neusoft.core.ui.view.holder.rungroup.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.detail.AllOnlineEventEntity;
import com.neusoft.core.ui.adapter.rungroup.detail.AllOnlineEventAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;

/**
 * 描述：线上挑战列表Holder
 */
public class AllOnlineEventHolder extends ViewHolder<AllOnlineEventEntity.OnLineEventListBean> {
    private TextView txtEventName;// 挑战名称
    private TextView txtEventMember;// 挑战人数
    private TextView txtEventTeam;// 挑战小组数
    private TextView txtEventTime;// 挑战时间段
    private TextView txtEventStatus;// 挑战状态
    private Button btnEnd;// 结束
    private AllOnlineEventAdapter myAdapter;

    public AllOnlineEventHolder(Context context, AllOnlineEventAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listview_all_online_event);
    }

    @Override
    protected void initViewHolder() {
        txtEventName = (TextView) findViewById(R.id.txt_event_name);
        txtEventMember = (TextView) findViewById(R.id.txt_event_member);
        txtEventTeam = (TextView) findViewById(R.id.txt_event_team);
        txtEventTime = (TextView) findViewById(R.id.txt_event_time);
        txtEventStatus = (TextView) findViewById(R.id.txt_event_status);
        btnEnd = (Button) findViewById(R.id.btn_end);
    }

    @Override
    public void setData(int position, AllOnlineEventEntity.OnLineEventListBean data) {
        txtEventName.setText(data.getName());
        txtEventMember.setText(data.getMemberCount() + "人");
        if (data.getType() == 0) {
            // 线上 - 个人 隐藏 挑战小组数
            txtEventTeam.setVisibility(View.GONE);
        } else {
            // Both branches set visibility, so the team count shown on a bind depends only on the
            // current data's type.
            txtEventTeam.setVisibility(View.VISIBLE);
            txtEventTeam.setText(data.getGroupCount() + "组");
        }
        txtEventTime.setText(DateUtil.formatDate(data.getStartTime(), "yyyy-MM-dd HH:mm")
                + " - " + DateUtil.formatDate(data.getEndTime(), "yyyy-MM-dd HH:mm"));
        if (data.getStatus() == 2) {
            txtEventStatus.setVisibility(View.VISIBLE);
            // Uses the server-supplied currTime rather than the device clock; both values are in
            // seconds, and 2 * 24 * 60 * 60 is 172800 seconds, two days.
            long differTime = data.getCurrTime() - data.getEndTime();
            if (data.getIsEnd() == 1 && differTime <= 2 * 24 * 60 * 60) {
                // 结束2天内，显示评价关闭剩余时间
                long time = (2 * 24 * 60 * 60 - differTime) / 60;
                String strTime;
                // Hours are truncated, so 119 minutes shows as 1小时.
                if (time >= 60) {
                    strTime = (int)(time / 60) + "小时";
                } else {
                    strTime = (int)time + "分钟";
                }
                Drawable dabStop = mContext.getResources().getDrawable(R.drawable.icon_detail_event_stop);
                // setCompoundDrawables draws the drawable within its own bounds, so they must be
                // set first or the icon has no size; the join icon below needs the same step.
                dabStop.setBounds(0, 0, dabStop.getMinimumWidth(), dabStop.getMinimumHeight());
                txtEventStatus.setCompoundDrawables(dabStop, null, null, null);
                // Padding is in pixels.
                txtEventStatus.setCompoundDrawablePadding(10);
                txtEventStatus.setText("评价关闭:\n" + strTime + "后");
            } else {
                Drawable dab = mContext.getResources().getDrawable(R.drawable.icon_detail_event_join);
                dab.setBounds(0, 0, dab.getMinimumWidth(), dab.getMinimumHeight());
                txtEventStatus.setCompoundDrawables(dab, null, null, null);
                txtEventStatus.setCompoundDrawablePadding(10);
                // Mileage is divided by 1000 before formatting, so 5000 is passed to
                // format2decimal as 5.0.
                txtEventStatus.setText("排名：NO." + data.getNo() + "  里程：" + DecimalUtil.format2decimal(data.getMileage() / 1000d) + "km");
            }
        } else {
            // A view hidden here is made visible again when it is rebound with status 2.
            txtEventStatus.setVisibility(data.getIsEnd() == 0 ? View.VISIBLE : View.GONE);
        }
        // isEnd 0 hides the end button; any other value shows it.
        btnEnd.setVisibility(data.getIsEnd() == 0 ? View.GONE : View.VISIBLE);
    }
}
