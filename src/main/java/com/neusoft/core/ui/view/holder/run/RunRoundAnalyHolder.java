/*
 * Shows one lap row of a run's lap analysis. The stored records hold cumulative time and length,
 * so every row after the first subtracts the previous record to get the lap's own values. It
 * displays a one-based lap number, the lap pace and the lap length scaled by 1000 to two decimals.
 * The adapter's mLock flag chooses the text colour, and only the three-argument setData fills the
 * row.
 */
package com.neusoft.core.ui.view.holder.run;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.ui.adapter.run.RunRoundAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.run.RunDataFormatUtil;

import java.text.DecimalFormat;

public class RunRoundAnalyHolder extends ViewHolder<RouteAnalysis> {

    private TextView txtPace;
    private TextView txtLength;
    private TextView txtNum;
    private TextView txtPer;
    private TextView txtUnit;

    RunRoundAdapter mAdapter;

    /**
     * Always two decimals: a lap length of 1234 is shown as "1.23".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public RunRoundAnalyHolder(Context context, RunRoundAdapter adapter) {
        super(context, adapter);
        mAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.fragment_run_list_item_3);
    }

    @Override
    protected void initViewHolder() {
        txtPace = (TextView) findViewById(R.id.txt_spide);
        txtLength = (TextView) findViewById(R.id.txt_length);
        txtNum = (TextView) findViewById(R.id.txt_num);
        txtPer = (TextView) findViewById(R.id.txt_pre);
        txtUnit = (TextView) findViewById(R.id.txt_unit);
    }

    /**
     * Left empty; the adapter must call the overload that takes the previous record.
     */
    @Override
    public void setData(int position, RouteAnalysis data) {

    }

    /**
     * 以圈分析条目，取值要注意后一个总时间和总距离减去前一个
     */
    public void setData(int position, RouteAnalysis data, RouteAnalysis pre) {
        String ps = "";
        double length = 0;
        // Position 0 ignores pre and uses the cumulative totals, with no zero-length guard. Every
        // later position requires a non-null pre.
        if (position == 0) {
            ps = RunDataFormatUtil.getPisu((1000 * data.getTime()) / data.getLength());
            length = data.getLength();
        } else {
            // For example, pre 400/1000 and data 820/2000 give a pace of 1000 * 420 / 1000 = 420
            // and a lap length of 1000, shown as "1.00".
            ps = RunDataFormatUtil.getPisu(1000 * (data.getTime() - pre.getTime())
                    / (data.getLength() - pre.getLength()));
            length = data.getLength() - pre.getLength();
        }
        txtPace.setText(ps);
        // The lap number is one-based while the adapter position is zero-based.
        txtNum.setText((position + 1) + "");
        int txtColor = mContext.getResources().getColor(mAdapter.mLock ? R.color.white : R.color.run_lock_six_tip);
        txtLength.setText(decimalFormat.format(length / 1000.0));
        txtPace.setTextColor(txtColor);
        txtPer.setTextColor(txtColor);
        txtUnit.setTextColor(txtColor);
        txtLength.setTextColor(txtColor);
    }
}
