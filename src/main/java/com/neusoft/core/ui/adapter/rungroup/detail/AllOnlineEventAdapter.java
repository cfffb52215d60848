/*
 * Backs the list of online events with paged loading. addDataIncrement appends a page and bumps a
 * page counter, clearData resets it to zero, and getStartIndex converts the counter into the
 * record offset for the next request.
 */
package com.neusoft.core.ui.adapter.rungroup.detail;

import android.content.Context;

import com.neusoft.core.entity.rungroup.detail.AllOnlineEventEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 更多线上活动页面的适配器
 *
 */

public class AllOnlineEventAdapter extends CommonAdapter<AllOnlineEventEntity.OnLineEventListBean> {

    private int startIndex = 0;

    public AllOnlineEventAdapter(Context context, Class<? extends ViewHolder<AllOnlineEventEntity.OnLineEventListBean>> holderClass) {
        super(context, holderClass);
    }

    /**
     * 添加数据并增加索引
     * <p>
     */
    public void addDataIncrement(List<AllOnlineEventEntity.OnLineEventListBean> list) {
        startIndex++;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    public int getStartIndex() {
        // The page counter times a page size of 20, so two loaded pages give an offset of 40.
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
