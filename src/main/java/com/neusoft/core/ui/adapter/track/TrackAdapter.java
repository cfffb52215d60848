/*
 * Feeds a ListView of TrackEntity rows, letting AbsTrackListViewHolder pick a view type per entry
 * and build and fill the matching row view. Rows are recycled by view type, with the holder kept
 * in the view's tag. Each row's more-comments view reports clicks to an optional
 * OnItemActionClickListener, passing the row's position and entity. The isGzone flag is copied
 * into holders only when they are created.
 */
package com.neusoft.core.ui.adapter.track;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.track.AbsTrackListViewHolder;

import java.util.List;

public class TrackAdapter extends CommonAdapter<TrackEntity> implements
		View.OnClickListener {

    private OnItemActionClickListener onItemActionClickListener;

    private ImageView imgTrackVoice;
    private boolean isGzone = false;

    public TrackAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this value to lie in 0 to getViewTypeCount() - 1, so getViewType must
        // return one of the eight types.
        return AbsTrackListViewHolder.getViewType(mData.get(position));
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AbsTrackListViewHolder holder;

        if (convertView == null) {
            holder = AbsTrackListViewHolder.createTrackConverView(mContext,
                    getItemViewType(position));
            holder.setHolderAdapter(this);
            // The flag is read only when a holder is built, and recycled holders keep the value
            // they were made with, so set it before the list first draws.
            holder.setGzone(isGzone);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (AbsTrackListViewHolder) convertView.getTag();
        }
        //设置数据
        holder.setData(position, mData.get(position));
        // Each view type's layout must contain txt_more_comment, because the result is used
        // without a null check.
        View txtMoreComment = holder.getConverView().findViewById(R.id.txt_more_comment);

        //查看更多回复点击事件
        txtMoreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionClickListener != null) {
                    onItemActionClickListener.onActionClick(position, mData.get(position));
                }
            }
        });


        return convertView;
    }

    @Override
    public void addData(List<TrackEntity> data) {
        // Does not notify the list, so a caller that appends must call notifyDataSetChanged
        // itself; setData does this after clearing.
        mData.addAll(data);
    }

    @Override
    public void setData(List<TrackEntity> data) {
        mData.clear();
        addData(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        // Like addData, this leaves the list unnotified.
        mData.clear();
    }


    @Override
    public void onClick(View v) {

    }

    public ImageView getImgTrackVoice() {
        return imgTrackVoice;
    }

    public void setImgTrackVoice(ImageView imgTrackVoice) {
        this.imgTrackVoice = imgTrackVoice;
    }

    public boolean isGzone() {
        return isGzone;
    }

    public void setGzone(boolean isGzone) {
        this.isGzone = isGzone;
    }

    public interface OnItemActionClickListener {
        void onActionClick(int position, TrackEntity entity);
    }

    public OnItemActionClickListener getOnItemActionClickListener() {
        return onItemActionClickListener;
    }

    public void setOnItemActionClickListener(OnItemActionClickListener onItemActionClickListener) {
        this.onItemActionClickListener = onItemActionClickListener;
    }
}
