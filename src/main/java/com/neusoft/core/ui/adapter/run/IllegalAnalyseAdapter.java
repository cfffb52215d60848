/*
 * Fills rows of a per-segment running analysis. Each row shows a length and either a pace value or
 * a stride length in metres, chosen by the entry's pace figure.
 */
package com.neusoft.core.ui.adapter.run;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.run.IllegalAnalyse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.run.RunDataFormatUtil;

public class IllegalAnalyseAdapter extends CommonAdapter<IllegalAnalyse>
{
    public IllegalAnalyseAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Row views are inflated once and their four text views are cached in a holder stored in
        // the tag, so recycled rows skip findViewById.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_illegal_analyse, null);
            holder.length = (TextView) convertView.findViewById(R.id.length);
            holder.steps = (TextView) convertView.findViewById(R.id.steps);
            holder.txtUnit = (TextView) convertView.findViewById(R.id.steps_unit);
            holder.txtInfo = (TextView) convertView.findViewById(R.id.steps_info);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Appends two zeros to the length as text: a length of 5 is shown as "500".
        holder.length.setText(mData.get(position).getLength() + "00");
        
        int peisu = mData.get(position).getPeisu();
        double stepL = 0;
        // Negative step values are treated as 0.
        if (mData.get(position).getSteps() > 0) stepL = mData.get(position).getSteps();
        // A pace below 130 shows the pace label with no unit. At 130 or more the row switches to
        // the stride label with a metre unit.
        if (peisu < 130)
        {
            holder.txtInfo.setText("配速:");
            holder.steps.setText(RunDataFormatUtil.getPisu(peisu));
            holder.txtUnit.setText("");
        } 
        else
        {
            holder.txtInfo.setText("步幅:");
            holder.steps.setText(RunDataFormatUtil.getPisu(peisu));
            holder.txtUnit.setText("米");
            // Stride lengths of 100 or more are capped as ">100"; otherwise the formatted stride,
            // e.g. 0.85, replaces the text set just above.
            if(stepL >= 100)
            {
                holder.steps.setText(">100");
            }else
            {
                holder.steps.setText(RunDataFormatUtil.getDataFormate(stepL));
            }
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView length, steps, txtUnit, txtInfo;
    }
}
