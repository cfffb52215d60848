/*
 * Pages through the user's club live rooms by counting appended pages. addDataIncrement raises
 * startIndex by one and appends the data, and clearData resets it to 0.
 */
package com.neusoft.core.ui.adapter.live;

import android.content.Context;

import com.neusoft.core.entity.live.MyLiveListResp;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class MyClubLiveAdapter extends CommonAdapter<MyLiveListResp.MyClubLive> {

    private int startIndex = 0;

    public MyClubLiveAdapter(Context context, Class<? extends ViewHolder<MyLiveListResp.MyClubLive>> holderClass) {
        super(context, holderClass);
    }

    public void addDataIncrement(List<MyLiveListResp.MyClubLive> datas) {
        startIndex++;
        addData(datas);
    }

    @Override
    public void clearData(boolean noitifyDataSetChange) {
        startIndex = 0;
        super.clearData(noitifyDataSetChange);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Returns an item offset of 20 per page; for example, a startIndex of 3 gives 60.
     * setStartIndex takes a page count, not this offset.
     */
    public int getStartIndex() {
        return startIndex*20;
    }
}
