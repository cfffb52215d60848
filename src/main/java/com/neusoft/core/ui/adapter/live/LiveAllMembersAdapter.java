/*
 * Pages through live room members by counting how many pages have been appended. Each
 * addDataIncrement raises the page count by one and appends the data, and clearData resets the
 * count to 0.
 */
package com.neusoft.core.ui.adapter.live;

import android.content.Context;

import com.neusoft.core.http.json.live.LiveAllMembersEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class LiveAllMembersAdapter extends CommonAdapter<LiveAllMembersEntity.MemberListEntity> {

    private int pageStart = 0;
    public LiveAllMembersAdapter(Context context, Class<? extends ViewHolder<LiveAllMembersEntity.MemberListEntity>> holderClass) {
        super(context, holderClass);
    }

    public void addDataIncrement(List<LiveAllMembersEntity.MemberListEntity> datas) {
        pageStart++;
        addData(datas);
    }

    @Override
    public void clearData(boolean noitifyDataSetChange) {
        pageStart = 0;
        super.clearData(noitifyDataSetChange);
    }

    /**
     * Turns the page count into an offset of 20 items per page; for example, after two increments
     * it returns 40.
     */
    public int getPageStart() {
        return (pageStart)*20;
    }

    /**
     * Takes a page count, not an item offset, so passing 2 makes getPageStart return 40.
     */
    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

}
