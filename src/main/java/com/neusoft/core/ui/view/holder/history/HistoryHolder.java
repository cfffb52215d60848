/*
 * Fills one row of a run-history summary list from a PersonHistoryResponse.RunList. preparedHolder
 * picks the row layout and initViewHolder caches its text views. setData then writes the date
 * label and the formatted totals. The owning adapter's history type decides whether the label is a
 * year, a month or a week range.
 */
package com.neusoft.core.ui.view.holder.history;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.user.PersonHistoryResponse;
import com.neusoft.core.ui.adapter.history.HistoryAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;

public class HistoryHolder extends ViewHolder<PersonHistoryResponse.RunList> {

    /**
     * Kept as the concrete HistoryAdapter so setData can read getHistoryType on every bind.
     */
    private HistoryAdapter myAdapter;
    private TextView txtMileage;
    private TextView txtTime;
    private TextView txtPeisu;
    private TextView txtDaycount;
    private TextView txtCities;
    private TextView txtClimbout;
    private TextView txtDate;

    public HistoryHolder(Context context, HistoryAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_run_history);
    }

    @Override
    protected void initViewHolder() {
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtMileage = (TextView) findViewById(R.id.txt_mileage);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtPeisu = (TextView) findViewById(R.id.txt_peisu);
        txtDaycount = (TextView) findViewById(R.id.txt_daycount);
        txtCities = (TextView) findViewById(R.id.txt_cities);
        txtClimbout = (TextView) findViewById(R.id.txt_climbout);
    }

    @Override
    public void setData(int position, PersonHistoryResponse.RunList runList) {

        // 3: yearly history, 2: monthly history, otherwise weekly
        if (myAdapter.getHistoryType() == 3) {
            // In yearly mode a date of 0 marks an all-time total row, so it is labelled "总" and no
            // year is formatted from it.
            txtDate.setText(runList.getDate() == 0 ? "总" : DateUtil.formatDate(runList.getDate(), "yyyy年"));
        } else if (myAdapter.getHistoryType() == 2) {
            txtDate.setText(DateUtil.formatDate(runList.getDate(), "yyyy年MM月"));
        } else {
            // In weekly mode the label runs from the row's date to the Sunday that
            // DateUtil.getNextWeekSunDay returns for it.
            long NextWeekLong = DateUtil.getNextWeekSunDay(runList.getDate());
            String NextWeekDate;
            // The end of the range drops its year when it matches the start's year, so only a week
            // that crosses a year boundary shows both years.
            if (DateUtil.formatDate(runList.getDate(), "yyyy").equals(DateUtil.formatDate(NextWeekLong, "yyyy"))) {
                NextWeekDate = DateUtil.formatDate(NextWeekLong, "MM月dd日");
            } else {
                NextWeekDate = DateUtil.formatDate(NextWeekLong, "yyyy年MM月dd日");
            }
            txtDate.setText(DateUtil.formatDate(runList.getDate(), "yyyy年MM月dd日") + "-" + NextWeekDate);
        }

        txtMileage.setText(RunDataFormatUtil.getLengthFormate(runList.getMileage()));
        // The time is cast to int for the formatter. The pace is derived from the same time and
        // mileage that are shown beside it.
        txtTime.setText(RunDataFormatUtil.getTimeFormater((int) runList.getTime(),false));
        txtPeisu.setText( RunDataFormatUtil.getPace(runList.getTime(), runList.getMileage()));
        // Appending "" turns the numeric counts into their plain decimal text.
        txtDaycount.setText(runList.getDayCount() + "");
        txtCities.setText(runList.getCities() + "");
        txtClimbout.setText(runList.getClimbout() + "");
    }


}
