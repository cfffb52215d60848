/*
 * Wraps whatever adapter is set in a FooterAdapter that pads the last row of items with filler
 * cells and then adds one row per footer. In each footer row, the footer sits in a FullWidthView
 * stretched across the grid, followed by placeholders as tall as the cell before them. Because the
 * cell counts depend on the column count, onMeasure notifies the wrapper whenever that count
 * changes. Adding or removing a footer also notifies it, so the grid recounts.
 */
package com.neusoft.library.ui.view.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show footer views under its items, each across the full width. The items keep
 * their adapter positions, so item clicks report the same positions as a plain GridView.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Each entry wraps one caller's footer view, and list order is the order the footer rows
     * appear in.
     */
    private final List<FullWidthView> mFooterViews = new ArrayList<FullWidthView>();
    private ListAdapter mOriginalAdapter;
    private FooterAdapter mFooterAdapter;
    /**
     * Column count at the last notify from onMeasure. The initial -1 forces a notify after the
     * first measure.
     */
    private int mLastNumColumns = -1;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View v) {
        // The container is what the grid lays out as one cell, and it widens itself to span every
        // column.
        FullWidthView container = new FullWidthView(getContext());
        container.addView(v);
        mFooterViews.add(container);
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View v) {
        for (int i = 0; i < mFooterViews.size(); i++) {
            // Footers are matched by identity of the view wrapped inside each container.
            if (mFooterViews.get(i).getChildAt(0) == v) {
                mFooterViews.remove(i);
                if (mFooterAdapter != null) {
                    mFooterAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    public int getFooterViewCount() {
        return mFooterViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the wrapper's observer from the previous adapter, so changes there no longer
        // reach a wrapper the grid has dropped.
        if (mFooterAdapter != null) {
            mFooterAdapter.release();
        }
        mOriginalAdapter = adapter;
        // With a null adapter there is no wrapper, so footers stay in mFooterViews and show once
        // an adapter is set.
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    /**
     * The adapter given to {@link #setAdapter(ListAdapter)}, without the footer cells.
     */
    public ListAdapter getOriginalAdapter() {
        return mOriginalAdapter;
    }

    /**
     * A column count of zero or less is treated as one, so the modulo and multiplication in the
     * wrapper never work with zero.
     */
    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The number of filler cells depends on the column count, known only after measuring.
        if (mFooterAdapter != null && getNumColumns() != mLastNumColumns) {
            mLastNumColumns = getNumColumns();
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cell that spans the whole width of the grid it sits in, though the grid lays it out in the
     * first column.
     */
    public static class FullWidthView extends FrameLayout {

        public FullWidthView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (getParent() instanceof GridView) {
                GridView grid = (GridView) getParent();
                // Uses the grid's inner width with an exact spec, so the footer is as wide as all
                // columns together, not one column.
                int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Empty cell that fills the rest of a row; it is as tall as the cell before it, so the row
     * keeps the height of its real content.
     */
    public static class PlaceholderView extends View {

        public PlaceholderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    // In a grid row, the previous child is the cell to the left. A placeholder
                    // after a footer therefore takes the footer's height, and one at child index 0
                    // gets height 0.
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Adapter of the items, then filler cells to end the last row, then for each footer a row of
     * the footer and filler cells.
     */
    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        /**
         * Forwards the source adapter's changes so the grid recounts items, fillers and footer
         * rows.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int itemCellCount() {
            int count = mAdapter.getCount();
            int numColumns = columns();
            // Rounds the item count up to whole rows. Example: 7 items and 3 columns gives 7 % 3 =
            // 1 and (3 - 1) % 3 = 2, so 9 cells. With 6 items, (3 - 0) % 3 = 0 adds nothing.
            return count + (numColumns - count % numColumns) % numColumns;
        }

        @Override
        public int getCount() {
            // Each footer takes one full row. Example: 7 items, 3 columns and 2 footers gives 9 +
            // 2 * 3 = 15 cells.
            return itemCellCount() + mFooterViews.size() * columns();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Filler and footer cells report disabled, so the grid does not treat them as
            // clickable items.
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // One extra type, numbered just after the source's types, is used for placeholder
            // cells.
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getItemViewType(position);
            }
            int footerCell = position - itemCellCount();
            // A footer cell starts each footer row, at footerCell 0, columns, 2 * columns and so
            // on. Marking it as ignored keeps the recycler from handing a footer container to
            // another position as convertView.
            if (footerCell >= 0 && footerCell % columns() == 0) {
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
            // Covers both the fillers that end the item rows (footerCell negative) and the fillers
            // after each footer.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            int footerCell = position - itemCellCount();
            if (footerCell >= 0 && footerCell % columns() == 0) {
                // Example: with 3 columns, footerCell 3 is the first cell of the second footer
                // row, so index 3 / 3 = 1.
                FullWidthView footer = mFooterViews.get(footerCell / columns());
                // A view can have only one parent, so a footer still attached elsewhere is
                // detached before the grid adds it again.
                if (footer.getParent() != null && footer.getParent() != parent) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                return footer;
            }
            // Reuses a recycled placeholder and otherwise creates one, since placeholders hold no
            // state.
            return convertView instanceof PlaceholderView ? convertView : new PlaceholderView(parent.getContext());
        }
    }
}
