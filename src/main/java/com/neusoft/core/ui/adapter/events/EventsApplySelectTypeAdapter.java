/*
 * Shows event type names as rows and colours the row at the selected position orange and the rest
 * grey. Selection is by position, not by value. The setter does not refresh the list, so the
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
import com.neusoft.core.ui.adapter.CommonAdapter;

/**
 * List of event types; the row at the selected position is shown in orange.
 */
public class EventsApplySelectTypeAdapter extends CommonAdapter<String> {

    /**
     * Defaults to 0, so the first row is orange until another position is set.
     */
    private int selectPosition;

    public EventsApplySelectTypeAdapter(Context context) {
        super(context);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtType;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_events_apply_type, null);
            txtType = (TextView) convertView.findViewById(R.id.txt_type);
            convertView.setTag(txtType);
        } else {
            txtType = (TextView) convertView.getTag();
        }
        txtType.setText(mData.get(position));
        // The colour is reset on every bind so recycled rows do not keep an earlier highlight. A
        // position outside the list leaves every row grey.
        txtType.setTextColor(ContextCompat.getColor(mContext,
                position == selectPosition ? R.color.color_ff6600 : R.color.color_636363));
        return convertView;
    }
}
