/*
 * Shows notices of several kinds, each bound by a row holder built for its view type and given
 * this adapter so it can call back into it. resetNoticeStatus, addEventSuccess and addRouteSuccess
 * change matching notices in place and redraw the list.
 */
package com.neusoft.core.ui.adapter.message;

import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.fragment.message.NoticeListFragment;
import com.neusoft.core.ui.view.holder.message.AbsNoticeViewHolder;

/**
 * Notice list; each message type has its own row holder (AbsNoticeViewHolder.createNoticeConverView).
 */
public class NoticeAdapter extends CommonAdapter<NoticeEntity> {

    public NoticeAdapter(NoticeListFragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns, since the list keeps one recycle bin
        // per type.
        return AbsNoticeViewHolder.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the notice's own type onto a view type, so rows of one kind only reuse views built
        // for that kind.
        return AbsNoticeViewHolder.getItemViewType(mData.get(position).getType());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsNoticeViewHolder holder;
        if (convertView == null) {
            // The list hands back only a convertView of the same view type, so the tag cast below
            // meets a holder of the matching kind.
            holder = AbsNoticeViewHolder.createNoticeConverView(mContext, getItemViewType(position), this);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (AbsNoticeViewHolder) convertView.getTag();
        }
        holder.setData(position, mData.get(position));
        return convertView;
    }

    /**
     * Gives every notice about the same activity or club the new join status.
     */
    public void resetNoticeStatus(long xId, int status) {
        for (NoticeEntity notice : mData) {
            // Matches on xId alone, whatever the notice type, so every notice about that item gets
            // the status.
            if (notice.getxId() == xId) {
                notice.setStatus(status);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every recommended event with this id as added.
     */
    public void addEventSuccess(long xId) {
        setAdded(AbsNoticeViewHolder.TYPE_FRIEND_EVENT, xId);
    }

    /**
     * Marks every recommended route with this id as added.
     */
    public void addRouteSuccess(long xId) {
        setAdded(AbsNoticeViewHolder.TYPE_FRIEND_ROUTE, xId);
    }

    /**
     * Status 1 is written only where both type and xId match; other notices with the same id are
     * left alone.
     */
    private void setAdded(int type, long xId) {
        for (NoticeEntity notice : mData) {
            if (notice.getType() == type && notice.getxId() == xId) {
                notice.setStatus(1);
            }
        }
        notifyDataSetChanged();
    }
}
