/*
 * Lists a person's run history through the given holder class. Each addDataIncrement bumps
 * startIndex before appending and clearData resets it, while historyType and sp are only stored
 * for callers.
 */
package com.neusoft.core.ui.adapter.history;

import android.content.Context;

import com.neusoft.core.entity.user.PersonHistoryResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class HistoryAdapter extends CommonAdapter<PersonHistoryResponse.RunList> {


    /**
     * 已加载页数，每页20条
     */
    private int startIndex = 0;

    private int historyType = 3;

    private int sp = 0;


    public HistoryAdapter(Context context, Class<? extends ViewHolder<PersonHistoryResponse.RunList>> holder) {
        super(context, holder);
    }


    public void addDataIncrement(List<PersonHistoryResponse.RunList> list) {
        startIndex++;
        addData(list);
    }


    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    public int getStartIndex() {
        // Returns the count scaled by 20, so two loads give 40; setStartIndex takes the unscaled
        // count, so setStartIndex(3) makes this return 60.
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public int getSp() {
        return sp;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }
}
