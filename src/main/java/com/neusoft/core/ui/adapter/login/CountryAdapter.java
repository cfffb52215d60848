/*
 * Shows countries in a sticky-header list: each row gives name, code and a tick for status 1, and
 * getHeaderId gives equal ids to rows with the same key so they fall under one letter header.
 * getPositionForKey lets callers jump to the first row of a letter.
 */
package com.neusoft.core.ui.adapter.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.gbzyjy.app.entity.CountryEntity;
import com.neusoft.library.ui.view.listview.sticky.StickyListAdapter;

import java.util.List;

/**
 * Countries grouped by their index letter (CountryEntity.key); status 1 marks the chosen one.
 */
public class CountryAdapter extends CommonAdapter<CountryEntity> implements StickyListAdapter {

    public CountryAdapter(Context context, List<CountryEntity> list) {
        super(context);
        // The caller's list is used as it is, not copied, so later changes to it show after the
        // next notifyDataSetChanged.
        mData = list;
    }

    /**
     * First position of the group with the given letter, or -1 when there is none.
     */
    public int getPositionForKey(String key) {
        // Linear scan from the top, so the first matching row wins; the key must not be null since
        // equals is called on it.
        for (int i = 0; i < getCount(); i++) {
            if (key.equals(mData.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_country, null);
            holder = new CountryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CountryHolder) convertView.getTag();
        }
        CountryEntity ce = mData.get(position);
        holder.txtName.setText(ce.getName());
        holder.txtCode.setText(ce.getCode());
        // Only status 1 shows the tick; any other value hides it, which also clears a tick left on
        // a recycled row.
        holder.imgSelect.setVisibility(ce.getStatus() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String key = mData.get(position).getKey();
        // A null key maps to header id 0; otherwise the id is the key's hash, e.g. "A" gives 65,
        // so rows with equal keys share an id.
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent but not attached, so the header gets layout params suited
            // to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_letter_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_letter)).setText(mData.get(position).getKey());
        return convertView;
    }

    /**
     * Holds the three row views, found once when the row is inflated.
     */
    static class CountryHolder {
        TextView txtName;
        TextView txtCode;
        ImageView imgSelect;

        CountryHolder(View view) {
            txtName = (TextView) view.findViewById(R.id.txt_name);
            txtCode = (TextView) view.findViewById(R.id.txt_code);
            imgSelect = (ImageView) view.findViewById(R.id.img_select);
        }
    }
}
