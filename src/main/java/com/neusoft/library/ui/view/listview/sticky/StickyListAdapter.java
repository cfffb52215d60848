package com.neusoft.library.ui.view.listview.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter interface for a list with sticky headers.
 */
public interface StickyListAdapter extends ListAdapter {
    /**
     * Items that return the same header id are grouped under one header.
     */
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
