/*
 * A list adapter for picking weekdays that holds seven WeekEntity items numbered 1 to 7, each with
 * a checked flag. Rows show a day label and a checkbox. setSelected toggles one entry,
 * setSelectedDays checks entries from stored day numbers, and getDays turns the checked set back
 * into a comma-separated string.
 */
package com.neusoft.core.ui.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.common.WeekEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.StringUtil;

public class WeekSelectedAdapter extends CommonAdapter<WeekEntity> {


    public WeekSelectedAdapter(Context context) {
        super(context);
        for (int i = 1; i < 8; i++) {
            WeekEntity entity = new WeekEntity();
            entity.setWeekDay(i);
            mData.add(entity);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_week_selected, null);
            viewHolder.txtDay = (TextView) convertView.findViewById(R.id.txt_week_day);
            viewHolder.cbxSelected = (CheckBox) convertView.findViewById(R.id.cbx_selected);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The label joins a fixed prefix with StringUtil's text for the day number.
        viewHolder.txtDay.setText("星期" + StringUtil.switchNumberForWeek(mData.get(position).getWeekDay()));
        viewHolder.cbxSelected.setChecked(mData.get(position).isSelected());

        return convertView;
    }

    public void setSelected(int position) {
        mData.get(position).setSelected(!mData.get(position).isSelected());
        notifyDataSetChanged();
    }

    //选中弹出界面的时候默认选中
    public void setSelectedDays(String[] repeatArr) {
        for (int i = 0; i < repeatArr.length; i++) {
            // Each string must parse as a day number from 1 to 7, because it is shifted to a
            // zero-based index; for example, "3" checks index 2. Non-numeric text throws
            // NumberFormatException, and out-of-range numbers throw IndexOutOfBoundsException.
            int temp = Integer.parseInt(repeatArr[i]);
            mData.get(temp - 1).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public String getDays() {
        StringBuffer temp = new StringBuffer();
        boolean hasSelected = false;

        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelected()) {
                hasSelected = true;
                temp.append(mData.get(i).getWeekDay() + ",");
            }
        }
        // The trailing comma is removed, so checked days 1, 3 and 5 give "1,3,5". With nothing
        // checked, the result is null rather than an empty string.
        return hasSelected ? temp.deleteCharAt(temp.length() - 1).toString() : null;
    }

    protected class ViewHolder {
        private TextView txtDay;
        private CheckBox cbxSelected;
    }

}
