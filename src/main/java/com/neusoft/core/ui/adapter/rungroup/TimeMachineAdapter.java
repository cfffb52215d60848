/*
 * Holds club timeline entries loaded in increments and counts the increments, so getStartIndex can
 * give where the next load begins. clearData sets that count back to 0 along with the rows.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.ClubTimeLineEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class TimeMachineAdapter extends CommonAdapter<ClubTimeLineEntity.TimeLineList> {

    public TimeMachineAdapter(Context context, Class<? extends ViewHolder<ClubTimeLineEntity.TimeLineList>> holderClass) {
        super(context, holderClass);
    }

    private int startIndex = 0;

    public void addDataIncrement(List<ClubTimeLineEntity.TimeLineList> list) {
        startIndex++;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    public int getStartIndex() {
        // Multiplies by 3, not 20 as the other adapters do: after four increments this returns 12.
        return startIndex * 3;
    }

    public void setStartIndex(int startIndex) {
        // Takes a raw increment count; getStartIndex still multiplies it by 3.
        this.startIndex = startIndex;
    }
}
