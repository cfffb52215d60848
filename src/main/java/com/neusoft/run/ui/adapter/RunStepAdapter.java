/*
 * Shows step counts per time interval of a run. setData supplies both the interval in minutes and
 * the MinuteAnalysis list. getView uses the interval to choose the row label and whether to show a
 * raw step count or a tenth of it.
 */
package com.neusoft.run.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.run.db.MinuteAnalysis;

import java.util.List;

/**
 * 
 * 跑步步数 Adapter
 */

public class RunStepAdapter extends CommonAdapter<MinuteAnalysis> {

    private int mMinute = 0;

    public RunStepAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_run_list_item_2, null);
            viewHolder.txtUnit = (TextView) convertView.findViewById(R.id.txt_run_unit);
            viewHolder.txtPace = (TextView) convertView.findViewById(R.id.txt_spid);
            viewHolder.txtPer = (TextView) convertView.findViewById(R.id.txt_run_per);
            viewHolder.txtNum = (TextView) convertView.findViewById(R.id.txt_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MinuteAnalysis minuteAnalysis = mData.get(position);
        // Intervals below 10 show the row index and the absolute step count. Intervals of 10 or
        // more label rows in tens and divide steps by 10 with one decimal; at mMinute 10, position
        // 2 shows 30 and 456 steps shows 45.6.
        if (mMinute < 10) {
            viewHolder.txtNum.setText("" + (position + 1));
            viewHolder.txtUnit.setText("分钟");
            // Math.abs shows a negative stored step count as positive.
            viewHolder.txtPace.setText("" + Math.abs(minuteAnalysis.getSteps().intValue()));
        } else {
            // String concatenation appends a literal 0 to the row number, so row 3 reads 30
            // whatever the interval is.
            viewHolder.txtNum.setText((position + 1) + "" + 0);
            viewHolder.txtUnit.setText("分钟");
            viewHolder.txtPace.setText("" + DecimalUtil.format1decimal(minuteAnalysis.getSteps().floatValue() / 10.0F));
        }

        return convertView;
    }

    /**
     * 设置数据
     * 
     * @param minute
     *            步数报告的间隔
     * @param maList
     *            步数报告的内容
     */
    public void setData(Integer minute, List<MinuteAnalysis> maList) {
        // minute is unboxed, so a null Integer throws NullPointerException. The passed list itself
        // is kept as mData rather than copied.
        mMinute = minute;
        mData = maList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView txtNum;
        public TextView txtPace;
        public TextView txtUnit;
        public TextView txtPer;
    }

}
