/*
 * Shows one row of step counts per time interval in a run's detail list. The stored step values
 * are cumulative, so each row uses either the raw count or the difference to the neighbouring
 * record. The adapter's type chooses how the number and count are shown, and mLock chooses the
 * colour. Only the three-argument setData fills the row.
 */
package com.neusoft.core.ui.view.holder.run;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.ui.adapter.run.RunStepAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

/**
 * <p>
 * 类描述：以步数为约束的跑步详情：百步，十分钟走动情况
 * </p>
 */
public class RunStepAnalyHolder extends ViewHolder<RouteAnalysis> {

    private TextView txtNum;

    private TextView txtPace;
    private TextView txtPer;
    private TextView txtUnit;

    RunStepAdapter mAdapter;

    public RunStepAnalyHolder(Context context, RunStepAdapter adapter) {
        super(context, adapter);
        mAdapter = adapter;

    }


    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.fragment_run_list_item_2);
    }

    @Override
    protected void initViewHolder() {
        txtUnit = (TextView) findViewById(R.id.txt_run_unit);
        txtPace = (TextView) findViewById(R.id.txt_spid);
        txtPer = (TextView) findViewById(R.id.txt_run_per);
        txtNum = (TextView) findViewById(R.id.txt_num);
    }

    /**
     * Left empty; rows are filled only through the three-argument overload.
     */
    @Override
    public void setData(int position, RouteAnalysis data) {
    }


    public void setData(int position, RouteAnalysis data, RouteAnalysis pre) {
        int tempS = 0;

        // Without a neighbour the raw count is used; otherwise the neighbour minus this record,
        // for example 1200 - 1000 = 200.
        if (pre == null) {
            tempS = data.getStep();
        } else {
            tempS = pre.getStep() - data.getStep();
        }

        // Type 1 appends "0" to the position, so 3 becomes "30", and divides the count by 10 with
        // integer division, so 205 becomes 20. Any other type leaves the recycled text unchanged.
        switch (mAdapter.type) {
            case 0:
                txtNum.setText(position + "");
                txtUnit.setText("分钟");
                txtPace.setText(tempS + "");
                break;
            case 1:
                txtNum.setText(position + "0");
                txtUnit.setText("分钟");
                txtPace.setText(tempS / 10 + "");
                break;
            default:
                break;
        }
        // The mLock flag selects white, otherwise the tip colour.
        int txtColor = mContext.getResources().getColor(mAdapter.mLock ? R.color.white : R.color.run_lock_six_tip);
        txtPace.setTextColor(txtColor);
        txtPer.setTextColor(txtColor);
        txtUnit.setTextColor(txtColor);
    }


}
