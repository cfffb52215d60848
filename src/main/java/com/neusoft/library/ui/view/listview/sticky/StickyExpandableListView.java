/*
 * Each draw runs updateHeader, which finds the group of the first visible row and has the listener
 * fill the header view for it. It then measures the header at the content width and places it at
 * the top padding, or above that when the next group's row pushes into it. The header is drawn
 * over the list. Touches that start inside the drawn header are consumed, and a release inside it
 * opens or closes that group and selects it. mHeaderGroup and mHeaderY are written while drawing
 * and read by touch handling, so hit tests use the last drawn position.
 */
package com.neusoft.library.ui.view.listview.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose top group stays pinned as a header while its children scroll under it;
 * the next group pushes it away, and a tap on it opens or closes that group. The header view and
 * its contents come from {@link OnHeaderUpdateListener}.
 */
public class StickyExpandableListView extends ExpandableListView {

    private OnHeaderUpdateListener mHeaderUpdateListener;
    /**
     * Obtained once when the listener is set and reused for every group.
     */
    private View mHeaderView;
    private int mHeaderY;
    /**
     * Reset at the start of each update, so while no header is drawn it stays -1 and touch tests
     * fail.
     */
    private int mHeaderGroup = -1;
    private boolean mHeaderTouched;

    public StickyExpandableListView(Context context) {
        super(context);
    }

    public StickyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        requestLayout();
        invalidate();
    }

    private boolean updateHeader() {
        mHeaderGroup = -1;
        if (mHeaderView == null || getChildCount() == 0 || getExpandableListAdapter() == null) {
            return false;
        }
        int firstVisible = getFirstVisiblePosition();
        // For a child row this gives its parent group, so a group's header stays pinned while its
        // children scroll under it.
        int group = getPackedPositionGroup(getExpandableListPosition(firstVisible));
        if (group < 0 || group >= getExpandableListAdapter().getGroupCount()) {
            return false;
        }
        mHeaderGroup = group;
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, width, headerHeight);
        mHeaderY = getPaddingTop();
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        // getChildAt returns null for an index outside the visible children, so a next group off
        // screen leaves the header at the top.
        View next = getChildAt(nextGroupFlat - firstVisible);
        if (nextGroupFlat >= 0 && next != null && next.getTop() < mHeaderY + headerHeight) {
            // Example: top padding 0, header height 50 and the next group's row at 30 gives
            // mHeaderY = -20.
            mHeaderY = next.getTop() - headerHeight;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (updateHeader()) {
            canvas.save();
            canvas.translate(getPaddingLeft(), mHeaderY);
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isInHeader(MotionEvent ev) {
        // Tests the touch against the header's last drawn band: mHeaderY from the draw, plus the
        // height set by its layout.
        return mHeaderView != null && mHeaderGroup >= 0 && ev.getY() >= mHeaderY
                && ev.getY() < mHeaderY + mHeaderView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHeaderTouched = isInHeader(ev);
                if (mHeaderTouched) {
                    // Consuming DOWN keeps the list from starting a press or scroll on the rows
                    // under the header.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHeaderTouched) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mHeaderTouched) {
                    mHeaderTouched = false;
                    if (isInHeader(ev)) {
                        int group = mHeaderGroup;
                        if (isGroupExpanded(group)) {
                            collapseGroup(group);
                        } else {
                            expandGroup(group);
                        }
                        // Selecting the group moves the list to that group after it opens or
                        // closes.
                        setSelectedGroup(group);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mHeaderTouched) {
                    mHeaderTouched = false;
                    return true;
                }
                break;
        }
        // All other events, and gestures that began outside the header, go to the list as usual.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnHeaderUpdateListener {
        /**
         * The view drawn as the pinned header; asked for once.
         */
        public View getPinnedHeader();

        /**
         * Fills the pinned header for the group at the top of the list.
         */
        public void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }
}
