/*
 * Builds a week-by-week sign-in table for a repeat activity. The table runs from the week in which
 * the activity started up to the current week. It fetches the daily sign records from the start
 * date to today. It then expands them into a gap-free list of days from the first day of the start
 * week to the last day of the current week, and fills days without records with placeholders. Each
 * block of 7 days becomes one row, newest week first, with a total count, an average rate and the
 * value of each weekday. If less than one full week results, it shows a no-data text instead.
 */
package com.neusoft.core.ui.activity.rungroup.act.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.RepeatActSignCountEntity;
import com.neusoft.core.entity.rungroup.RepeatActSignCountEntity.RepeatSignCount;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.RepeatActSignCountAdapter;
import com.neusoft.core.ui.view.holder.rungroup.RepeatActSignCountHolder;
import com.neusoft.core.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复活动签到统计
 */

public class RepeatActSignCountActivity extends BaseActivity {
    private ListView lvActCount;
    private TextView txtNoData;
    private RepeatActSignCountAdapter myAdapter;
    private long activityId;
    /**
     * Passed to the adapter through setRole, together with the activity id.
     */
    private int role;
    private long startTime; // 活动创建的时间

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_repeatact_signcount);
    }

    @Override
    protected void initView() {
        lvActCount = (ListView) findViewById(R.id.lv_act_count);
        txtNoData = (TextView) findViewById(R.id.no_data);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("统计签到");
        myAdapter = new RepeatActSignCountAdapter(mContext, RepeatActSignCountHolder.class);
        lvActCount.setAdapter(myAdapter);
        if (null != getIntent().getExtras()) {
            activityId = getIntent().getExtras().getLong("act_id");
            role = getIntent().getExtras().getInt("role");
            startTime = getIntent().getExtras().getLong("startTime");

            myAdapter.setRole(role);
            myAdapter.setActivityId(activityId);
            requestData();
        }
    }

    private void requestData() {
        HttpRunGroupApi api = new HttpRunGroupApi(mContext);
        // The current time is divided by 1000 so it is given in seconds, the same unit as
        // startTime that formatDate receives; both ends are formatted as yyyyMMdd.
        api.getActDaySignList(activityId, DateUtil.formatDate(startTime, "yyyyMMdd"), DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd"), true, new HttpResponeListener<RepeatActSignCountEntity>() {
            @Override
            public void responeData(RepeatActSignCountEntity response) {
                // Any other status, or a null response, leaves the list empty and the no-data view
                // unchanged.
                if (null != response && response.getStatus() == 0) {
                    toSpecificFormat(response);
                }
            }
        });
    }

    /**
     * 转成特定的格式数据
     */
    private void toSpecificFormat(RepeatActSignCountEntity response) {
        // Index 0 of the pair returned for the start day is used as the beginning of the range,
        // and the 7-day grouping below treats it as Monday.
        String preDateStr = DateUtil.getMonAndSunByDate(DateUtil.formatDate(startTime, "yyyyMMdd"))[0];
        String nextDateStr = DateUtil.formatDate(System.currentTimeMillis() / 1000, "yyyyMMdd");
        // If today is not weekday 7, the end moves forward to index 1 of the pair for the current
        // week, so the last week is complete.
        if (DateUtil.getWeekDay(System.currentTimeMillis() / 1000) != 7) {
            nextDateStr = DateUtil.getMonAndSunByDate(DateUtil.formatPreWeekOrNextWeek(0, nextDateStr)[0])[1];
        }
        int numDay = DateUtil.getDaySpace(DateUtil.stringToLong(preDateStr, "yyyyMMdd"), DateUtil.stringToLong(nextDateStr, "yyyyMMdd"));
        // Counts only whole weeks: 6 days between the two ends gives (6+1)/7 = 1 week, and 13 days
        // gives 2 weeks.
        int numWeek = (numDay + 1) / 7;
        if (numWeek < 1) {
            //1周没有签到活动
            lvActCount.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        } else {

            List<RepeatSignCount> repeatList = new ArrayList<>();
            //填充完整的日数据
            String dateStr = preDateStr;
            int nextIndex;
            // Runs numDay+1 times, so both end dates are included, and steps forward one day with
            // getSpecifiedDayAfter.
            for (int i = 0; i <= numDay; i++, dateStr = DateUtil.getSpecifiedDayAfter(dateStr)) {
                RepeatSignCount repeatSignCount = new RepeatActSignCountEntity().new RepeatSignCount();
                repeatSignCount.setActivityDate(dateStr);
                int po = positionContainOnlineData(response, dateStr);
                if (po >= 0) {
                    repeatSignCount.setWeekSignRate(response.getList().get(po).getWeekSignRate());
                    repeatSignCount.setNum(response.getList().get(po).getNum());
                    repeatSignCount.setStatus(response.getList().get(po).getStatus());
                } else {
                    // A day without a server record gets num -1, status 0 and rate 0, so it can be
                    // told apart from a day with 0 sign-ins.
                    repeatSignCount.setNum(-1);
                    repeatSignCount.setStatus(0);
                    repeatSignCount.setWeekSignRate(0);
                }
                repeatList.add(repeatSignCount);
            }

            //填充完整的周数据
            List<RepeatSignCount> weekList = new ArrayList<>();
            // Goes from the last week back to the first, so the newest week comes first in the
            // list; for example, j=1 covers days 7 to 13.
            for (int j = numWeek - 1; j >= 0; j--) {
                nextIndex = j * 7;
                RepeatSignCount count = new RepeatActSignCountEntity().new RepeatSignCount();
                count.setDateSpace(repeatList.get(nextIndex).getActivityDate() + "-" + repeatList.get(nextIndex + 6).getActivityDate());
                // Negative counts are treated as 0, so the -1 placeholders do not lower the weekly
                // total.
                int numSum = (repeatList.get(nextIndex).getNum() <= 0 ? 0 : repeatList.get(nextIndex).getNum()) + (repeatList.get(nextIndex + 1).getNum() <= 0 ? 0 : repeatList.get(nextIndex + 1).getNum()) + (repeatList.get(nextIndex + 2).getNum() <= 0 ? 0 : repeatList.get(nextIndex + 2).getNum()) + (repeatList.get(nextIndex + 3).getNum() <= 0 ? 0 : repeatList.get(nextIndex + 3).getNum()) + (repeatList.get(nextIndex + 4).getNum() <= 0 ? 0 : repeatList.get(nextIndex + 4).getNum()) + (repeatList.get(nextIndex + 5).getNum() <= 0 ? 0 : repeatList.get(nextIndex + 5).getNum());
                count.setAllSignNum(numSum + (repeatList.get(nextIndex + 6).getNum() <= 0 ? 0 : repeatList.get(nextIndex + 6).getNum()));

                // Counts the days with a positive rate, so the average below uses only those days.
                int countNum = 0;
                if (repeatList.get(nextIndex).getWeekSignRate() > 0) {
                    countNum++;
                }
                if (repeatList.get(nextIndex + 1).getWeekSignRate() > 0) {
                    countNum++;
                }
                if (repeatList.get(nextIndex + 2).getWeekSignRate() > 0) {
                    countNum++;
                }
                if (repeatList.get(nextIndex + 3).getWeekSignRate() > 0) {
                    countNum++;
                }
                if (repeatList.get(nextIndex + 4).getWeekSignRate() > 0) {
                    countNum++;
                }
                if (repeatList.get(nextIndex + 5).getWeekSignRate() > 0) {
                    countNum++;
                }
                if (repeatList.get(nextIndex + 6).getWeekSignRate() > 0) {
                    countNum++;
                }
                float rateSum = repeatList.get(nextIndex).getWeekSignRate() + repeatList.get(nextIndex + 1).getWeekSignRate() + repeatList.get(nextIndex + 2).getWeekSignRate() + repeatList.get(nextIndex + 3).getWeekSignRate() + repeatList.get(nextIndex + 4).getWeekSignRate() + repeatList.get(nextIndex + 5).getWeekSignRate();
                // Days with a rate of 0 are left out of the average; rates of 0.5 and 0.7 in one
                // week give 1.2/2 = 0.6. If no day has a rate, the divisor becomes 1 and the
                // result is 0.
                count.setWeekSignRate((rateSum + repeatList.get(nextIndex + 6).getWeekSignRate()) / (countNum == 0 ? 1 : countNum));

                // The weekday fields keep the raw count, -1 placeholders included, unlike the
                // total.
                count.setMonSignNum(repeatList.get(nextIndex).getNum());
                count.setMonStatus(repeatList.get(nextIndex).getStatus());
                count.setTueSignNum(repeatList.get(nextIndex + 1).getNum());
                count.setTueStatus(repeatList.get(nextIndex + 1).getStatus());
                count.setWedSignNum(repeatList.get(nextIndex + 2).getNum());
                count.setWedStatus(repeatList.get(nextIndex + 2).getStatus());
                count.setThursSignNum(repeatList.get(nextIndex + 3).getNum());
                count.setThursStatus(repeatList.get(nextIndex + 3).getStatus());
                count.setFriSignNum(repeatList.get(nextIndex + 4).getNum());
                count.setFriStatus(repeatList.get(nextIndex + 4).getStatus());
                count.setSatSignNum(repeatList.get(nextIndex + 5).getNum());
                count.setSatStatus(repeatList.get(nextIndex + 5).getStatus());
                count.setSunSignNum(repeatList.get(nextIndex + 6).getNum());
                count.setSunStatus(repeatList.get(nextIndex + 6).getStatus());
                weekList.add(count);
            }

            myAdapter.addData(weekList);
        }

    }

    /**
     * 是否包含在线数据
     *
     * @param response
     * @param dateStr
     */
    private int positionContainOnlineData(RepeatActSignCountEntity response, String dateStr) {
        // A linear search that returns the first record whose activityDate equals the date string,
        // or -1 if there is none; it is repeated for every day in the range.
        for (int k = 0; k < response.getList().size(); k++) {
            if (dateStr.equals(response.getList().get(k).getActivityDate())) {
                return k;
            }
        }
        return -1;
    }
}
