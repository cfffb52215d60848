/*
 * Binds comment entries to rows built by EventsCommentViewHolder. A new holder creates the row
 * view and is stored in its tag, and a recycled row gets its holder back from that tag. Each bind
 * passes the position and the entry to the holder. setComments swaps the list and redraws.
 */
package com.neusoft.core.ui.adapter.events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.events.EventsCommentViewHolder;

import java.util.List;

/**
 * 赛事comment的adapter
 */
public class EventsCommentAdapter extends CommonAdapter<QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean> {

    public EventsCommentAdapter(Context mContext) {
        super(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventsCommentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new EventsCommentViewHolder(mContext);
            convertView = viewHolder.getConverView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EventsCommentViewHolder) convertView.getTag();
        }
        viewHolder.setData(position, mData.get(position));


        return convertView;
    }


    /**
     * 设置评论数据
     *
     * @param trackComments 评论数据
     */
    public void setComments(List<QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean> trackComments) {
        // The list itself is assigned, not copied, so changes the caller makes to it appear after
        // the next refresh.
        this.mData = trackComments;
        notifyDataSetChanged();
    }

}
