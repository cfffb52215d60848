/*
 * Lists event members for a ranking, building each row with RunGroupEventPersonViewHolder and
 * handing it the row position and member entity. Like the paging adapters, it counts appended
 * pages in startIndex and resets the count on clear. Unlike them, getStartIndex returns the raw
 * page count, not a record offset. The rank flag from the constructor is passed to every holder it
 * creates.
 */
package com.neusoft.core.ui.adapter.rungroup.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.rungroup.event.RunGroupEventPersonViewHolder;

import java.util.List;

/**
 * 跑团赛事成员排行老适配器
 */

public class RunGroupEventMemberAdapter extends CommonAdapter<ActMemberEntity> {

    private int startIndex;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    private boolean isRank;

    public RunGroupEventMemberAdapter(Context context, boolean rank) {
        super(context);
        isRank = rank;
    }

    /**
     * 添加数据并增加索引
     */
    public void addDataIncrement(List<ActMemberEntity> memberList) {
        startIndex++;
        addData(memberList);
    }

    @Override
    public void clearData(boolean isNotify) {
        startIndex = 0;
        super.clearData(isNotify);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RunGroupEventPersonViewHolder holder;
        if (convertView == null) {
            //生成holder
            holder = new RunGroupEventPersonViewHolder(mContext, isRank);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (RunGroupEventPersonViewHolder) convertView.getTag();
        }
        holder.setData(position, mData.get(position));
        return convertView;
    }
}
