/*
 * Supplies StickyListView's section hooks from an adapter that implements
 * StickyListHeadersAdapter, and adds loading at the end of the list through its own scroll
 * listener. hasSections accepts only that adapter type. The header-id and header-view hooks cast
 * the adapter to that type, so any adapter they are given must implement it. Each time scrolling
 * stops with the last row in view, OnLoadingMore is called.
 */
package com.neusoft.core.ui.view.widget.stickyloadmorelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.neusoft.library.ui.view.listview.sticky.StickyListView;

/**
 * Sticky-header list for a {@link StickyListHeadersAdapter} that asks its
 * {@link OnLoadingMoreLinstener} for more rows when scrolled to the end.
 */
public class StickyHeadersLoadMoreListView extends StickyListView implements AbsListView.OnScrollListener {

    /**
     * Null means reaching the end does nothing.
     */
    private OnLoadingMoreLinstener mLoadingMoreListener;

    public StickyHeadersLoadMoreListView(Context context) {
        this(context, null);
    }

    public StickyHeadersLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickyHeadersLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The list listens to its own scroll state to find the end.
        setOnScrollListener(this);
    }

    public void setLoadingMoreListener(OnLoadingMoreLinstener listener) {
        mLoadingMoreListener = listener;
    }

    @Override
    protected boolean hasSections(ListAdapter adapter) {
        // Sections depend only on the adapter's type, not on its content.
        return adapter instanceof StickyListHeadersAdapter;
    }

    @Override
    protected long getSectionHeaderId(ListAdapter adapter, int position) {
        // Rows with the same id share one sticky header.
        return ((StickyListHeadersAdapter) adapter).getHeaderId(position);
    }

    @Override
    protected View getSectionHeaderView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
        // convertView and parent are passed straight through, so the adapter can reuse header
        // views.
        return ((StickyListHeadersAdapter) adapter).getHeaderView(position, convertView, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The caller guards against repeated requests while one is running.
        if (scrollState == SCROLL_STATE_IDLE && mLoadingMoreListener != null && getCount() > 0
                && getLastVisiblePosition() >= getCount() - 1) {
            // There is no flag here, so every idle stop with the last row visible calls again; >=
            // also counts a last row beyond the count.
            mLoadingMoreListener.OnLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadingMoreLinstener {
        public void OnLoadingMore();
    }
}
