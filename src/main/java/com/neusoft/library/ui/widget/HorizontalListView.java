/*
 * Shows one view per adapter position in a horizontal LinearLayout inside the scroll view.
 * fillItems reconciles that layout's children with the adapter, offering the child at each index
 * as convertView, swapping in a different view when one comes back and dropping children beyond
 * the count. The data observer calls fillItems on every change, and an invalidation first empties
 * the layout so each view is built anew.
 */
package com.neusoft.library.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of the views of a {@link ListAdapter}, shown again whenever the
 * adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The scroll view's one child; its wrap_content width lets the row grow wider than the view.
     */
    private final LinearLayout mItemsLayout;
    private ListAdapter mAdapter;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            mItemsLayout.removeAllViews();
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Children are cleared so views from the old adapter are never passed as convertView to the
     * new one.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mItemsLayout.removeAllViews();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        fillItems();
    }

    /**
     * With five children and a count of 3, positions 0 to 2 reuse their children and the last two
     * are removed; with no adapter every child is removed.
     */
    private void fillItems() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mItemsLayout.getChildCount() ? mItemsLayout.getChildAt(i) : null;
            View view = mAdapter.getView(i, old, mItemsLayout);
            if (view != old) {
                if (old != null) {
                    mItemsLayout.removeViewAt(i);
                }
                // A view can have only one parent, so it is detached before being added.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mItemsLayout.addView(view, i);
            }
        }
        while (mItemsLayout.getChildCount() > count) {
            mItemsLayout.removeViewAt(mItemsLayout.getChildCount() - 1);
        }
    }
}
