package com.neusoft.library.ui.view.gridview.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter interface for a grid with sticky headers.
 */
public interface StickyGridBaseAdapter extends ListAdapter {

    /**
     * Gets the number of headers needed for the grid.
     *
     * @return The number of headers in the grid.
     */
    public int getNumHeaders();

    /**
     * Gets the number of columns need to span the header.
     *
     * @param headerNumber The number of the header.
     * @return The number of columns for the header to span.
     */
    public int getCountForHeader(int headerNumber);

    /**
     * Gets the header view for the associated position.
     *
     * @param headerNumber The number of the header view to get.
     * @param convertView  The old view to reuse, if possible. Note: You should
     *                     check that this view is non-null and of an appropriate type
     *                     before using. If it is not possible to convert this view to
     *                     display the correct data, this method can create a new view.
     * @param parent       The parent that this view will eventually be attached
     *                     to
     * @return A Header view corresponding to the data at the specified
     * position.
     */
    public View getHeaderView(int headerNumber, View convertView,
                              ViewGroup parent);

}
