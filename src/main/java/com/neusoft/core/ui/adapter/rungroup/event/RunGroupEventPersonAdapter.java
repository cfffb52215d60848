/*
 * Shows event members in a ranking list, one RunGroupEventPersonViewHolder per row. The
 * constructor's flag is passed to each holder, so the same adapter serves both ranked and unranked
 * views.
 */
package com.neusoft.core.ui.adapter.rungroup.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.rungroup.event.RunGroupEventPersonViewHolder;

/**
 * 跑团赛事成员排行适配器
 *
 */

public class RunGroupEventPersonAdapter extends CommonAdapter<ActMemberEntity> {

    private boolean isRank;

    public RunGroupEventPersonAdapter(Context context,boolean start) {
        super(context);
        isRank = start;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RunGroupEventPersonViewHolder holder;
        // A holder is created once per inflated row and kept in the view's tag, so recycled rows
        // only get setData with the new position and member.
        if (convertView == null) {
            //生成holder
            holder = new RunGroupEventPersonViewHolder(mContext,isRank);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (RunGroupEventPersonViewHolder) convertView.getTag();
        }
        holder.setData(position, mData.get(position));
        return convertView;
    }
}
