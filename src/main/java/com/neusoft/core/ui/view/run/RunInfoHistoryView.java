/*
 * Combines the history screen's rank widgets: week, month and year rank views, a world-rank line,
 * the user's sport rank, and the recent-runs chart. Each part is filled by its own public method,
 * so the caller can feed in rank responses and last-run data separately and in any order.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rank.LastRunInfoResponse;
import com.neusoft.core.http.json.rank.RunRanksResp;

public class RunInfoHistoryView extends LinearLayout {

    private RunHistoryRankView weekRank;
    private RunHistoryRankView monthRank;
    private RunHistoryRankView yearRank;
    private RunHistoryTenView historyTen;
    private TextView txtWordRank;//世界排名
    private TextView txtRank;//运动排行

    public RunInfoHistoryView(Context context) {
        this(context, null);
    }


    public RunInfoHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTopInfo(context);
    }

    public RunInfoHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initTopInfo(Context context) {
        View bottom = LayoutInflater.from(context).inflate(R.layout.view_run_info_history, this);
        txtWordRank = (TextView) bottom.findViewById(R.id.txt_total_rank);
        weekRank = (RunHistoryRankView) bottom.findViewById(R.id.rank_week);
        monthRank = (RunHistoryRankView) bottom.findViewById(R.id.rank_month);
        yearRank = (RunHistoryRankView) bottom.findViewById(R.id.rank_year);
        txtRank = (TextView) bottom.findViewById(R.id.txt_myhistory_no);
        historyTen=(RunHistoryTenView) bottom.findViewById(R.id.txt_myhistory_ten);
    }

    /**
     * Routes the response by its type: 1 goes to week, 2 to month and 3 to year. Any other type
     * changes nothing.
     */
    public void updateRankInfo(RunRanksResp t) {
        if (t.getType() == 1) {
            weekRank.setData(t);
        } else if (t.getType() == 2) {
            monthRank.setData(t);
        } else if (t.getType() == 3) {
            yearRank.setData(t);
        }

    }


    public void setMyRank(LastRunInfoResponse t) {

       // The chart is updated only for a non-null, non-empty list, so an empty response leaves the
       // previous bars in place. The rank text below is still set either way.
       if(t.getList() !=null && t.getList().size()>0 ){
           historyTen.setData(t.getList());
       }
        //运动排行
        Spannable wordtoSpan = new SpannableString("NO." + t.getMyRank());
        //设置字体大小 （true表示按照dp单位来）
        wordtoSpan.setSpan(new AbsoluteSizeSpan(22, true), 3, (wordtoSpan.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtRank.setText(wordtoSpan);




    }

    /**
     * The 40dp span covers only the rank digits after "NO.". For rank 128 the text is "NO.128
     * 世界排名" and the span runs from 3 to 6, so "世界排名" keeps the TextView's own size.
     */
    public void setWordRank(int rank) {
        //世界排名
        Spannable wordtoSpan = new SpannableString("NO." + rank + " 世界排名");
        //设置字体大小 （true表示按照dp单位来）
        wordtoSpan.setSpan(new AbsoluteSizeSpan(40, true), 3, (3 + String.valueOf(rank).length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txtWordRank.setText(wordtoSpan);

    }


}
