/*
 * Shows the distance of the most recent runs as a bar chart, with a title giving the run count and
 * three axis labels. setData turns each run record into a BarModel with a two-line date label, a
 * length and a colour, then passes the list to RunHistoryBarChart. It reads the chart's maximum
 * back and hands it to setLinTip. The inflated layout must supply the chart, the title and a tip
 * container with three TextView children.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rank.LastRunInfoResponse;
import com.neusoft.core.ui.view.barchart.BarModel;
import com.neusoft.core.ui.view.barchart.RunHistoryBarChart;
import com.neusoft.core.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description   :跑步最近十次跑量图
 */
public class RunHistoryTenView extends LinearLayout {
    private TextView txtTimes;
    private RunHistoryBarChart barChart;
    private LinearLayout linTip;

    /**
     * Reused by each setData call, so it is cleared first rather than replaced, and the chart
     * receives this same list object every time.
     */
    List<BarModel> bList = new ArrayList<>();

    public RunHistoryTenView(Context context) {
        super(context);
        initRunInfoView(context);
    }

    public RunHistoryTenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRunInfoView(context);
    }

    public RunHistoryTenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initRunInfoView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_run_history_rank_ten, this);
        txtTimes = (TextView) view.findViewById(R.id.txt_last_times);
        linTip = (LinearLayout) view.findViewById(R.id.lin_txt);
        barChart = (RunHistoryBarChart) view.findViewById(R.id.barchart);
    }

    /**
     * For an empty list the title reads "最近0次跑量图" and the chart is given an empty list.
     */
    public void setData(List<LastRunInfoResponse.RunHistory> list) {
        bList.clear();
        txtTimes.setText("最近" + list.size() + "次跑量图");
        long oldT =  0 ;
        // Walks the list from the end to the start, so the record at index 0 becomes the last bar
        // added.
        for (int i = list.size() - 1; i >= 0; i--) {
            LastRunInfoResponse.RunHistory rh = list.get(i);
            BarModel bm ;
            // Only the record at index 0 gets the color_eb6100 resource; every other bar uses
            // color_959595.
            if(i == 0 ){
                bm = new BarModel(getDateFormat(oldT,rh.getStopTime()),rh.getLength(),getResources().getColor(R.color.color_eb6100));
            }else{
                bm = new BarModel(getDateFormat(oldT,rh.getStopTime()),rh.getLength(),getResources().getColor(R.color.color_959595));
            }
            bList.add(bm);
            // Kept for the next bar's label, so each label is compared with the bar added just
            // before it.
            oldT = rh.getStopTime();
        }
        barChart.setData(bList);
        setLinTip(barChart.getMaxValue());
    }

    /**
     * Picks kilometre labels when the maximum is over 1000 and metre labels otherwise. For
     * example, max 7400 gives nMax 7 and labels "7km", "3km", "0km". Max 640 gives "640m", "320m",
     * "0m".
     */
    public void setLinTip(double max) {
        String[] tip = new String[3];

        if (max > 1000) {
            double nMax = Math.round(max / 1000.0);
            tip[0] = (int) nMax + "km";
            tip[1] = (int) (nMax / 2.0) + "km";
            tip[2] = "0km";
        } else {
            double nMax = Math.round(max);
            tip[0] = (int) nMax + "m";
            tip[1] = (int) (nMax / 2.0) + "m";
            tip[2] = "0m";
        }
        ((TextView) linTip.getChildAt(0)).setText(tip[0]);
        // With max 1200, nMax is 1 and the half label comes out as "0km", so the middle TextView
        // keeps whatever text it already had.
        if (!"0km".equals(tip[1])) {
            ((TextView) linTip.getChildAt(1)).setText(tip[1]);
        }
        ((TextView) linTip.getChildAt(2)).setText(tip[2]);
    }

    /**
     * @Description: 将当前时间与上次比较，年份不同返回 05/10\n2017 相同返回05/08\n···
     */
    private String getDateFormat(long  older , long  now ){
        // SimpleDateFormat uses the default locale and time zone, and stop times are multiplied by
        // 1000, so they are taken to be seconds.
        SimpleDateFormat sf = new SimpleDateFormat("MM/dd");
        String date = sf.format(new Date(now*1000));
        String  nY = DateUtil.getYear(now)+"";
        // The first bar is built with older = 0, so it always shows its year. Later bars show
        // "···" when their year matches the previous bar's year.
        if(older!=0){
            String  olderY = DateUtil.getYear(older)+"";
            if(nY.equals(olderY)){
                nY = "···";
            }
        }
        return  date+"\n"+nY;
    }
}
