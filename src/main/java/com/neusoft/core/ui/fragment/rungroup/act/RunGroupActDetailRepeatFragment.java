/*
 * Shows the detail of a run-group activity that repeats on chosen weekdays, extending the
 * single-activity screen with a row of weekday checkboxes and a two-week grid of day cells.
 * initView adds the grid, its adapter and the seven checkboxes on top of the parent's views.
 * initData then copies the activity's repeatDay digits into the checkboxes and hands the server's
 * timeList to the adapter. The adapter builds fourteen consecutive days, matches each one to
 * timeList by its yyyyMMdd string and draws role-specific actions. Member taps send appoint or
 * cancel requests and patch the local day state on success, while admin taps open the appointment
 * list for that date.
 */
package com.neusoft.core.ui.fragment.rungroup.act;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rungroup.RunGroupActDetail;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.rungroup.act.AppointUserActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.RunGroupUtil;
import com.neusoft.core.utils.UItools;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses the parent's base info and action views, adding the repeat checkboxes, the two-week grid
 * and the booking range label.
 */
public class RunGroupActDetailRepeatFragment extends RunGroupActDetailSingleFragment {
    private GridView gvReapeat;
    protected CheckBox cbx1;
    protected CheckBox cbx2;
    protected CheckBox cbx3;
    protected CheckBox cbx4;
    protected CheckBox cbx5;
    protected CheckBox cbx6;
    protected CheckBox cbx7;
    protected TextView txtTimeRepeat;

    private ActRepeatDayAdapter mActRepeatDayAdapter;
    /**
     * Weekday digits 1 to 7 copied from the detail; the adapter reads this outer field while
     * building its days, so it must be set before the adapter runs.
     */
    private String mRepeatDay = "";
    /**
     * Filled in cbx_1 to cbx_7 order, so the checkbox at index i stands for digit i+1 in
     * mRepeatDay.
     */
    protected List<CheckBox> mWeekCbxList = new ArrayList<CheckBox>();

    /**
     * Packs the detail and id into the fragment arguments, which Android keeps when the fragment
     * is recreated.
     */
    public static RunGroupActDetailRepeatFragment newInstance(RunGroupActDetail mActDetail, long mActId) {
        RunGroupActDetailRepeatFragment actFragment = new RunGroupActDetailRepeatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_act_detail", mActDetail);
        bundle.putLong("arg_act_id", mActId);
        actFragment.setArguments(bundle);
        return actFragment;
    }

