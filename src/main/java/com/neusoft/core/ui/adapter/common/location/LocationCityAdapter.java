/*
 * Shows city names in a sticky-header list with one header per sort letter, and finds where a
 * letter's group starts. Rows and headers both read the list given to the constructor. The adapter
 * keeps that list object rather than a copy. Each group can get a single header only if the list
 * is already ordered by letter, so that equal letters sit next to each other.
 */
package com.neusoft.core.ui.adapter.common.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.SortModel;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.library.ui.view.listview.sticky.StickyListAdapter;

import java.util.List;

/**
 * Cities grouped under the first letter of their pinyin (SortModel.sortLetters).
 */
public class LocationCityAdapter extends CommonAdapter<SortModel> implements StickyListAdapter {

    public LocationCityAdapter(Context context, List<SortModel> list) {
        super(context);
        mData = list;
    }

    /**
     * First position of the group with the given letter, or -1 when no city lies under it.
     */
    public int getPositionForKey(String key) {
        // A linear scan that returns the first match; key must be non-null, since equals is called
        // on it. Example: for ["A","A","B"], the key "B" gives 2.
        for (int i = 0; i < getCount(); i++) {
            if (key.equals(mData.get(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_city, null);
            txtName = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(txtName);
        } else {
            txtName = (TextView) convertView.getTag();
        }
        txtName.setText(mData.get(position).getName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String letters = mData.get(position).getSortLetters();
        // Rows with equal letters get equal ids and so share one header. A null letter maps to 0.
        return letters == null ? 0 : letters.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The header view is inflated once and reused; its letter text is set again on every
            // call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_letter_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_letter)).setText(mData.get(position).getSortLetters());
        return convertView;
    }
}
