/*
 * Picks one item of a WheelViewAdapter by drawing the adapter's item views straight onto its own
 * canvas, centred on currentItem and shifted by scrollingOffset pixels. Touch goes through a
 * GestureDetector: a drag feeds doScroll directly, while a fling and an animated setCurrentItem
 * run the Scroller, whose steps animationStep posts and hands to doScroll as pixel deltas. When a
 * movement ends, justify animates the nearest item into the middle and finishScrolling reports the
 * end. doScroll turns each whole item height of offset into a change of currentItem and tells the
 * change listener, and invalidateWheel clamps currentItem and clears caches when the adapter's
 * data changes.
 */
package com.neusoft.library.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.neusoft.library.ui.wheel.adapter.WheelViewAdapter;

/**
 * Vertical picker wheel: shows a few items of its {@link WheelViewAdapter} around the current one,
 * scrolls and flings with the finger, settles on the nearest item and reports the chosen item
 * through {@link OnWheelChangedListener} and the end of scrolling through
 * {@link OnWheelScrollListener}.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 300;
    /**
     * Three gradient stops that end fully transparent, so the fade is strongest at the wheel's
     * edges and gone next to the chosen row.
     */
    private static final int[] SHADOWS_COLORS = new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Zero means not known yet; getItemHeight and onMeasure fill it, and invalidateWheel(true)
     * resets it.
     */
    private int itemHeight = 0;
    /** Distance the items are moved from their rest position, positive when dragged down. */
    private int scrollingOffset;
    /**
     * True between onScrollingStarted and onScrollingFinished, so each is reported once per
     * movement however many steps it takes.
     */
    private boolean isScrollingPerformed;

    private OnWheelChangedListener changingListener;
    private OnWheelScrollListener scrollingListener;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The Scroller's y at the last step; each animation starts from 0, so this is reset to 0
     * before every start and each step applies only the difference.
     */
    private int lastScrollY;
    /**
     * Marks the running animation as the snap from justify, so its end finishes the scrolling
     * instead of justifying again.
     */
    private boolean justifying;

    /** Parent used only to inflate item views; the items are drawn by this view. */
    private final LinearLayout itemsParent;
    /**
     * Item views keyed by slot rather than by item index; see getItemView.
     */
    private final SparseArray<View> itemViews = new SparseArray<View>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    /**
     * A change keeps the cached views and height; an invalidation drops them, resets the offset
     * and measures again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(0xFFDDDDDD);
        // One density-independent pixel wide.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * The observer moves from the old adapter to the new one, so only the current adapter can
     * redraw the wheel.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * This count also sets the measured height, the fallback item height, how many items are drawn
     * and the number of cache slots.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item, scrolling to it when animated; an index outside the items is
     * ignored.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        if (animated) {
            // Moving to a larger index moves the items up, so the distance is negative: with
            // current 2, index 5, height 40 and no offset it is -120. doScroll turns that into
            // three item steps while it runs, and subtracting scrollingOffset cancels any partial
            // drag.
            startScroll((currentItem - index) * getItemHeight() - scrollingOffset);
            return;
        }
        // Without animation the wheel jumps, and the listener hears of it once.
        scrollingOffset = 0;
        int old = currentItem;
        currentItem = index;
        if (changingListener != null) {
            changingListener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    public void setOnChangingListener(OnWheelChangedListener listener) {
        changingListener = listener;
    }

    public void setOnScrollingListener(OnWheelScrollListener listener) {
        scrollingListener = listener;
    }

    /**
     * When the items shrank below currentItem, it moves to the last item, or to 0 when none are
     * left, and the listener is told.
     */
    private void invalidateWheel(boolean clearCaches) {
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            int old = currentItem;
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
            if (changingListener != null && old != currentItem) {
                changingListener.onChanged(this, old, currentItem);
            }
        }
        if (clearCaches) {
            itemViews.clear();
            itemHeight = 0;
            scrollingOffset = 0;
            requestLayout();
        }
        invalidate();
    }

    private View getItemView(int index) {
        // One view per slot, rebound to whichever index the slot shows now.
        int slot = index % (visibleItems + 6);
        View view = viewAdapter.getItem(index, itemViews.get(slot), itemsParent);
        if (view != null) {
            itemViews.put(slot, view);
        }
        return view;
    }

    /**
     * Measures item 0 at the content width, falls back to the view height split over visibleItems
     * when there is no item view, and returns 0 before the first layout; a non-zero result is kept
     * until invalidateWheel clears it.
     */
    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View view = getItemView(0);
            if (view != null) {
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                measureItem(view, width);
                itemHeight = view.getMeasuredHeight();
            }
        }
        if (itemHeight == 0 && getHeight() > 0) {
            itemHeight = getHeight() / visibleItems;
        }
        return itemHeight;
    }

    private void measureItem(View view, int width) {
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An item layout with a fixed height keeps it; otherwise the item is as tall as its content.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        if (widthMode != MeasureSpec.EXACTLY) {
            int itemWidth = 0;
            if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
                View view = getItemView(Math.min(currentItem, viewAdapter.getItemsCount() - 1));
                if (view != null) {
                    measureItem(view, 0);
                    itemWidth = view.getMeasuredWidth();
                }
            }
            width = Math.max(itemWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        if (widthMode == MeasureSpec.EXACTLY || itemHeight == 0) {
            itemHeight = 0;
            if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
                View view = getItemView(0);
                if (view != null) {
                    measureItem(view, width - getPaddingLeft() - getPaddingRight());
                    itemHeight = view.getMeasuredHeight();
                }
            }
        }
        int height = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            height = Math.max(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
                    getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the chosen row, centred in the view: a height of 200 and rows of 40 give 80.
        int centerTop = (getHeight() - h) / 2;
        // Two items beyond each visible side, so rows sliding in during a scroll are already
        // painted; 5 visible items give indices currentItem-4 to currentItem+4, clipped to the
        // item range.
        int half = visibleItems / 2 + 2;
        int count = viewAdapter.getItemsCount();
        for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
            View view = getItemView(i);
            if (view == null) {
                continue;
            }
            measureItem(view, width);
            view.layout(0, 0, width, h);
            // With currentItem 3, row 4, centerTop 80, height 40 and offset 10, the row's top is
            // 130.
            int top = centerTop + (i - currentItem) * h + scrollingOffset;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            // Confines each item to its row height, whatever its own measured height.
            canvas.clipRect(0, 0, width, h);
            view.draw(canvas);
            canvas.restore();
        }
        // Lines around the chosen row, and fading towards the ends.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
        topShadow.setBounds(0, 0, getWidth(), centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + h, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel ignores them.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // While dragging, a scrolling parent may not take the gesture away from the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Releasing without a fling ends the movement here; a fling is handled by the detector,
        // and its animation ends with justify instead.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any running animation, leaving the wheel where it is until the finger
            // moves or lifts.
            stopAnimation();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // GestureDetector reports the old y minus the new y, so the sign is flipped: a finger
            // moving down gives a positive delta and moves the items down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            justifying = false;
            // A fling from 0 with an almost unbounded range; animationStep stops it at the ends of
            // the items.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            post(animationStep);
            return true;
        }
    };

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            if (scrollingListener != null) {
                scrollingListener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            if (scrollingListener != null) {
                scrollingListener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels; whole item heights change the current item, within the
     * first and last item.
     */
    private void doScroll(int delta) {
        // Division truncates towards zero, so whole item heights become item steps and the
        // remainder keeps the drag's sign. With height 40, currentItem 3 and a delta of 90, the
        // offset is 90, two steps make currentItem 1 and 10 is left. At an end the steps are cut
        // to the items that exist and the rest stays as offset: from currentItem 1 a delta of 150
        // gives currentItem 0 and 110, which a 200-pixel view then limits to 100.
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        scrollingOffset += delta;
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        int itemsCount = viewAdapter.getItemsCount();
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            if (changingListener != null) {
                changingListener.onChanged(this, old, currentItem);
            }
        }
        // Takes off exactly the item heights that became item steps.
        scrollingOffset = offset - count * h;
        // Past either end the items may only be pulled by up to half the wheel.
        int limit = getHeight() / 2;
        if (scrollingOffset > limit) {
            scrollingOffset = limit;
        } else if (scrollingOffset < -limit) {
            scrollingOffset = -limit;
        }
        invalidate();
    }

    /**
     * Scrolls so the nearest item rests in the middle.
     */
    private void justify() {
        // A row more than half out gives way to its neighbour, unless it is the first or last
        // item. With height 40, an offset of 25 gives a distance of 15, so doScroll reaches 40 and
        // moves one item up with offset 0; an offset of 15 gives -15 and returns to the same item.
        int h = getItemHeight();
        if (viewAdapter == null || h == 0) {
            finishScrolling();
            return;
        }
        int offset = scrollingOffset;
        int distance = -offset;
        if (offset > h / 2 && currentItem > 0) {
            distance = h - offset;
        } else if (offset < -h / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
            distance = -h - offset;
        }
        if (distance == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // The snap runs over SCROLL_DURATION milliseconds and is fed to doScroll by animationStep.
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        post(animationStep);
    }

    /**
     * Used by an animated setCurrentItem; any running animation is stopped first so two are never
     * fed to doScroll at once.
     */
    private void startScroll(int distance) {
        startScrolling();
        stopAnimation();
        justifying = false;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        post(animationStep);
    }

    /**
     * Both the pending step and the Scroller are stopped, so an old animation cannot keep moving
     * the items.
     */
    private void stopAnimation() {
        removeCallbacks(animationStep);
        scroller.forceFinished(true);
    }

    /**
     * Runs on the UI thread through post and posts itself again while the Scroller is still
     * moving.
     */
    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling that runs into an end stops there.
            if (more && !justifying && Math.abs(currY - scroller.getFinalY()) > 0
                    && ((currentItem == 0 && scrollingOffset > 0)
                    || (currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0))) {
                scroller.forceFinished(true);
                more = false;
            }
            // A finished snap sets the offset to exactly 0 and ends the movement; a finished fling
            // or animated scroll still snaps to the nearest item first.
            if (more && !scroller.isFinished()) {
                post(this);
            } else if (justifying) {
                justifying = false;
                scrollingOffset = 0;
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a posted step so the animation cannot go on once the view is detached.
        stopAnimation();
    }
}
