/*
 * Backs the list of offline activities with paged loading. Each appended page advances a page
 * counter, clearing resets it, and getStartIndex turns the counter into a record offset for the
 * next request. It also holds a role value that callers set and read; nothing in this class uses
 * it.
 */
package com.neusoft.core.ui.adapter.rungroup.detail;

import android.content.Context;

import com.neusoft.core.entity.rungroup.detail.AllOfflineActEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 更多线下活动页面的适配器
 *
 */

public class AllOfflineActAdapter extends CommonAdapter<AllOfflineActEntity.OffLineActivityListBean> {

    /**
     * Counts the pages appended since the last clear, not the number of records.
     */
    private int startIndex = 0;
    private int role;

    public AllOfflineActAdapter(Context context, Class<? extends ViewHolder<AllOfflineActEntity.OffLineActivityListBean>> holderClass) {
        super(context, holderClass);
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * 添加数据并增加索引
     * <p>
     */
    public void addDataIncrement(List<AllOfflineActEntity.OffLineActivityListBean> list) {
        startIndex++;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    public int getStartIndex() {
        // Assumes 20 records per page, so after three addDataIncrement calls this returns 60.
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
