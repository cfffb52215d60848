/*
 * Holds HomeEventsResp.Content rows and counts the pages appended: addDataIncrement raises the
 * counter, clearData sets it back to 0, and getPage returns it times 20 as the next offset.
 */
package com.neusoft.core.ui.adapter.events;

import android.content.Context;

import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 赛事活动申请搜索adapter
 */
public class EventsApplySearchAdapter extends CommonAdapter<HomeEventsResp.Content> {

    private int page = 0;

    public EventsApplySearchAdapter(Context mContext, Class<? extends ViewHolder<HomeEventsResp.Content>>
            viewHolder) {
        super(mContext, viewHolder);
    }

    public void addDataIncrement(List<HomeEventsResp.Content> datas) {
        page++;
        addData(datas);

    }

    @Override
    public void clearData(boolean isNotify) {
        page = 0;
        super.clearData(isNotify);
    }

    public int getPage() {
        // For example, two appended pages give 40; setPage takes a page count, not an offset.
        return page * 20;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
