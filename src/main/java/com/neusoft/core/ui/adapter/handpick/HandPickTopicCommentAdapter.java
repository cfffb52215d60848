/*
 * Shows a topic's comment entries, each bound by a HandPickTopicCommentViewHolder that is reused
 * through the row view's tag. setComments swaps in the caller's list as the data and redraws.
 */
package com.neusoft.core.ui.adapter.handpick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.handpick.HandPickTopicCommentViewHolder;

import java.util.List;

public class HandPickTopicCommentAdapter extends CommonAdapter<GetTraceListByTopicEntity.TraceListBean.CListBean> {


    public HandPickTopicCommentAdapter(Context context) {
        super(context);
    }


    /**
     * The holder type is fixed here, which is why the constructor passes only the context to the
     * superclass.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HandPickTopicCommentViewHolder holder;
        if (convertView == null) {
            holder = new HandPickTopicCommentViewHolder(mContext);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (HandPickTopicCommentViewHolder) convertView.getTag();
        }

        holder.setData(position, mData.get(position));

        return convertView;
    }





    public void setComments(List<GetTraceListByTopicEntity.TraceListBean.CListBean> trackComments) {
        // The caller's list is kept by reference rather than copied, so later changes to it appear
        // at the next redraw.
        mData = trackComments;
        notifyDataSetChanged();
    }
}
