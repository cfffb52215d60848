/*
 * Holds topic rows and counts the pages appended: addDataIncrement raises the counter, clearData
 * sets it back to 0, and getPage returns it times 20 as the next offset.
 */
package com.neusoft.core.ui.adapter.events;

import android.content.Context;

import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 赛事首页topic搜索adapter
 */
public class EventsTopicSearchAdapter extends CommonAdapter<QueryTopicBySortEntity.ResultBean.ContentBean> {

    private int page = 0;

    public EventsTopicSearchAdapter(Context mContext, Class<? extends ViewHolder<QueryTopicBySortEntity.ResultBean
            .ContentBean>> viewHolder) {
        super(mContext, viewHolder);
    }

    public void addDataIncrement(List<QueryTopicBySortEntity.ResultBean.ContentBean> datas) {
        page++;
        addData(datas);

    }

    @Override
    public void clearData(boolean isNotify) {
        page = 0;
        super.clearData(isNotify);
    }

    public int getPage() {
        // Uses 20 items per page, so two appended pages give 40; setPage takes a page count, not
        // an offset.
        return page * 20;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
