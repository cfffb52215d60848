/*
 * Binds one offline run activity from the list into a row of text views and builds a line of
 * actions the user may take now. The action line depends on two roles: the list-wide role read
 * from the adapter, which picks the manager, member or hidden branch, and the per-activity role on
 * the data, which tells whether this user signed up. A repeatDay of "0" marks a single activity
 * shown with a full date. Any other value is a set of weekday digits, shown through RunGroupUtil
 * with only the time. Start times are compared in seconds against the device clock.
 */
package com.neusoft.core.ui.view.holder.rungroup.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.detail.AllOfflineActEntity;
import com.neusoft.core.ui.adapter.rungroup.detail.AllOfflineActAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.RunGroupUtil;

/**
 * 描述：线下活动列表Holder
 */
public class AllOfflineActHolder extends ViewHolder<AllOfflineActEntity.OffLineActivityListBean> {

    private TextView txtActName;// 约跑名称
    private TextView txtActDist;// 约跑公里数
    private TextView txtActMember;// 预约/报名 人数
    private TextView txtActTime;// 约跑日期
    private TextView txtActLocation;// 约跑地址
    private TextView txtActDo;// 签到,评分,上传照片

    /**
     * Typed reference to the adapter, used by setData to read the list-wide role on every bind.
     */
    private AllOfflineActAdapter myAdapter;

    public AllOfflineActHolder(Context context, AllOfflineActAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listview_all_offline_act);
    }

    @Override
    protected void initViewHolder() {
        // These ids are looked up in the layout chosen in preparedHolder.
        txtActName = (TextView) findViewById(R.id.txt_act_name);
        txtActDist = (TextView) findViewById(R.id.txt_act_dist);
        txtActMember = (TextView) findViewById(R.id.txt_act_member);
        txtActTime = (TextView) findViewById(R.id.txt_act_time);
        txtActLocation = (TextView) findViewById(R.id.txt_act_location);
        txtActDo = (TextView) findViewById(R.id.txt_act_do);
    }

    @Override
    public void setData(int position, AllOfflineActEntity.OffLineActivityListBean data) {
        txtActName.setText(data.getName());
        // Distance is divided by 1000 before formatting, so a value of 5000 is passed to
        // format2decimal as 5.0.
        txtActDist.setText(DecimalUtil.format2decimal(data.getDistance() / 1000d) + "km");
        // getRepeatDay must not be null, since equals is called on it; "0" selects the sign-up
        // labels and full date, any other value the appointment labels and weekday text.
        if (data.getRepeatDay().equals("0")) {
            txtActMember.setText("报名人数：" + data.getMemberCount() + "人");
            txtActTime.setText(DateUtil.formatDate(data.getStartTime(), "yyyy/MM/dd HH:mm"));
        } else {
            txtActMember.setText("预约人数：" + data.getMemberCount() + "人");
            txtActTime.setText(RunGroupUtil.getActRepeatDay(data.getRepeatDay())
                    + " " + DateUtil.formatDate(data.getStartTime(), "HH:mm"));
        }
        txtActLocation.setText(data.getLocation());
        // Role -1 from the adapter hides the action line altogether; 1 and 2 take the manager
        // branch and every other value the member branch.
        if (myAdapter.getRole() == -1) {
            txtActDo.setVisibility(View.GONE);
        } else {
            String str = "";
            txtActDo.setVisibility(View.VISIBLE);
            // Seconds since the epoch, the unit startTime is compared in; 24 * 60 * 60 is one day
            // in seconds. Example: startTime 100000 and currTime 20000 give a window start of
            // 13600, so the second test matches and the label is 签到.
            long currTime = System.currentTimeMillis() / 1000;// 当前时间
            if (myAdapter.getRole() == 1 || myAdapter.getRole() == 2) {
                // 跑团负责人/管理员
                if (data.getRepeatDay().equals("0")) {
                    // 单次活动
                    if (currTime < data.getStartTime() - 24 * 60 * 60) {
                        // 当前时间 小于 开始时间-1天
                        str = "";
                    } else if (currTime > data.getStartTime() - 24 * 60 * 60
                            && currTime < data.getStartTime()) {
                        // 开始时间-1天 < 当前时间 < 开始时间   签到
                        str = "签到";
                    } else if (currTime > data.getStartTime()
                            && data.getActStatus() != 3 ) {
                        // 开始时间 < 当前时间 < 结束时间    签到 结束
                        str = "签到   结束";
                    } else {
                        // Reached once the activity has started and actStatus is 3.
                        str = "上传照片";
                    }
                } else {
                    // 预约活动
                    int weekDay = DateUtil.getWeekDay(currTime);
                    // contains matches the weekday digit anywhere in the string, e.g. repeatDay
                    // "135" matches weekDay 3 but not 2.
                    if (data.getRepeatDay().contains(weekDay + "")) {
                        // 当前日   签到 上传照片
                        str = "签到   上传照片";
                    } else {
                        str = "上传照片";
                    }
                }
            } else {
                // data.getRole() here is the user's own sign-up state for this activity, separate
                // from the adapter role.
                if (data.getRepeatDay().equals("0")) {
                    // 单次活动
                    if (data.getRole() == -1) {
                        // 未报名
                        str = "报名";
                        // A finished activity (status 3) offers no sign-up, so the label is
                        // cleared.
                        if (data.getActStatus() == 3) {
                            str = "";
                        }

                    } else {
                        // When status is 3 and the user never signed in, str stays empty and only
                        // the prefix is shown.
                        if (data.getActStatus() == 3) {
                            // 已结束
                            if (data.getIsSigned() == 1) {
                                // 已签到
                                str = "评分   上传照片";
                            }
                        } else if (currTime < data.getStartTime() - 24 * 60 * 60) {
                            // 当前时间 小于 开始时间-1天
                            str = "";
                        } else {
                            // From one day before the start until the activity ends, the user is
                            // offered sign-in until isSigned is 1, then rating and photo upload.
                            if (data.getIsSigned() == 1) {
                                // 已签到
                                str = "评分   上传照片";
                            } else {
                                // 未签到
                                str = "签到";
                            }
                        }
                    }
                } else {
                    // 预约活动
                    str = "预约";
                    // The weekday test uses isTodaySign rather than isSigned, so sign-in is
                    // offered again on each matching weekday.
                    int weekDay = DateUtil.getWeekDay(currTime);
                    if (data.getRepeatDay().contains(weekDay + "")) {
                        // 当前日
                        if (data.getIsTodaySign() == 0) {
                            // 当日未签到
                            str = "预约   签到";
                        } else {
                            str = "预约";
                        }
                    }
                    // isSigned adds rating and upload whether or not today is a matching day.
                    if (data.getIsSigned() == 1) {
                        // 已签到
                        str = str + "   评分   上传照片";
                    }
                }
            }
            // The prefix is always shown, even when str is empty.
            txtActDo.setText("现在你可以:   " + str);
        }
    }
}