    /**
     * 设置主布局
     */
    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_group_act_repeat_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        gvReapeat = (GridView) findViewById(R.id.gv_repeat);
        // The adapter and the checkbox list must exist before initData calls setRepeatInfos, which
        // writes into both.
        mActRepeatDayAdapter = new ActRepeatDayAdapter(getActivity());
        gvReapeat.setAdapter(mActRepeatDayAdapter);
        txtTimeRepeat = (TextView) findViewById(R.id.txt_time_repeat);
        cbx1 = (CheckBox) findViewById(R.id.cbx_1);
        mWeekCbxList.add(cbx1);
        cbx2 = (CheckBox) findViewById(R.id.cbx_2);
        mWeekCbxList.add(cbx2);
        cbx3 = (CheckBox) findViewById(R.id.cbx_3);
        mWeekCbxList.add(cbx3);
        cbx4 = (CheckBox) findViewById(R.id.cbx_4);
        mWeekCbxList.add(cbx4);
        cbx5 = (CheckBox) findViewById(R.id.cbx_5);
        mWeekCbxList.add(cbx5);
        cbx6 = (CheckBox) findViewById(R.id.cbx_6);
        mWeekCbxList.add(cbx6);
        cbx7 = (CheckBox) findViewById(R.id.cbx_7);
        mWeekCbxList.add(cbx7);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        // Called after the parent's initData and depends on the views created in initView.
        setRepeatInfos();
    }

    private void setRepeatInfos() {
        // Copied first because the adapter's setRepeatInfos reads mRepeatDay; contains is called
        // on it, so repeatDay must be non-null.
        mRepeatDay = mRunGroupActDetail.repeatDay;
        List<RunGroupActDetail.TimeList> mTimeLists = mRunGroupActDetail.timeList;
        for (int i = 0; i < mWeekCbxList.size(); i++) {
            // A checkbox is ticked when its digit appears anywhere in the string; for example,
            // "135" ticks cbx1, cbx3 and cbx5 and clears the other four.
            mWeekCbxList.get(i).setChecked(mRepeatDay.contains(i + 1 + ""));
        }
        mActRepeatDayAdapter.setRepeatInfos(mTimeLists);
    }


    /**
     * 追加基本信息
     */
    protected void setBaseInfo() {
        super.setBaseInfo();
        // A repeating activity has no single member total, so the count label is hidden and the
        // time label lists the repeat days followed by the start time, e.g. the day text plus "
        // 07:30".
        txtMemberCount.setVisibility(View.GONE);
        txtTime.setText(String.format(getResources().getString(R.string.rungroup_act_time),
                RunGroupUtil.getActRepeatDay(mRunGroupActDetail.repeatDay) + " "
                        + DateUtil.formatDate(mRunGroupActDetail.startTime, "HH:mm")));
    }

    @Override
    protected void setActionInfo() {
        // All action views start hidden, so each branch below only has to reveal what it needs.
        for (View view : actions) {
            view.setVisibility(View.GONE);
        }
        // Club membership is checked before the activity role: a club role of -1 shows an enabled
        // join button and a role of 3 shows a disabled waiting button, and both stop here. A null
        // club skips this gate.
        if (mRunGroupActDetail.club != null) {
            if (mRunGroupActDetail.club.role == -1) {
                btnApplyRungroup.setVisibility(View.VISIBLE);
                btnApplyRungroup.setText("申请加入跑团");
                btnApplyRungroup.setEnabled(true);
                return;
            } else if (mRunGroupActDetail.club.role == 3) {
                btnApplyRungroup.setVisibility(View.VISIBLE);
                btnApplyRungroup.setText("等待跑团验证");
                btnApplyRungroup.setEnabled(false);
                return;
            }
        }
        // Activity role -1 shows no actions, 0 is a plain member and 1 or 2 are managers; any
        // other value leaves everything hidden.
        if (mRunGroupActDetail.role == -1) {
            return;
        } else if (mRunGroupActDetail.role == 0) {
            btnActsign.setVisibility(View.VISIBLE);
            txtTips.setVisibility(View.VISIBLE);
            txtTips.setText("提示：可以由管理员代为签到");
            if (mRunGroupActDetail.isSigned == 1) {
                linAprUp.setVisibility(View.VISIBLE);
                btnAppraise.setVisibility(View.VISIBLE);
                btnUpload.setVisibility(View.VISIBLE);
            }
        } else if (mRunGroupActDetail.role == 1 || mRunGroupActDetail.role == 2) {
            imgEdit.setVisibility(View.VISIBLE);
            // The admin sign-in button appears only if today's weekday digit is in repeatDay; for
            // example, with "135" and a weekday value of 3 it is shown.
            btnActSignAdmin.setVisibility(mRunGroupActDetail.repeatDay.contains(DateUtil.getWeekDay(System.currentTimeMillis() / 1000) + "") ? View.VISIBLE : View.GONE);
            linAprUp.setVisibility(View.VISIBLE);
            // An actStatus of 3 keeps the finish button visible but disabled.
            btnFinish.setEnabled(mRunGroupActDetail.actStatus == 3 ? false : true);
            btnFinish.setVisibility(View.VISIBLE);
            btnUpload.setVisibility(View.VISIBLE);
            txtTips.setVisibility(View.VISIBLE);
            txtTips.setText("提示：结束活动后，下周一开始活动不再进行！");
        }

    }

    /**
     * Turns the timeList into fourteen RepeatTimeEntity days and renders one grid cell per day; it
     * also changes the fragment's sign button while drawing today's cell.
     */
    private class ActRepeatDayAdapter extends CommonAdapter<RepeatTimeEntity> {

        /**
         * Holds exactly 14 entries after setRepeatInfos, with positions 0 to 6 for the first week
         * and 7 to 13 for the second.
         */
        private List<RepeatTimeEntity> mTimes = new ArrayList<RepeatTimeEntity>();

        public ActRepeatDayAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return mTimes.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_repeat_act, null);
                mViewHolder.txtWeek = (TextView) convertView.findViewById(R.id.txt_week);
                mViewHolder.imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
                mViewHolder.linInfo = (LinearLayout) convertView.findViewById(R.id.lin_info);
                mViewHolder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
                mViewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txt_status);
                mViewHolder.txtInfoNull = (TextView) convertView.findViewById(R.id.txt_info_null);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // Positions 0 and 7 start each seven-day row and get the this-week and next-week
            // labels; the rest are made invisible rather than gone, which keeps the cell height
            // equal.
            if (position == 0) {
                mViewHolder.txtWeek.setText("本周");
                mViewHolder.txtWeek.setVisibility(View.VISIBLE);
            } else if (position == 7) {
                mViewHolder.txtWeek.setText("下周");
                mViewHolder.txtWeek.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.txtWeek.setVisibility(View.INVISIBLE);
            }
            final RepeatTimeEntity entity = mTimes.get(position);
            if (entity.isRepeat) {
                mViewHolder.imgStatus.setVisibility(View.VISIBLE);
                mViewHolder.linInfo.setVisibility(View.VISIBLE);
                mViewHolder.txtInfoNull.setVisibility(View.GONE);
                mViewHolder.txtStatus.setTextColor(getResources().getColor(R.color.black));
                mViewHolder.txtCount.setTextColor(getResources().getColor(R.color.white));
                mViewHolder.txtCount.setText(entity.count + "");
                // Today is detected by exact equality with the cell's computed day value, so both
                // values must share the same origin for the today branch to match.
                final long todayTime = DateUtil.getDate(0);
                final long weekTime = entity.time;
                // Members and non-members see past days greyed out with the sign-in text, today's
                // cell drives the sign button, and future days offer booking.
                if (mRunGroupActDetail.role == 0 || mRunGroupActDetail.role == -1) {
                    if (todayTime > weekTime) {
                        mViewHolder.imgStatus.setVisibility(View.GONE);
                        mViewHolder.txtStatus.setText("签到");
                        mViewHolder.txtCount.setTextColor(getResources().getColor(R.color.gray_999999));
                        mViewHolder.txtStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                    } else if (todayTime == weekTime) {
                        mViewHolder.imgStatus.setVisibility(View.GONE);
                        mViewHolder.txtStatus.setText("签到");
                        mViewHolder.txtCount.setTextColor(getResources().getColor(R.color.gray_999999));
                        mViewHolder.txtStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                        // Status 2 means already signed today: the sign button is disabled and
                        // appraise and upload are revealed; any other status enables sign-in.
                        if (entity.status == 2) {
                            btnActsign.setVisibility(View.VISIBLE);
                            linAprUp.setVisibility(View.VISIBLE);
                            btnAppraise.setVisibility(View.VISIBLE);
                            btnUpload.setVisibility(View.VISIBLE);
                            btnActsign.setEnabled(false);
                        } else {
                            btnActsign.setEnabled(true);
                        }
                    } else {
                        // On a future day, status 0 means not booked and shows the orange booking
                        // circle; any other status shows the grey cancel circle.
                        if (entity.status == 0) {
                            mViewHolder.txtStatus.setText("预约");
                            mViewHolder.imgStatus.setBackgroundResource(R.drawable.icon_circle_orange);
                        } else {
                            mViewHolder.txtStatus.setText("取消");
                            mViewHolder.imgStatus.setBackgroundResource(R.drawable.icon_circle_light_gray);
                        }
                    }
                } else {
                    // Managers get a red circle that is hidden on today or past days; on future
                    // days it opens the member list.
                    mViewHolder.imgStatus.setBackgroundResource(R.drawable.icon_circle_red);
                    if (todayTime >= weekTime) {
                        mViewHolder.txtCount.setTextColor(getResources().getColor(R.color.gray_999999));
                        mViewHolder.txtStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                        mViewHolder.txtStatus.setText("签到");
                        mViewHolder.imgStatus.setVisibility(View.GONE);
                    } else {
                        mViewHolder.txtStatus.setText("名单");
                        mViewHolder.imgStatus.setVisibility(View.VISIBLE);
                    }
                }
                // The listener is set again on every render because convertView is recycled; it
                // captures this cell's entity and weekTime, and it can only be tapped where the
                // circle is visible, which means future days.
                mViewHolder.imgStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRunGroupActDetail.role == 0 || mRunGroupActDetail.role == -1) {
                            if (entity.status == 0) {
                                // The entity status chooses the request: 0 books the day, and
                                // anything else cancels the booking, both keyed by the yyyyMMdd
                                // timeDesc.
                                appointActivity(mActId, entity.timeDesc);
                            } else {
                                cancelAppointActivity(mActId, entity.timeDesc);
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent_activity_id", mRunGroupActDetail.actId);
                            bundle.putLong("intent_activity_date", weekTime);
                            startActivity(getActivity(), AppointUserActivity.class, bundle);
                        }
                    }
                });
            } else {
                // Days that are not in repeatDay show only the placeholder text and have no
                // clickable circle.
                mViewHolder.imgStatus.setVisibility(View.GONE);
                mViewHolder.linInfo.setVisibility(View.GONE);
                mViewHolder.txtInfoNull.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private void appointActivity(long mActId, final String timeDesc) {
            // A missing club is treated as in setActionInfo and does not block the request.
            if (mRunGroupActDetail.club != null && mRunGroupActDetail.club.role == -1) {
                UItools.showDialogToast(getActivity(), "请先加入跑团");
            } else {
                HttpRunGroupApi.appointAct(mActId, timeDesc, new HttpRequestListener<CommonResp>(CommonResp.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading(mContext);
                    }

                    @Override
                    public void onResponse(CommonResp response) {
                        // Success is a non-null response with status 0; the day is then marked
                        // booked (1) locally, which also adds one to its count, so no reload is
                        // needed.
                        if (response != null && response.status == 0) {
                            showToast("预约成功");
                            refreshRepeateInfo(timeDesc, 1);
                        } else {
                            showToast("预约失败");
                        }
                    }
                });
            }
        }

        /**
         * Sends a sign-in for the given day and on success marks it status 2, which also adds one
         * to its count.
         */
        private void signActivity(long mActId, final String timeDesc) {
            HttpRunGroupApi.signAct(mActId, timeDesc, new HttpRequestListener<CommonResp>(CommonResp.class) {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoading(mContext);
                }

                @Override
                public void onResponse(CommonResp response) {
                    if (response != null && response.status == 0) {
                        showToast("签到成功");
                        refreshRepeateInfo(timeDesc, 2);
                    } else {
                        showToast("签到失败");
                    }
                }
            });
        }

        private void cancelAppointActivity(long mActId, final String timeDesc) {
            if (mRunGroupActDetail.club != null && mRunGroupActDetail.club.role == -1) {
                UItools.showDialogToast(getActivity(), "请先加入跑团");
            } else {
                HttpRunGroupApi.cancelAppointAct(mActId, timeDesc, new HttpRequestListener<CommonResp>(CommonResp.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading(mContext);
                    }

                    @Override
                    public void onResponse(CommonResp response) {
                        // On success the day goes back to status 0, which lowers its local count
                        // by one.
                        if (response != null && response.status == 0) {
                            showToast("取消成功");
                            refreshRepeateInfo(timeDesc, 0);
                        } else {
                            showToast("取消失败");
                        }
                    }
                });
            }
        }

        /**
         * Uses the same cancel-appointment request as cancelAppointActivity and resets the day to
         * status 0 on success.
         */
        private void cancelSignActivity(long mActId, final String timeDesc) {
            HttpRunGroupApi.cancelAppointAct(mActId, timeDesc, new HttpRequestListener<CommonResp>(CommonResp.class) {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoading(mContext);
                }

                @Override
                public void onResponse(CommonResp response) {
                    if (response != null && response.status == 0) {
                        showToast("取消成功");
                        refreshRepeateInfo(timeDesc, 0);
                    } else {
                        showToast("取消失败");
                    }
                }
            });
        }

        /**
         * Only the first day whose timeDesc matches is changed. Status 0 lowers the count and any
         * other status raises it; for example, a count of 4 becomes 5 after booking and 4 again
         * after cancelling.
         */
        private void refreshRepeateInfo(String timeDesc, int status) {
            for (RepeatTimeEntity entity : mTimes) {
                if (entity.timeDesc.equals(timeDesc)) {
                    entity.status = status;
                    entity.count = status == 0 ? entity.count - 1 : entity.count + 1;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Rebuilds all fourteen days from scratch; it reads mRepeatDay and writes txtTimeRepeat,
         * so setRepeatInfos in the fragment must run after initView.
         */
        public void setRepeatInfos(List<RunGroupActDetail.TimeList> mTimeLists) {
            mTimes.clear();
            for (int i = 0; i < 14; i++) {
                RepeatTimeEntity timeEntity = new RepeatTimeEntity();
                if (i == 0) {
                    // The first day comes from DateUtil.getWeekDay(1, 0L), and every later day is
                    // derived from it.
                    timeEntity.time = DateUtil.getWeekDay(1, 0L);
                } else {
                    // Each day adds 86400 to the previous one, which is one day in seconds, so the
                    // cell at index 13 is 13 × 86400 after the first.
                    timeEntity.time = mTimes.get(i - 1).time + 86400;
                }
                timeEntity.timeDesc = DateUtil.formatDate(timeEntity.time, "yyyyMMdd");
                timeEntity.status = getStatus(timeEntity.timeDesc, mTimeLists);
                timeEntity.count = getMemberCount(timeEntity.timeDesc, mTimeLists);
                // Maps the index to a weekday digit 1 to 7: i = 0 gives 1, i = 6 gives 7, i = 7
                // wraps to 1 and i = 13 gives 7.
                int i1 = (i + 1) % 7 == 0 ? 7 : (i + 1) % 7;
                timeEntity.isRepeat = mRepeatDay.contains(i1 + "");
                mTimes.add(timeEntity);
            }
            // Shows the covered range as MM.dd of the first and last days, which assumes the list
            // has just been filled with 14 entries.
            txtTimeRepeat.setText("预约: " + DateUtil.formatDate(mTimes.get(0).time, "MM.dd") + " -- " + DateUtil.formatDate(mTimes.get(13).time, "MM.dd"));
            notifyDataSetChanged();
        }

        /**
         * Returns the status of the first timeList entry whose activityDate equals the day string,
         * or 0 when nothing matches, so a day the server did not list counts as not booked.
         */
        private int getStatus(String weekTime, List<RunGroupActDetail.TimeList> mTimeLists) {
            int status = 0;
            for (RunGroupActDetail.TimeList time : mTimeLists) {
                if (weekTime.equals(time.activityDate)) {
                    status = time.status;
                    break;
                }
            }
            return status;
        }

        /**
         * Same lookup as getStatus, returning the member count of the first matching entry, or 0
         * when there is none.
         */
        private int getMemberCount(String dayTime, List<RunGroupActDetail.TimeList> mTimeLists) {
            int memberCount = 0;
            for (RunGroupActDetail.TimeList time : mTimeLists) {
                if (dayTime.equals(time.activityDate)) {
                    memberCount = time.memberCount;
                    break;
                }
            }
            return memberCount;
        }

        private class ViewHolder {
            public TextView txtWeek;
            public ImageView imgStatus;
            public LinearLayout linInfo;
            public TextView txtCount;
            public TextView txtStatus;
            public TextView txtInfoNull;
        }
    }

    /**
     * One grid day: time is the day value, timeDesc its yyyyMMdd string used to match server data
     * and requests, status the booking state (0, 1 or 2), count the members, and isRepeat whether
     * the activity runs that weekday.
     */
    private class RepeatTimeEntity {
        public long time;
        public String timeDesc;
        public int status;
        public int count;
        public boolean isRepeat;
    }
}
