/*
 * Turns the StickyGridSimpleAdapter's items into a list of cells. Each run of items with the same
 * header id starts a new row with a header cell and fillers, and a parallel list records each
 * cell's section start. SectionAdapter serves those cells to the grid: items come from the source,
 * fillers become PlaceholderView and headers become FullWidthView holding the source's header
 * view. Cells are rebuilt when the source changes or the measured column count changes.
 * dispatchDraw paints a copy of the top section's header over the grid. The click wrapper turns
 * cell positions back into source positions.
 */
package com.neusoft.library.ui.view.gridview.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.neusoft.library.ui.view.gridview.GridViewWithHeaderAndFooter.FullWidthView;
import com.neusoft.library.ui.view.gridview.GridViewWithHeaderAndFooter.PlaceholderView;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with section headers: given a {@link StickyGridSimpleAdapter}, each run of items with
 * the same header id starts on a new row under a full-width header, and the header of the section
 * at the top stays pinned there. Item clicks report the adapter's own positions.
 */
public class StickyGridView extends GridView {

    /** Cell kinds besides item positions (which are >= 0). */
    private static final int CELL_FILLER = -1;
    private static final int CELL_HEADER = -2;

    private StickyGridSimpleAdapter mStickyAdapter;
    /**
     * Null when a plain adapter is set; each override checks it and falls back to GridView
     * behaviour.
     */
    private SectionAdapter mSectionAdapter;
    /** For each cell: the item position, or a CELL_ kind. */
    private final List<Integer> mCells = new ArrayList<Integer>();
    /** For each cell: the adapter position of the first item of its section. */
    private final List<Integer> mCellSectionStart = new ArrayList<Integer>();
    /**
     * Raw column count the cells were built for, so a change after measuring, including from a
     * non-positive count, triggers a rebuild.
     */
    private int mBuiltColumns = -1;
    /**
     * Passed back to getHeaderView as the view to reuse on each draw. It is cleared when the
     * adapter changes, so a view from the old adapter is not offered to the new one.
     */
    private View mPinnedHeader;

    public StickyGridView(Context context) {
        super(context);
    }

