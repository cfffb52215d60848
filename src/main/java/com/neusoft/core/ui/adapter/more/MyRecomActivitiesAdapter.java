/*
 * Lists the user's own activity items and tracks how many 20-item pages have been appended, giving
 * the offset for the next page request.
 */
package com.neusoft.core.ui.adapter.more;

import android.content.Context;

import com.neusoft.core.entity.more.MyTopActs;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class MyRecomActivitiesAdapter extends CommonAdapter<MyTopActs.MyActList>
{
    private int startIndex = 0;

    public MyRecomActivitiesAdapter(Context context, Class<? extends ViewHolder<MyTopActs.MyActList>> viewHolderClass)
    {
        super(context, viewHolderClass);
    }

    /**
     * Multiplies the page count by the page size: a count of 2 yields offset 40.
     */
    public int getStartIndex()
    {
        return startIndex * 20;
    }

    /**
     * Takes a page count, not an item offset, because the getter multiplies it by 20.
     */
    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    /**
     * Each appended batch counts as one page, whatever its actual size.
     */
    public void addDataIncrement(List<MyTopActs.MyActList> newData)
    {
        startIndex += 1;
        addData(newData);
    }
}
