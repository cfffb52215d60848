/*
 * Backs a list of club notices loaded in pages. addDataIncrement appends a page and counts it,
 * clearData resets the count, and getStartIndex gives the offset for the next request. The role
 * field is stored for callers and is not read here.
 */
package com.neusoft.core.ui.adapter.rungroup.notice;

import android.content.Context;

import com.neusoft.core.entity.rungroup.ClubNoticeListEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class GroupNoticeAdapter extends CommonAdapter<ClubNoticeListEntity.Notice> {

    private int startIndex = 0;
    private int role;

    public GroupNoticeAdapter(Context context, Class<? extends ViewHolder<ClubNoticeListEntity.Notice>> holderClass) {
        super(context, holderClass);
    }

    /**
     * 添加数据并增加索引
     * <p>
     */
    public void addDataIncrement(List<ClubNoticeListEntity.Notice> list) {
        startIndex++;
        addData(list);
    }


    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    public int getStartIndex() {
        // Pages hold 20 records each, so one loaded page gives an offset of 20.
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
