/*
 * Binds track comments to rows, with each row built and filled by a comment view holder. The type
 * set on the adapter is handed to the holder only when a row view is first created. Recycled rows
 * keep the holder built with the type that was set at that moment, so setType should be called
 * before any rows are shown.
 */
package com.neusoft.core.ui.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.common.CommentViewHolder;

import java.util.List;

/**
 * Comment rows with head, name and time; the type picks the colour scheme of the rows (1 = light
 * text on a dark page).
 */
public class CommentAdapter extends CommonAdapter<TrackComment> {

    private int type;

    public CommentAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setComments(List<TrackComment> comments) {
        setData(comments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            // The type is fixed into the holder here; later setType calls do not reach rows that
            // already exist.
            holder = new CommentViewHolder(mContext, type);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        holder.setData(position, mData.get(position));
        return convertView;
    }
}
