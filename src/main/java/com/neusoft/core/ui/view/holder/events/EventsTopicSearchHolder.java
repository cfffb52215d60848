/*
 * Binds a topic item to a search-result row that shows only its title.
 */
package com.neusoft.core.ui.view.holder.events;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.ui.adapter.events.EventsTopicSearchAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

/**
 * Uses the same item type as the topic list holder but fills the apply-search row layout.
 */
public class EventsTopicSearchHolder extends ViewHolder<QueryTopicBySortEntity.ResultBean.ContentBean> {


    private EventsTopicSearchAdapter myAdapter;
    private TextView txtTitle;

    public EventsTopicSearchHolder(Context context, EventsTopicSearchAdapter adapter) {
        super(context, adapter);

        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_events_apply_search);
    }

    @Override
    protected void initViewHolder() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
    }

    @Override
    public void setData(int position, QueryTopicBySortEntity.ResultBean.ContentBean data) {
        // Only the title is shown; the position argument is ignored.
        txtTitle.setText(data.getTitle());
    }
}
