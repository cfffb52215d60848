/*
 * Shows month check boxes in a grid and writes each tap back into the matching
 * EventsApplySelectMonthEntity, so the chosen months are kept in the data list rather than in the
 * views. getView reuses rows through a private holder that caches the check box, and setData swaps
 * in a new list and redraws.
 */
package com.neusoft.core.ui.adapter.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.neusoft.R;
import com.neusoft.core.entity.events.EventsApplySelectMonthEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;

import java.util.List;

public class EventsApplySelectDateAdapter extends CommonAdapter<EventsApplySelectMonthEntity> {

    public EventsApplySelectDateAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_events_apply_select_date, null);
            viewHolder.cbxMonth = (CheckBox) convertView.findViewById(R.id.cbx_month);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label is the month number followed by 月; month 3 shows as 3月.
        viewHolder.cbxMonth.setText(mData.get(position).getMonth() + "月");
        // The old listener is detached before the checked state is bound from this row's entity,
        // so a recycled view neither shows nor writes a stale selection.
        viewHolder.cbxMonth.setOnCheckedChangeListener(null);
        viewHolder.cbxMonth.setChecked(mData.get(position).getSelect());
        // The listener captures this call's position, so it is replaced on every bind; a toggle
        // writes straight into the entity at that index.
        viewHolder.cbxMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mData.get(position).setSelect(isChecked);
            }
        });

        return convertView;
    }

    @Override
    public void setData(List<EventsApplySelectMonthEntity> mData) {
        // Keeps the caller's list reference, so the caller can read the selections from the same
        // entities after the user taps.
        this.mData = mData;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public CheckBox cbxMonth;

    }
}
