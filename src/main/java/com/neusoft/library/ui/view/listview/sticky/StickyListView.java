/*
 * Wraps an adapter that supplies section headers so that each list row is a WrapperView holding
 * the item and, when the item starts a section, that section's header above it. dispatchDraw then
 * paints one more copy of the top section's header over the list, laid out by hand and never added
 * as a child. isSectionStart, which compares header ids of neighbouring positions, drives both the
 * row headers and the pinned one. mPinnedHeader is the recycled view for that copy and is dropped
 * whenever the adapter changes. An adapter without sections is handed to ListView unchanged and
 * nothing is pinned.
 */
package com.neusoft.library.ui.view.listview.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with section headers: given a {@link StickyListAdapter}, each run of items with the same
 * header id is shown under its header, and the header of the section at the top stays pinned
 * there until the next section's header pushes it away. Item positions stay the adapter's.
 */
public class StickyListView extends ListView {

    /**
     * The caller's adapter when it has sections, otherwise null; null turns pinning off in
     * dispatchDraw. Positions into it exclude the list's own header views.
     */
    private ListAdapter mSectionAdapter;
    /**
     * Drawn straight onto the canvas, never attached, and passed back as convertView on the next
     * draw.
     */
    private View mPinnedHeader;

    public StickyListView(Context context) {
        super(context);
    }

    public StickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Whether the adapter supplies section headers.
     */
    protected boolean hasSections(ListAdapter adapter) {
        return adapter instanceof StickyListAdapter;
    }

    /**
     * Callers only pass an adapter that passed hasSections, so the cast holds; a subclass that
     * widens hasSections must override this and getSectionHeaderView too.
     */
    protected long getSectionHeaderId(ListAdapter adapter, int position) {
        return ((StickyListAdapter) adapter).getHeaderId(position);
    }

    protected View getSectionHeaderView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
        return ((StickyListAdapter) adapter).getHeaderView(position, convertView, parent);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Keeps a header made by the old adapter from being offered as convertView to the new one.
        mPinnedHeader = null;
        mSectionAdapter = adapter != null && hasSections(adapter) ? adapter : null;
        // ListView only sees the wrapper, which forwards ids, items and view types, so positions
        // seen by click listeners stay the adapter's.
        super.setAdapter(mSectionAdapter != null ? new SectionAdapter(adapter) : adapter);
    }

    /**
     * Position 0 always starts a section, and any other starts one when its id differs from the
     * previous one; ids 1,1,2 give starts at 0 and 2. Needs mSectionAdapter to be set.
     */
    private boolean isSectionStart(int position) {
        return position == 0 || getSectionHeaderId(mSectionAdapter, position)
                != getSectionHeaderId(mSectionAdapter, position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSectionAdapter == null || mSectionAdapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        // Negative while one of the list's own header views is the top child; nothing is pinned
        // then.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= mSectionAdapter.getCount()) {
            return;
        }
        View firstChild = getChildAt(0);
        int top = getPaddingTop();
        // The top row starts a section and has not moved above the padding, so its own header
        // inside the WrapperView already shows in the right place.
        if (isSectionStart(first) && firstChild.getTop() >= top) {
            // The section's own header is fully in view.
            return;
        }
        mPinnedHeader = getSectionHeaderView(mSectionAdapter, first, mPinnedHeader, this);
        if (mPinnedHeader == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exactly the content width, with a free height so the header takes its natural height.
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = mPinnedHeader.getMeasuredHeight();
        // Laid out at the origin; the canvas translation below places it.
        mPinnedHeader.layout(0, 0, width, headerHeight);
        int y = top;
        // The next section's header pushes the pinned one up.
        if (first + 1 < mSectionAdapter.getCount() && isSectionStart(first + 1) && getChildCount() > 1) {
            // The second child is the row for first + 1. With top 0, header height 40 and that
            // row's top at 25, y becomes -15, so the pinned header slides up until its bottom
            // meets the next section's row.
            int nextTop = getChildAt(1).getTop();
            if (nextTop < top + headerHeight) {
                y = nextTop - headerHeight;
            }
        }
        canvas.save();
        // The clip starts at the top padding, so a header pushed upwards vanishes there instead of
        // being drawn over the padding.
        canvas.clipRect(getPaddingLeft(), top, getPaddingLeft() + width, getHeight());
        canvas.translate(getPaddingLeft(), y);
        mPinnedHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Row of the list: the section header when the item starts a section, then the item.
     */
    private static class WrapperView extends LinearLayout {
        /**
         * The current children, passed back to the adapters as convertView the next time this
         * wrapper is reused.
         */
        View mItem;
        View mHeader;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * An item view is swapped only when the adapter returns a different view, and it is first
         * detached from any other parent, because a view can have just one. A header, once added,
         * stays a child and is only hidden on rows that start no section, so the wrapper can show
         * it again later without adding it anew. Index 0 puts the header above the item.
         */
        void update(View item, View header) {
            if (mItem != item) {
                if (mItem != null) {
                    removeView(mItem);
                }
                mItem = item;
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                addView(item);
            }
            if (header != null && mHeader != header) {
                if (mHeader != null) {
                    removeView(mHeader);
                }
                mHeader = header;
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // A tap on the header is not a tap on the item.
                header.setClickable(true);
                addView(header, 0);
            }
            if (mHeader != null) {
                // GONE rather than INVISIBLE so a hidden header takes no space in the row.
                mHeader.setVisibility(header != null ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Forwards every call but getView to the wrapped adapter; forwarding the view types means
     * ListView only recycles a wrapper into a row of the same item type.
     */
    private class SectionAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        SectionAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // ListView observes this wrapper, not the caller's adapter, so its changes are passed
            // on here.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView from ListView is a wrapper this adapter made earlier; its old item and
            // header are offered for reuse.
            WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
                    : new WrapperView(parent.getContext());
            View item = mAdapter.getView(position, wrapper.mItem, wrapper);
            View header = null;
            // Every other row gets null, which hides any header the reused wrapper still holds.
            if (isSectionStart(position)) {
                header = getSectionHeaderView(mAdapter, position, wrapper.mHeader, wrapper);
            }
            wrapper.update(item, header);
            return wrapper;
        }
    }
}
