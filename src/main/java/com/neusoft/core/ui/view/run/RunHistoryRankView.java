/*
 * Shows a ranking summary card with the rank and its period label, distance, total time, run count
 * and pace. setData takes one RunRanksResp, converts its mileage and time into display strings,
 * and passes them through the individual setters. Those setters prepend or wrap fixed label text.
 * The setters can also be called directly with preformatted strings.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rank.RunRanksResp;
import com.neusoft.core.utils.run.RunDataFormatUtil;

import java.text.DecimalFormat;

public class RunHistoryRankView extends LinearLayout{

    private TextView txtNo;
    private TextView txtLength;
    private TextView txtTime;
    private TextView txtTimes;
    private TextView txtPace;

    public RunHistoryRankView(Context context){
        super(context);
        initRunInfoView(context);
    }

    public RunHistoryRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRunInfoView(context);

    }

    public RunHistoryRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initRunInfoView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_run_history_rank, this);
        txtNo = (TextView) view.findViewById(R.id.txt_history_title);
        txtLength = (TextView) view.findViewById(R.id.txt_history_length);
        txtTime = (TextView) view.findViewById(R.id.txt_runhistory_totaltime);
        txtTimes = (TextView) view.findViewById(R.id.txt_history_runtimes);
        txtPace = (TextView) view.findViewById(R.id.txt_history_pace);
    }

    public void setNo(String no,int type) {
        String noStr = "";
        // Type 1 is week, 2 is month and 3 is year. Any other type leaves the prefix empty, so
        // only the number is shown.
        switch (type) {
            case 1:
                noStr = "周  NO.";
                break;
            case 2:
                noStr = "月  NO.";
                break;
            case 3:
                noStr = "年  NO.";
                break;
        }
        txtNo.setText(noStr + no);
    }

    public void setLength(String length) {
        txtLength.setText(length);
    }
    public void setTime(String time) {
        txtTime.setText("时长  "+time);
    }
    public void setPace(String pace) {
        txtPace.setText("配速  "+pace);
    }
    public void setTimes(String times) {
        txtTimes.setText("共跑了"+times+"次");
    }

    public void setData(RunRanksResp t) {
        // One decimal place, with mileage divided by 1000; for example, 12345 becomes "12.3".
        DecimalFormat df = new DecimalFormat("0.0");
        setLength(df.format(t.getMileage()/1000.0));
        setTime(RunDataFormatUtil.getTimeFormater(t.getTime()));
        // RunDataFormatUtil derives the pace from total time and mileage.
        setPace(RunDataFormatUtil.getPace(t.getTime(), t.getMileage()));
        setTimes(String.valueOf(t.getRunCount()));
        // setNo reads type only to choose the period label.
        setNo(String.valueOf(t.getRank()), t.getType());
    }
}
