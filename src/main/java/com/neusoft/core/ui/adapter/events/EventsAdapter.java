/*
 * Lists QueryEntity.ResultBean items through CommonAdapter, using a row view-holder class supplied
 * by the caller, and adds nothing beyond its constructor.
 */
package com.neusoft.core.ui.adapter.events;

import android.content.Context;

import com.neusoft.core.entity.events.QueryEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

/**
 * 赛事的adapter
 */
public class EventsAdapter extends CommonAdapter<QueryEntity.ResultBean> {

    public EventsAdapter(Context mContext, Class<? extends ViewHolder<QueryEntity.ResultBean>> viewHolder) {
        super(mContext, viewHolder);

    }

}
