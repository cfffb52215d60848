/*
 * Lists one day's runs through the given holder class. Each addDataIncrement bumps startIndex
 * before appending and clearData resets it to 0, while sp and userId are only stored for callers.
 */
package com.neusoft.core.ui.adapter.history;

import android.content.Context;

import com.neusoft.core.entity.user.UserHistoryOfDayResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class HistoryOfDayAdapter extends CommonAdapter<UserHistoryOfDayResponse.RunListOfDay> {


    /**
     * 已加载页数，每页20条
     */
    private int startIndex = 0;

    private int sp = 0;

    private long userId;

    public HistoryOfDayAdapter(Context context, Class<? extends ViewHolder<UserHistoryOfDayResponse.RunListOfDay>> holder) {
        super(context, holder);
    }


    public void addDataIncrement(List<UserHistoryOfDayResponse.RunListOfDay> list) {
        startIndex++;
        addData(list);
    }


    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    public int getStartIndex() {
        // Scaled by 20, so one load gives 20 and none gives 0; the setter takes the unscaled
        // count, not this scaled value.
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }


    public int getSp() {
        return sp;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
