/*
 * Binds one column entry to a poster image. Tapping the poster opens WebColumnDetailActivity and
 * passes the entry's url, title, id and resource version. The layout is set in preparedHolder and
 * the poster view is found in initViewHolder; setData then fills that view.
 */
package com.neusoft.chosen.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class LearnKnowledgeHolder extends ViewHolder<ColumnListResp.ColumnListEntity> {

    private LearnKnowledgeAdapter myAdapter;
    private ImageView imgPoster;

    public LearnKnowledgeHolder(Context context, LearnKnowledgeAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_column_knowledge);
    }

    @Override
    protected void initViewHolder() {
        imgPoster = (ImageView) findViewById(R.id.img_poster);
    }

    @Override
    public void setData(int position, final ColumnListResp.ColumnListEntity data) {
        // The poster URL is built from the entry id and resVersion, and the drawable is passed as
        // the default image.
        String imgUrl = ImageUrlUtil.getColumnListImageUrl(data.id, data.resVersion);
        ImageLoaderUtil.displayImage(imgUrl, imgPoster, R.drawable.icon_home_event_default);

        // 跳转专栏详情
        imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebColumnDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", data.url);
                bundle.putString("title", data.title);
                bundle.putInt("resId", data.id);
                bundle.putInt("resVersion", data.resVersion);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
