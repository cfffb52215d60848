/*
 * Shows split paces for a run as numbered rows, taking a raw list that may hold HectometreAnalysis
 * and KilometreAnalysis entries. Each row's pace comes from the entry's duration over a fixed 100
 * m or 1000 m, labelled with the matching unit. Numbering starts at 1.
 */
package com.neusoft.run.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.utils.RunUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 跑步配速 Adapter
 */

public class RunPaceAdapter extends CommonAdapter {

    public int type; // 配速类型 公里 or 百米

    public RunPaceAdapter(Context context) {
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
        // The row kind is chosen per item from its runtime class, so one list may mix both kinds.
        // An item of any other class leaves a recycled row's previous text in place.
        if (mData.get(position) instanceof HectometreAnalysis) {
            HectometreAnalysis entity = (HectometreAnalysis) mData.get(position);
            // Distance is a fixed 100 m, just as kilometre rows use a fixed 1000 m.
            viewHolder.txtPace.setText(RunUtil.getPaceFormatter(entity.getDuration().floatValue(), 100.0));
            // The row number is position plus 1, so position 0 shows 1.
            viewHolder.txtNum.setText("" + (position + 1));
            viewHolder.txtUnit.setText("百米");
        } else if (mData.get(position) instanceof KilometreAnalysis) {
            KilometreAnalysis entity = (KilometreAnalysis) mData.get(position);
            viewHolder.txtPace.setText(RunUtil.getPaceFormatter(entity.getDuration().floatValue(), 1000.0));
            viewHolder.txtNum.setText("" + (position + 1));
            viewHolder.txtUnit.setText("公里");
        }

        return convertView;
    }

    @Override
    public void setData(List list) {
        mData = new ArrayList<Object>();
        notifyDataSetChanged();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView txtNum;
        public TextView txtPace;
        public TextView txtUnit;
        public TextView txtPer;
    }

    public void setType(int type) {
        this.type = type;
    }
}
