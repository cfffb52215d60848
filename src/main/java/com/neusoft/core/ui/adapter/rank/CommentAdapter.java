/*
 * Shows run-record comments through recycled rows, each backed by one RankCommentViewHolder kept
 * in the row's tag. The caller replaces the whole comment list at once and the list redraws.
 */
package com.neusoft.core.ui.adapter.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.rank.RankCommentViewHolder;

import java.util.List;

public class CommentAdapter extends CommonAdapter<RunRecordResponse.Comment>
{

    public CommentAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RankCommentViewHolder holder = null;
        // A new row gets a holder that builds its own view and is stored as the tag. A recycled
        // row reuses the holder from its tag, so the cast assumes every row came from this
        // adapter.
        if (convertView == null) 
        {
            holder = new RankCommentViewHolder(mContext);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } 
        else
        {
            holder = (RankCommentViewHolder) convertView.getTag();
        }
        // The holder receives the position as well as the comment.
        holder.setData(position, mData.get(position));
        return convertView;
    }

    public void setComment(List<RunRecordResponse.Comment> comment)
    {
        // Keeps the caller's list reference itself, so later changes to that list show up here.
        mData = comment;
        notifyDataSetChanged();
    }
}
