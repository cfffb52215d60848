/*
 * Shows one pace row for a distance segment of a run's detail list. The adapter is expected to
 * call the three-argument setData with the neighbouring record, because the two-argument override
 * does nothing. Pace comes from cumulative time and length, or from the difference to the
 * neighbouring record. The adapter's type picks the unit label, and its mLock flag picks the text
 * colour.
 */
package com.neusoft.core.ui.view.holder.run;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.ui.adapter.run.RunLengthAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.util.LogUtil;

/**
 * <p>
 * 类描述：以里程为约束的跑步详情配速实现
 * </p>
 */
public class RunLegtAnalyHolder extends ViewHolder<RouteAnalysis> {

    private TextView txtNum;
    private TextView txtPace;

    private TextView txtPer;
    private TextView txtUnit;
    RunLengthAdapter mAdapter;

    public RunLegtAnalyHolder(Context context,RunLengthAdapter adapter) {
        super(context, adapter);
        mAdapter =adapter;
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
        String ps = "";
        LogUtil.e("----1--" + data.getId());
        if (pre == null) {
            // Without a neighbour, cumulative values are used: time 300 over length 1000 gives
            // 1000 * 300 / 1000 = 300. A zero length gives 0.0 instead of dividing.
            ps = RunDataFormatUtil.getPisu(data.getLength() != 0 ? (1000 * data.getTime()) / data.getLength() : 0.0);
        } else {
            // With a neighbour, the neighbour's totals minus this record's are used. Neighbour
            // 600/2000 and data 300/1000 give 1000 * 300 / 1000 = 300. Equal lengths make the
            // divisor zero here.
            ps = RunDataFormatUtil.getPisu(1000 * (pre.getTime() - data.getTime()) / (pre.getLength() - data.getLength()));
        }
        txtPace.setText(ps);

        // Only types 0 and 1 set the number and unit; any other type leaves whatever text the
        // recycled view held.
        switch (mAdapter.type) {
            case 0:
                txtNum.setText(position+"");
                txtUnit.setText("百米");
                break;
            case 1:
                txtNum.setText(position+"");
                txtUnit.setText("公里");
                break;
            default:
                break;
        }
        // The mLock flag selects white, otherwise the tip colour, for every value text.
        int txtColor=mContext.getResources().getColor(mAdapter.mLock ? R.color.white : R.color.run_lock_six_tip);
        txtPace.setTextColor(txtColor);
        txtPer.setTextColor(txtColor);
        txtUnit.setTextColor(txtColor);

    }
}
