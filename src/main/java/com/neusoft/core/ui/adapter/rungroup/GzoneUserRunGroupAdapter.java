/*
 * Adds page-based offset tracking to CommonAdapter for run club entries. addDataIncrement counts
 * one more page per batch, clearData sets the count back to 0, and getStartIndex multiplies the
 * count by 20 rows.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.OtherRunGroupEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class GzoneUserRunGroupAdapter extends CommonAdapter<OtherRunGroupEntity.RunClubList>{

    private int startIndex = 0;

    public GzoneUserRunGroupAdapter(Context context, Class<? extends ViewHolder<OtherRunGroupEntity.RunClubList>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<OtherRunGroupEntity.RunClubList> list){
        startIndex = startIndex + 1;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    /**
     * Gives the row offset for the next request. Three addDataIncrement calls make it 60, and
     * setStartIndex(2) makes it 40 because the setter takes pages, not rows.
     */
    public int getStartIndex() {
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
