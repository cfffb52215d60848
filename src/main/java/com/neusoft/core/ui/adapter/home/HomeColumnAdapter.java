/*
 * Shows a RecyclerView of column images in which the final row is a "more" tile instead of a
 * column. onBindViewHolder passes each entity to ViewHolder.setData, with a flag that is true only
 * for the last position, and setData uses the flag to pick the image and the click target. Tapping
 * a normal column opens a web detail screen with that column's url, title, id and resVersion.
 * Tapping the last tile opens the full column list.
 */
package com.neusoft.core.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.chosen.ColumnActivity;
import com.neusoft.chosen.column.WebColumnDetailActivity;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeColumnAdapter extends RecyclerView.Adapter<HomeColumnAdapter.ViewHolder> {

    public Context mContext;
    public List<ColumnListResp.ColumnListEntity> mData;

    public HomeColumnAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_hlv_item_column, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The last-item flag compares against the current size. With 4 items only position 3
        // becomes the "more" tile, and that entity's own fields are never shown.
        holder.setData(mData.get(position), (mData.size() - 1) == position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the caller's list object rather than a copy, so later edits the caller makes to that
     * list change what gets bound.
     */
    public void setData(List<ColumnListResp.ColumnListEntity> content) {
        mData = content;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imgColumn;
        protected TextView txtMore;

        public ViewHolder(View itemView) {
            super(itemView);
            imgColumn = (ImageView) itemView.findViewById(R.id.img_column);
            txtMore = (TextView) itemView.findViewById(R.id.txt_more);

        }

        /**
         * Views are recycled, so both branches set txtMore's visibility and the image explicitly.
         * Without this, a reused row could keep the "more" label or the wrong picture.
         */
        public void setData(final ColumnListResp.ColumnListEntity columnListEntity, final boolean isLast) {

            if (isLast) {
                txtMore.setVisibility(View.VISIBLE);
                imgColumn.setImageResource(R.drawable.ic_home_more_recommend);
            } else {
                txtMore.setVisibility(View.GONE);
                String imgUrl = ImageUrlUtil.getColumnImageUrl(columnListEntity.id, columnListEntity.resVersion);
                ImageLoaderUtil.displayImage(imgUrl, imgColumn, R.drawable.ic_home_more_recommend);
            }

            // The listener captures this bind's entity and flag and is replaced on every bind, so
            // a recycled view opens the item it currently shows.
            imgColumn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLast) {
                        mContext.startActivity(new Intent(mContext,
                                ColumnActivity.class));
                    } else {
                        Intent intent = new Intent(mContext, WebColumnDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", columnListEntity.url);
                        bundle.putString("title", columnListEntity.title);
                        bundle.putInt("resId", columnListEntity.id);
                        bundle.putInt("resVersion", columnListEntity.resVersion);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
