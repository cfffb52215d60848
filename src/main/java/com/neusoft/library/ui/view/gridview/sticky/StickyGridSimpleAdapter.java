package com.neusoft.library.ui.view.gridview.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter interface for a grid with sticky headers.
 */
public interface StickyGridSimpleAdapter extends ListAdapter {
    /**
     * Gets the header id for the item at the given position.
     *
     * @param position The position of the item within the adapter's data set.
     * @return the header id assigned to that item.
     */
    long getHeaderId(int position);

    /**
     * Gets the header view for the associated position.
     *
     * @param position    The position of the item within the adapter's data
     *                    set whose header view we want.
     * @param convertView The old view to reuse, if possible. Note: You should
     *                    check that this view is non-null and of an appropriate type
     *                    before using. If it is not possible to convert this view to
     *                    display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached
     *                    to
     * @return A Header view corresponding to the data at the specified
     * position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
