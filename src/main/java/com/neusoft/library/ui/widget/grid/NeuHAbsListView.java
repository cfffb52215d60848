/*
 * Shows every item of a ListAdapter as a child of one horizontal LinearLayout inside this view,
 * and reports scroll position and scroll state to an OnScrollListener. Setting an adapter, a data
 * change or setting an item click listener runs fillItems. fillItems offers the child at each
 * index to getView as the convert view, puts in whatever comes back, trims extra children, then
 * posts a scroll report. Each scroll change reports the visible range, which is worked out from
 * child bounds against scrollX and width. The state is TOUCH_SCROLL while a finger is down and
 * FLING otherwise; a delayed check reports IDLE once scrollX stops changing with no touch.
 */
package com.neusoft.library.ui.widget.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling list of the views of a {@link ListAdapter}; reports scrolling like
 * AbsListView does, through {@link OnScrollListener}.
 */
public class NeuHAbsListView extends NeuHAdapterView<ListAdapter> {

    /**
     * Delay in milliseconds before the idle check runs; scrollX must hold still over one whole
     * delay for IDLE to be reported.
     */
    private static final int IDLE_CHECK_DELAY = 80;

    /**
     * Child index equals adapter position, because fillItems places the view for position i at
     * index i.
     */
    private final LinearLayout mItemsLayout;
    private ListAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    /**
     * Starts at IDLE, so the first touch scroll or fling is reported as a change.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; decides whether a scroll
     * change counts as touch scroll or fling.
     */
    private boolean mTouching;
    /**
     * scrollX when the idle check was scheduled, compared when the check runs.
     */
    private int mLastCheckedScrollX;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            // Clearing first means getView receives null convert views instead of views built for
            // the invalidated data.
            mItemsLayout.removeAllViews();
            fillItems();
        }
    };

    public NeuHAbsListView(Context context) {
        this(context, null);
    }

    public NeuHAbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NeuHAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than this view so it can scroll; MATCH_PARENT
        // height.
        addView(mItemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps changes in the old adapter from refilling this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        // Clearing stops the new adapter from receiving the previous adapter's views as convert
        // views.
        mItemsLayout.removeAllViews();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Also runs for a null adapter, which leaves no children and reports a total of 0.
        fillItems();
    }

    private void fillItems() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Indices past the current children get null and so a newly created view.
            View old = i < mItemsLayout.getChildCount() ? mItemsLayout.getChildAt(i) : null;
            final View view = mAdapter.getView(i, old, mItemsLayout);
            if (view != old) {
                if (old != null) {
                    mItemsLayout.removeViewAt(i);
                }
                // addView throws when the view already has a parent, so a returned view still
                // attached elsewhere is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mItemsLayout.addView(view, i);
            }
            // Clicks are only wired while an item click listener is set; setOnItemClickListener
            // refills so that existing items get them.
            if (getOnItemClickListener() != null) {
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(v, position, mAdapter.getItemId(position));
                    }
                });
            }
        }
        // Removes from the end, e.g. 5 children and count 3 removes index 4 and then index 3.
        while (mItemsLayout.getChildCount() > count) {
            mItemsLayout.removeViewAt(mItemsLayout.getChildCount() - 1);
        }
        // Posted so the report runs after the new children are laid out; before layout their
        // bounds are zero.
        post(new Runnable() {
            @Override
            public void run() {
                invokeOnScroll();
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        fillItems();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        // Gives the new listener the current visible range at once.
        invokeOnScroll();
    }

    /**
     * Position of the item under the point (x, y) given in this view's coordinates, or
     * {@link #INVALID_POSITION}.
     */
    public int pointToPosition(int x, int y) {
        // Moves the point into the items layout's coordinates, e.g. x 50 with scrollX 300 and
        // layout left 0 gives 350.
        int contentX = x + getScrollX() - mItemsLayout.getLeft();
        int contentY = y + getScrollY() - mItemsLayout.getTop();
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            View child = mItemsLayout.getChildAt(i);
            // Hidden children are skipped; bounds are half-open, so a point on a shared edge
            // belongs to the right-hand item.
            if (child.getVisibility() == VISIBLE && contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * First child whose right edge lies past scrollX; with 100-wide children and scrollX 250 that
     * is index 2 (right edge 300). Returns 0 when no child qualifies.
     */
    public int getFirstVisiblePosition() {
        int left = getScrollX();
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            if (mItemsLayout.getChildAt(i).getRight() > left) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Last child whose left edge is before the right side of the viewport; scrollX 250 and width
     * 300 give 550, so index 5 (left edge 500). Returns -1 with no children.
     */
    public int getLastVisiblePosition() {
        int right = getScrollX() + getWidth();
        int last = -1;
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            if (mItemsLayout.getChildAt(i).getLeft() < right) {
                last = i;
            }
        }
        return last;
    }

    private void invokeOnScroll() {
        if (mOnScrollListener != null) {
            int first = getFirstVisiblePosition();
            // With no children, last is -1 and first is 0, so the count is forced to 0; for
            // positions 2 to 5 it is 4.
            int visible = mItemsLayout.getChildCount() == 0 ? 0 : getLastVisiblePosition() - first + 1;
            mOnScrollListener.onScroll(this, first, visible, mAdapter == null ? 0 : mAdapter.getCount());
        }
    }

    private void reportScrollStateChange(int newState) {
        // Only real transitions reach the listener.
        if (newState != mScrollState) {
            mScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invokeOnScroll();
        if (mTouching) {
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            // Any scroll change without a finger down counts as a fling, and each one pushes the
            // idle check back.
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
            checkIdleLater();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracked at dispatch, before any child or the scrolling handles the event, so the flag
        // follows the finger even when a child takes the touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                checkIdleLater();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkIdleLater() {
        mLastCheckedScrollX = getScrollX();
        // Keeps a single pending check, so each call restarts the delay.
        removeCallbacks(mIdleCheck);
        postDelayed(mIdleCheck, IDLE_CHECK_DELAY);
    }

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // A check that runs during a touch stops without rescheduling; the next release
            // schedules a new one.
            if (mTouching) {
                return;
            }
            if (getScrollX() == mLastCheckedScrollX) {
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                checkIdleLater();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending idle check so that it cannot report after the view has left the window.
        removeCallbacks(mIdleCheck);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(NeuHAbsListView view, int scrollState);

        void onScroll(NeuHAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
