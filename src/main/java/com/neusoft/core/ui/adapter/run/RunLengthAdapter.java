/*
 * Lists segment-by-segment run analysis with a lock mode and an integer type that the row holders
 * can read. Each row pairs an entry with the entry before it in the list, and rows are numbered
 * counting down from the list size.
 */
package com.neusoft.core.ui.adapter.run;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.holder.run.RunLegtAnalyHolder;

import java.util.List;

public class RunLengthAdapter extends CommonAdapter<RouteAnalysis>
{
    /**
     * Public, together with type, because each holder is given this adapter and can read both
     * fields.
     */
    public boolean mLock = true;
    public int type;

    public RunLengthAdapter(Context context, Class<? extends ViewHolder<RouteAnalysis>> viewHolderClass)
    {
        super(context, viewHolderClass);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RunLegtAnalyHolder holder = null;
        if (convertView == null)
        {
            holder = new RunLegtAnalyHolder(mContext, this);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else
        {
            holder = (RunLegtAnalyHolder) convertView.getTag();
        }
        // With 3 entries, position 0 shows number 3 using entries 1 and 0, and position 2 shows
        // number 1 using entry 2 and no partner.
        if(position == getCount() - 1)
        {
            holder.setData(getCount() - position, mData.get(position), null);
        }
        else
        {
            holder.setData(getCount() - position, mData.get(position+1), mData.get(position));
        }
        
        return convertView;
    }

    /**
     * Refreshes only when the mode actually changes, so repeating the same value costs no redraw.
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
     * Clears without requesting a notification, then appends the new list, so the list is replaced
     * in one pass.
     */
    public void resetData(List<RouteAnalysis> data)
    {
        clearData(false);
        addData(data);
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
}
