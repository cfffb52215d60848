/*
 * Adds page-based offset tracking to CommonAdapter for history event entries. addDataIncrement
 * records one more page per batch, clearData sets the count back to 0, and getStartIndex reports
 * the count times 20 rows.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.HistoryEventsEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class HistoryEventsAdapter extends CommonAdapter<HistoryEventsEntity.HistoryEventsList>{

    private int startIndex = 0;

    public HistoryEventsAdapter(Context context, Class<? extends ViewHolder<HistoryEventsEntity.HistoryEventsList>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<HistoryEventsEntity.HistoryEventsList> list){
        startIndex = startIndex + 1;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    /**
     * Yields a row offset rather than a page count: two addDataIncrement calls give 40. Passing 4
     * to setStartIndex makes it 80, since the setter stores pages.
     */
    public int getStartIndex() {
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