    public StickyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedHeader = null;
        if (mSectionAdapter != null) {
            // Detaches the old wrapper's observer from its source before the wrapper is dropped.
            mSectionAdapter.release();
        }
        if (adapter instanceof StickyGridSimpleAdapter) {
            mStickyAdapter = (StickyGridSimpleAdapter) adapter;
            mSectionAdapter = new SectionAdapter();
            // Cells are built before the grid receives the wrapper, because the grid asks for
            // getCount right away.
            buildCells();
            super.setAdapter(mSectionAdapter);
        } else {
            mStickyAdapter = null;
            mSectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSectionAdapter == null) {
                    listener.onItemClick(parent, view, position, id);
                } else if (position < mCells.size() && mCells.get(position) >= 0) {
                    int itemPosition = mCells.get(position);
                    // The id comes from the source adapter for the translated position.
                    listener.onItemClick(parent, view, itemPosition, mStickyAdapter.getItemId(itemPosition));
                }
            }
        });
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    private void buildCells() {
        mCells.clear();
        mCellSectionStart.clear();
        int numColumns = columns();
        mBuiltColumns = getNumColumns();
        int count = mStickyAdapter.getCount();
        int sectionStart = 0;
        for (int i = 0; i < count; i++) {
            // A new section starts wherever the header id differs from the previous item's.
            // Example: 3 columns with ids A, A, B, B, B, B builds H F F 0 1 F, then H F F 2 3 4,
            // then 5 F F, which is 15 cells.
            if (i == 0 || mStickyAdapter.getHeaderId(i) != mStickyAdapter.getHeaderId(i - 1)) {
                padRow(numColumns, sectionStart);
                sectionStart = i;
                mCells.add(CELL_HEADER);
                mCellSectionStart.add(sectionStart);
                padRow(numColumns, sectionStart);
            }
            mCells.add(i);
            mCellSectionStart.add(sectionStart);
        }
        // Ends the last row, so the cell count is always a multiple of the column count.
        padRow(numColumns, sectionStart);
    }

    private void padRow(int numColumns, int sectionStart) {
        // numColumns comes from columns() and is at least 1; with one column no fillers are added.
        while (mCells.size() % numColumns != 0) {
            mCells.add(CELL_FILLER);
            mCellSectionStart.add(sectionStart);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The grid knows its column count only after measuring, so cells built earlier may assume
        // a different row width.
        if (mSectionAdapter != null && getNumColumns() != mBuiltColumns) {
            buildCells();
            mSectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSectionAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        if (first < 0 || first >= mCells.size()) {
            return;
        }
        int top = getPaddingTop();
        // When the first visible cell is a header lying at or below the top padding, the real
        // header is fully in place and no pinned copy is drawn.
        if (mCells.get(first) == CELL_HEADER && getChildAt(0).getTop() >= top) {
            return;
        }
        // Fetches the header of the section that owns the first visible cell, passing the previous
        // pinned view for reuse.
        mPinnedHeader = mStickyAdapter.getHeaderView(mCellSectionStart.get(first), mPinnedHeader, this);
        if (mPinnedHeader == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measured at the grid's content width with unbounded height, then laid out at the origin
        // before being drawn.
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = mPinnedHeader.getMeasuredHeight();
        mPinnedHeader.layout(0, 0, width, headerHeight);
        int y = top;
        // The next header in view pushes the pinned one up.
        for (int i = 1; i < getChildCount(); i++) {
            // Child i shows cell first + i, because the grid's children follow adapter positions
            // from the first visible one.
            int cell = first + i;
            if (cell < mCells.size() && mCells.get(cell) == CELL_HEADER) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < top + headerHeight) {
                    // Example: top 0, header height 40 and the next header at 25 gives y = -15, so
                    // the pinned header is drawn 15 above the top and clipped.
                    y = nextTop - headerHeight;
                }
                // Only the first header after the top row can push the pinned one, so the scan
                // stops there.
                break;
            }
        }
        canvas.save();
        // The clip starts at the top padding, so a header pushed upward is not painted over the
        // padding area.
        canvas.clipRect(getPaddingLeft(), top, getPaddingLeft() + width, getHeight());
        canvas.translate(getPaddingLeft(), y);
        mPinnedHeader.draw(canvas);
        canvas.restore();
    }

    private class SectionAdapter extends BaseAdapter {

        /**
         * Holds the source this wrapper registered with, so release unregisters from that same
         * adapter.
         */
        private final StickyGridSimpleAdapter mSource = mStickyAdapter;
        private final DataSetObserver mSourceObserver;

        SectionAdapter() {
            mSourceObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Cells are rebuilt before the notify, so the grid's new getCount and getView
                    // calls see the changed data.
                    buildCells();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    buildCells();
                    notifyDataSetInvalidated();
                }
            };
            mSource.registerDataSetObserver(mSourceObserver);
        }

        void release() {
            mSource.unregisterDataSetObserver(mSourceObserver);
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = mCells.get(position);
            return cell >= 0 ? mStickyAdapter.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = mCells.get(position);
            return cell >= 0 ? mStickyAdapter.getItemId(cell) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cell = mCells.get(position);
            return cell >= 0 && mStickyAdapter.isEnabled(cell);
        }

        @Override
        public int getViewTypeCount() {
            // Adds two types after the source's own: fillers use the source's count, headers the
            // count plus one.
            return mStickyAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = mCells.get(position);
            if (cell >= 0) {
                return mStickyAdapter.getItemViewType(cell);
            }
            return mStickyAdapter.getViewTypeCount() + (cell == CELL_HEADER ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = mCells.get(position);
            if (cell >= 0) {
                return mStickyAdapter.getView(cell, convertView, parent);
            }
            if (cell == CELL_FILLER) {
                return convertView instanceof PlaceholderView ? convertView
                        : new PlaceholderView(parent.getContext());
            }
            // Reuses a recycled header container and creates one otherwise.
            FullWidthView container = convertView instanceof FullWidthView ? (FullWidthView) convertView
                    : new FullWidthView(parent.getContext());
            View old = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            // The container's current child is offered for reuse, and it is swapped only when the
            // adapter returns a different view.
            View header = mStickyAdapter.getHeaderView(mCellSectionStart.get(position), old, container);
            if (header != old) {
                container.removeAllViews();
                container.addView(header);
            }
            return container;
        }
    }
}
