/*
 * Lists a track's comments through CommentViewHolder rows and forwards taps to a single
 * OnCommentClickListener; removeComment drops comments by trace id and redraws.
 */
package com.neusoft.core.ui.adapter.track;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.track.CommentViewHolder;

import java.util.Iterator;
import java.util.List;

/**
 * Comments under a track; a tap on a comment goes to the listener.
 */
public class CommentAdapter extends CommonAdapter<TrackComment> {

    private OnCommentClickListener onCommentClickListener;

    public CommentAdapter(Context context) {
        super(context);
    }

    public void setComments(List<TrackComment> comments) {
        setData(comments);
    }

    /**
     * Removes the comment whose trace id is the given one.
     */
    public void removeComment(long commentId) {
        // The iterator's remove lets entries be dropped during the walk without a
        // ConcurrentModificationException; every comment with that trace id goes, not just the
        // first.
        Iterator<TrackComment> it = mData.iterator();
        while (it.hasNext()) {
            if (it.next().getcTraceId() == commentId) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder(mContext);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // Set on each bind, so a listener registered after rows exist still reaches recycled
        // holders; until one is set the holder receives null.
        holder.setOnCommentClickListener(onCommentClickListener);
        holder.setData(position, mData.get(position));
        return convertView;
    }

    /**
     * Callback that receives the tapped comment.
     */
    public interface OnCommentClickListener {
        void onCommentClick(TrackComment comment);
    }
}
