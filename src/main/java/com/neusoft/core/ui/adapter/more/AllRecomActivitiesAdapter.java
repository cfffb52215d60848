/*
 * Keeps a page counter for a list of all-activity items and turns it into a 20-item offset for the
 * next request, so each appended page moves the offset forward.
 */
package com.neusoft.core.ui.adapter.more;

import android.content.Context;

import com.neusoft.core.entity.more.AllTopActs;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class AllRecomActivitiesAdapter extends CommonAdapter<AllTopActs.AllActList>
{
    /**
     * Number of pages appended so far, not an item offset.
     */
    private int startIndex = 0;

    public AllRecomActivitiesAdapter(Context context, Class<? extends ViewHolder<AllTopActs.AllActList>> viewHolderClass)
    {
        super(context, viewHolderClass);
    }

    /**
     * Offset for the next page request: after three addDataIncrement calls it returns 60.
     */
    public int getStartIndex()
    {
        return startIndex * 20;
    }
    
    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    /**
     * Advances the page count before appending. Clearing data does not touch the counter, so
     * callers reset it through setStartIndex.
     */
    public void addDataIncrement(List<AllTopActs.AllActList> newData)
    {
        startIndex += 1;
        addData(newData);
    }
}
