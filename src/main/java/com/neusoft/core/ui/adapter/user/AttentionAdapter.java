/*
 * Holds AttentionEntity.FriendList rows for a paged list and counts the pages appended through
 * addDataIncrement. getPageStart turns that count into a row offset at twenty rows per page, and
 * clearData resets the count to zero.
 */
package com.neusoft.core.ui.adapter.user;

import android.content.Context;

import com.neusoft.core.entity.user.AttentionEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 我的关注列表adapter
 */
public class AttentionAdapter extends CommonAdapter<AttentionEntity.FriendList> {

    private int pageStart = 0;

    public AttentionAdapter(Context context, Class<? extends ViewHolder<AttentionEntity.FriendList>> holderClass) {
        super(context, holderClass);
    }

    /**
     * 添加数据. page增加
     *
     * @param data
     */
    public void addDataIncrement(List<AttentionEntity.FriendList> data) {
        pageStart++;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        pageStart = 0;
        super.clearData(isNotify);
    }


    /**
     * Returns an offset, not a page number; after two calls to addDataIncrement it returns 40.
     */
    public int getPageStart() {
        return pageStart * 20;
    }

    /**
     * Takes a page count, which getPageStart multiplies by 20.
     */
    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }


}
