/*
 * Binds one row of a competition search result list by showing only the competition name from a
 * HomeEventsResp.Content in the layout's single title view.
 */
package com.neusoft.core.ui.view.holder.events;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.ui.adapter.events.EventsApplySearchAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class EventsApplySearchHolder extends ViewHolder<HomeEventsResp.Content> {

    private EventsApplySearchAdapter myAdapter;

    public EventsApplySearchHolder(Context context, EventsApplySearchAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    private TextView txtTitle;

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_events_apply_search);
    }


    @Override
    protected void initViewHolder() {
        // setData needs txtTitle looked up here first.
        txtTitle = (TextView) findViewById(R.id.txt_title);
    }

    @Override
    public void setData(int position, HomeEventsResp.Content itemData) {
        // Other fields of the item, such as place and dates, are ignored in this row.
        txtTitle.setText(itemData.cmptName);
    }


}
