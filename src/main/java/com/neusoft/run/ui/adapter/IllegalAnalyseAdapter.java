/*
 * Lists the hundred-metre segments of a run. Each row shows the segment's hectometre value and
 * then either a pace or a stride, depending on how large the computed pace is. Rows are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.neusoft.run.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.utils.RunUtil;

/**
 * 
 * 非法分析adapter
 */
public class IllegalAnalyseAdapter extends com.neusoft.core.ui.adapter.CommonAdapter<HectometreAnalysis> {

    public IllegalAnalyseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and their four TextViews looked up only when no recycled view is
        // passed. A recycled view carries its holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_illegal_analyse, null);
            viewHolder.length = (TextView) convertView.findViewById(R.id.length);
            viewHolder.steps = (TextView) convertView.findViewById(R.id.steps);
            viewHolder.txtUnit = (TextView) convertView.findViewById(R.id.steps_unit);
            viewHolder.txtInfo = (TextView) convertView.findViewById(R.id.steps_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HectometreAnalysis hectometreAnalyse = mData.get(position);
        viewHolder.length.setText(String.valueOf(hectometreAnalyse.getHectometre()));
        // Pace is computed from the segment's duration over a fixed distance of 100 m.
        double pace = RunUtil.getPace(hectometreAnalyse.getDuration(), 100.0);
        // A pace below 130 shows the formatted pace under the pace label. A pace of 130 or more
        // switches to the stride from the segment's steps over 100 m, in metres. For example,
        // 129.9 shows pace and 130.0 shows stride.
        if (pace < 130) {
            viewHolder.txtInfo.setText("配速:");
            viewHolder.steps.setText(RunUtil.getPaceFormatter(pace));
            // The unit is cleared explicitly because a recycled row may still carry the metre unit
            // set by the stride branch.
            viewHolder.txtUnit.setText("");
        } else {
            viewHolder.txtInfo.setText("步幅:");
            viewHolder.steps.setText(RunDataFormatUtil.getDataFormate(RunUtil.getStride(hectometreAnalyse.getSteps(), 100.0)));
            viewHolder.txtUnit.setText("米");
        }
        return convertView;
    }

    /**
     * The steps field shows either the pace or the stride value, and txtInfo shows the matching
     * label.
     */
    class ViewHolder {
        TextView length;
        TextView steps;
        TextView txtUnit;

        TextView txtInfo;
    }
}
