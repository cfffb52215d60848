/*
 * A home-screen card for one event the user has entered, showing its name, the latest unread
 * notice and one of three states: a refund-policy panel with time left, a day/hour/minute
 * countdown, or a text status. Both constructors inflate the card into itself and look up its
 * children, so setData can be called straight after construction. Millisecond timestamps are
 * divided by 1000 before each DateUtil call. After the ignore icon updates a notice, updateNotice
 * re-runs itself to show the next notice returned or the placeholder text.
 */
package com.neusoft.core.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.EventsUrlConst;
import com.neusoft.core.entity.home.HomeUserEventResp;
import com.neusoft.core.ui.activity.events.EventsTopicDetailActivity;
import com.neusoft.core.ui.activity.events.EventsWeexActivity;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.events.db.EventsNotice;
import com.neusoft.events.db.utils.EventsDBHelper;

public class HomeEventItemView extends LinearLayout {

    protected TextView txtEventName;
    protected TextView txtEventStatus;
    protected LinearLayout viewEventCountdown;
    protected TextView txtDay;
    protected TextView txtHour;
    protected TextView txtMinute;
    protected LinearLayout viewEventPolicy;
    protected TextView txtLeftTime;
    protected TextView txtPolicy;
    protected TextView txtNotice;
    protected ImageView imgIgnore;

    /**
     * Must run after inflation; before it, the lookups would find no children and the fields would
     * stay null.
     */
    private void assignViews() {
        txtEventName = (TextView) findViewById(R.id.txt_event_name);
        txtEventStatus = (TextView) findViewById(R.id.txt_event_status);
        viewEventCountdown = (LinearLayout) findViewById(R.id.view_event_countdown);
        txtDay = (TextView) findViewById(R.id.txt_day);
        txtHour = (TextView) findViewById(R.id.txt_hour);
        txtMinute = (TextView) findViewById(R.id.txt_minute);
        viewEventPolicy = (LinearLayout) findViewById(R.id.view_event_policy);
        txtLeftTime = (TextView) findViewById(R.id.txt_left_time);
        txtPolicy = (TextView) findViewById(R.id.txt_policy);
        txtNotice = (TextView) findViewById(R.id.txt_notice);
        imgIgnore = (ImageView) findViewById(R.id.img_ignore);
    }

    public HomeEventItemView(Context context) {
        // Delegates with null attributes, so both constructors inflate and bind the same way.
        this(context, null);
    }

    public HomeEventItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
         // Inflating with this as the root attaches the layout's views as children, which is what
         // lets assignViews find them.
         LayoutInflater.from(getContext()).inflate(R.layout.view_home_event, this);
         assignViews();
    }

    public void setData(final HomeUserEventResp.UserEnrollCmpt cmpt) {
        txtEventName.setText(StringUtil.getText(cmpt.cmptName));
        updateNotice(cmpt.cmptId);
        // The policy panel wins only when the enrolment was created today and its status is 1;
        // otherwise the start-time branches decide.
        if (DateUtil.isToday(cmpt.insCreateTime / 1000) && cmpt.status == 1) {
            txtEventStatus.setVisibility(View.GONE);
            viewEventCountdown.setVisibility(View.GONE);
            viewEventPolicy.setVisibility(View.VISIBLE);
            // The time left is the seconds value from getDate(1) minus the current time in
            // seconds, formatted by timeFormate.
            long time = DateUtil.getDate(1) - (System.currentTimeMillis() / 1000);
            txtLeftTime.setText("还剩 " + TimeUtil.timeFormate(time));
            txtPolicy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), EventsWeexActivity.class);
                    Bundle bundle = new Bundle();
                    // Parameters begin with an ampersand, so confirmRefund must already carry a
                    // query part for this URL to stay well formed.
                    String url = EventsUrlConst.confirmRefund + "&userId=" + UserUtil.getUserId() + "&guserId="
                            + cmpt.userId + "&insId=" + cmpt.id + "&userMapId=" + cmpt
                            .userMapId + "&applyId=" + cmpt.orderId;
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });
        } else {
            // Countdown branch: the start is still ahead and getDaySpace reports at least one day
            // between now and the start.
            if (System.currentTimeMillis() < cmpt.startTime && DateUtil.getDaySpace(System.currentTimeMillis() / 1000, cmpt.startTime / 1000) > 0) {
                txtEventStatus.setVisibility(View.GONE);
                viewEventCountdown.setVisibility(View.VISIBLE);
                viewEventPolicy.setVisibility(View.GONE);
                // Example: 90061 s left. If getDay gives 1, the hour comes from 90061 − 86400 =
                // 3661 s and the minute from 3661 − 3600 = 61 s. The 24L and 60L literals keep
                // these products in long arithmetic.
                long time = (cmpt.startTime - System.currentTimeMillis()) / 1000;
                int day = TimeUtil.getDay(time);
                int hour = TimeUtil.getHour(time - day * 24L * 60 * 60);
                int minute = TimeUtil.getMinute(time - day * 24L * 60 * 60 - hour * 60L * 60);
                // Single digits are zero-padded, so 5 shows as "05" while 12 stays "12".
                txtDay.setText(day < 10 ? ("0" + day) : ("" + day));
                txtHour.setText(hour < 10 ? ("0" + hour) : ("" + hour));
                txtMinute.setText(minute < 10 ? ("0" + minute) : ("" + minute));
            } else if (DateUtil.getDaySpace(System.currentTimeMillis() / 1000, cmpt.startTime / 1000) == 0) {
                txtEventStatus.setVisibility(View.VISIBLE);
                viewEventCountdown.setVisibility(View.GONE);
                viewEventPolicy.setVisibility(View.GONE);
                txtEventStatus.setText("进行中");
            } else if (System.currentTimeMillis() > cmpt.startTime && DateUtil.getDaySpace(System.currentTimeMillis() / 1000, cmpt.startTime / 1000) > 0) {
                txtEventStatus.setVisibility(View.VISIBLE);
                viewEventCountdown.setVisibility(View.GONE);
                viewEventPolicy.setVisibility(View.GONE);
                txtEventStatus.setText("已结束");
            }
        }
    }

    private void updateNotice(final int cmptId) {
        // A null result means this event has no unread notice to show.
        final EventsNotice notice = EventsDBHelper.getEventsNoticeDao().loadLatestUnreadEventNotice(cmptId);
        if (notice == null) {
            txtNotice.setText("暂无通知");
            imgIgnore.setVisibility(GONE);
            // Clearing the listener makes the placeholder text inert, even if an earlier call had
            // set a listener on it.
            txtNotice.setOnClickListener(null);
        } else {
            imgIgnore.setVisibility(VISIBLE);
            txtNotice.setText(StringUtil.getText(notice.getContent()));
            imgIgnore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 is saved and the card reloads at once, showing whatever
                    // loadLatestUnreadEventNotice now returns, or the placeholder if it returns
                    // null.
                    notice.setStatus(1);
                    EventsDBHelper.getEventsNoticeDao().update(notice);
                    updateNotice(cmptId);
                }
            });
            txtNotice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EventsTopicDetailActivity.class);
                    // The id is unboxed with intValue, which throws if the stored cmptId is null;
                    // it is sent under the topic_id key.
                    intent.putExtra("topic_id", notice.getCmptId().intValue());
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
