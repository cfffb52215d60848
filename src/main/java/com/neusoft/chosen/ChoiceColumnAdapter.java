/*
 * Feeds a horizontal RecyclerView of column tiles. setData replaces the whole list, and the row at
 * the final position is always drawn as a more tile that opens the full column list, whatever
 * entity sits there. Every other row loads its column image and opens a web detail screen with
 * that column's url, title, id and version.
 */
package com.neusoft.chosen;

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
import com.neusoft.chosen.column.WebColumnDetailActivity;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceColumnAdapter extends RecyclerView.Adapter<ChoiceColumnAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Starts empty so getItemCount is 0 before setData; after that it is the very list the caller
     * passed, not a copy.
     */
    public List<ColumnListResp.ColumnListEntity> mData;

    public ChoiceColumnAdapter(Context mContext) {
        this.mContext = mContext;
        mData = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_choice_item_column, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The last row is chosen by position alone, so callers append a placeholder to get the
        // more tile; with four entries, position 3 is that tile.
        final boolean isLast = (mData.size() - 1 == position);
        holder.setData(mData.get(position), isLast, mContext);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<ColumnListResp.ColumnListEntity> list) {
        // notifyDataSetChanged rebinds every row, so the more tile moves to the new last position.
        mData = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imgColumn;
        protected TextView txtMore;

        public ViewHolder(View itemView) {
            super(itemView);
            imgColumn = (ImageView) itemView.findViewById(R.id.img_column);
            txtMore = (TextView) itemView.findViewById(R.id.txt_more);
        }

        public void setData(final ColumnListResp.ColumnListEntity columnListEntity, final boolean isLast, final Context context) {
            // Both branches set txtMore visibility because rows are recycled; without the GONE
            // branch a reused more tile would keep its label.
            if (isLast) {
                txtMore.setVisibility(View.VISIBLE);
                imgColumn.setImageResource(R.drawable.ic_home_more_recommend);
            }
            else {
                txtMore.setVisibility(View.GONE);
                // The image URL is built from the column id and resource version, and the more
                // drawable is passed to the loader as its default image.
                final String imgUrl = ImageUrlUtil.getColumnImageUrl(columnListEntity.id, columnListEntity.resVersion);
                ImageLoaderUtil.displayImage(imgUrl, imgColumn, R.drawable.ic_home_more_recommend);
            }
            // A new listener is set on each bind, replacing the one from the row's previous
            // position, so a click uses the current entity and isLast.
            imgColumn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLast) {
                        context.startActivity(new Intent(context, ColumnActivity.class));
                    }
                    else {
                        // The detail screen receives the column as four bundle extras under these
                        // keys.
                        Intent intent = new Intent(context, WebColumnDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", columnListEntity.url);
                        bundle.putString("title", columnListEntity.title);
                        bundle.putInt("resId", columnListEntity.id);
                        bundle.putInt("resVersion", columnListEntity.resVersion);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
