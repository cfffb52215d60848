/*
 * Lists per-lap run analysis with a lock mode. Each row is numbered by its position and paired
 * with the entry before it, so the first row has no predecessor. The list can be replaced in one
 * step.
 */
package com.neusoft.core.ui.adapter.run;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.holder.run.RunRoundAnalyHolder;

import java.util.List;

public class RunRoundAdapter extends CommonAdapter<RouteAnalysis>
{
    /**
     * Public because each holder is given this adapter and can read the flag.
     */
    public boolean mLock = true;

    public RunRoundAdapter(Context context, Class<? extends ViewHolder<RouteAnalysis>> viewHolderClass)
    {
        super(context, viewHolderClass);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RunRoundAnalyHolder holder = null;
        if (convertView == null)
        {
            holder = new RunRoundAnalyHolder(mContext, this);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else
        {
            holder = (RunRoundAnalyHolder) convertView.getTag();
        }
        // Row 0 gets null as its previous entry; row 2, for example, gets entries 2 and 1.
        if(position == 0)
        {
            holder.setData(position, mData.get(position), null);
        }
        else
        {
            holder.setData(position, mData.get(position), mData.get(position - 1));
        }
        
        return convertView;
    }

    /**
     * Redraws only on a real change of mode.
     */
    public void turnToLockMode(boolean isLock)
    {
        if (mLock != isLock)
        {
            mLock = isLock;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears without a notification request first, so replacing the list does not trigger an extra
     * refresh for the empty state.
     */
    public void resetData(List<RouteAnalysis> data)
    {
        clearData(false);
        addData(data);
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
}
