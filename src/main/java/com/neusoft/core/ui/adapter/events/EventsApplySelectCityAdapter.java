/*
 * Shows a grid of hot city names and colours the one equal to the current selection orange and the
 * rest grey. The selection is compared as a string. The setter does not refresh the grid, so the
 * caller must redraw it after changing the selection.
 */
package com.neusoft.core.ui.adapter.events;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.EventsHotCityEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;

/**
 * Grid of hot cities; the city matching the current selection is shown in orange.
 */
public class EventsApplySelectCityAdapter extends CommonAdapter<EventsHotCityEntity.ResultBean> {

    private String selectStr;

    public EventsApplySelectCityAdapter(Context context) {
        super(context);
    }

    public void setSelectStr(String selectStr) {
        this.selectStr = selectStr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtCity;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_events_apply_city, null);
            txtCity = (TextView) convertView.findViewById(R.id.txt_city);
            convertView.setTag(txtCity);
        } else {
            txtCity = (TextView) convertView.getTag();
        }
        // The colour is set on every bind, so a recycled cell never keeps an earlier orange.
        String city = mData.get(position).getCity();
        txtCity.setText(city);
        txtCity.setTextColor(ContextCompat.getColor(mContext,
                city != null && city.equals(selectStr) ? R.color.color_ff6600 : R.color.color_636363));
        return convertView;
    }
}
