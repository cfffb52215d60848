/*
 * Lays out a header above a content view, both pushed down by mCurrentPos, and turns vertical
 * drags into changes of that offset. dispatchTouchEvent feeds movePos with the drag divided by a
 * resistance. movePos moves both views and drives the status from INIT to PREPARE and back.
 * onRelease and autoRefresh hand a target to ScrollChecker, which animates through movePos as
 * well. The status goes INIT, PREPARE, LOADING, COMPLETE and returns to INIT once the offset
 * reaches zero; PtrUIHandler listeners hear each step, while PtrHandler decides whether a pull may
 * begin and starts the work.
 */
package com.neusoft.library.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame: the single child given in the layout is the content, the header set by
 * {@link #setHeaderView(View)} sits above it. Pulling the content down past 1.2 times the header
 * height and letting go starts the refresh through the {@link PtrHandler}; the caller ends it with
 * {@link #refreshComplete()}.
 */
public class PtrFrameLayout extends FrameLayout {

    /**
     * Status order: INIT turns to PREPARE on the first pixel of pull or on autoRefresh, then to
     * LOADING on refresh, then to COMPLETE from refreshComplete, and back to INIT when the offset
     * reaches 0.
     */
    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Finger travel is divided by this before the views move: a 34 px drag moves them 20 px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * With a 100 px header, a release at 120 px or more starts a refresh.
     */
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;
    /**
     * Animation lengths in milliseconds; refreshComplete uses half of DURATION_TO_CLOSE_HEADER,
     * which is 500 ms.
     */
    private static final int DURATION_TO_CLOSE = 200;
    private static final int DURATION_TO_CLOSE_HEADER = 1000;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    /**
     * Listeners in the order added, without duplicates; each one hears every status change and
     * every move.
     */
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();

    private byte mStatus = PTR_STATUS_INIT;
    private int mHeaderHeight;
    /**
     * How far the header and content are pushed down, in px; movePos clamps it so it never goes
     * below 0, and onLayout places both views from it.
     */
    private int mCurrentPos;
    private boolean mUnderTouch;
    private boolean mHasSentCancelEvent;
    private boolean mDisableWhenHorizontalMove;
    /**
     * Once a gesture turns sideways first, this stays set for the rest of it; each DOWN clears it.
     */
    private boolean mPreventForHorizontal;
    private boolean mRefreshWhenShown;
    /**
     * Set by autoRefresh before the header has a height; onLayout starts the scroll once it does.
     */
    private boolean mScrollToHeaderPending;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /**
     * The latest MOVE, which movePos reuses to build the cancel it sends to the content.
     */
    private MotionEvent mLastMoveEvent;
    private final int mTouchSlop;
    private final ScrollChecker mScrollChecker;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sideways travel beyond this slop is what counts as a horizontal swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScrollChecker = new ScrollChecker();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout gives the content as the child; a header set in code is added later.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                mContent = child;
            }
        }
        if (mHeaderView != null) {
            // Keeps the header drawn over the content where the two overlap.
            mHeaderView.bringToFront();
        }
    }

    public void setHeaderView(View header) {
        // Setting a different header removes the old view; setting the same view again keeps it.
        if (mHeaderView != null && header != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            // A header without params gets full width and its own height, as FrameLayout params,
            // which the margin casts in onMeasure and onLayout read.
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(lp);
        }
        mHeaderView = header;
        // When called before inflation has finished, the last child already present is taken as
        // content, before the header is added.
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                mContent = getChildAt(i);
            }
        }
        addView(header);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getContentView() {
        return mContent;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        if (ptrUIHandler != null && !mPtrUIHandlers.contains(ptrUIHandler)) {
            mPtrUIHandlers.add(ptrUIHandler);
        }
    }

    public void removePtrUIHandler(PtrUIHandler ptrUIHandler) {
        mPtrUIHandlers.remove(ptrUIHandler);
    }

    /**
     * With true, a sideways swipe (for example on a banner inside the content) never starts a pull.
     */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public int getOffsetToRefresh() {
        // Truncated: a 95 px header gives (int) 114.0, which is 114.
        return (int) (mHeaderHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return mStatus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            // Margins count in, so at offset 0 the header's whole slot, margins included, is
            // hidden above the top.
            mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int l = paddingLeft + lp.leftMargin;
            // At mCurrentPos 0 the header ends exactly at the top padding and is wholly hidden; it
            // comes into view as the offset grows.
            int t = paddingTop + lp.topMargin + mCurrentPos - mHeaderHeight;
            mHeaderView.layout(l, t, l + mHeaderView.getMeasuredWidth(), t + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int l = paddingLeft + lp.leftMargin;
            // The content sits right below the header, shifted by the same offset.
            int t = paddingTop + lp.topMargin + mCurrentPos;
            mContent.layout(l, t, l + mContent.getMeasuredWidth(), t + mContent.getMeasuredHeight());
        }
        // Runs the scroll that autoRefresh deferred, once measuring has given a height; the flag
        // is cleared first so later layouts don't repeat it.
        if (mScrollToHeaderPending && mHeaderHeight > 0) {
            mScrollToHeaderPending = false;
            mScrollChecker.tryToScrollTo(mHeaderHeight, DURATION_TO_CLOSE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When the view is disabled or lacks either view, touches go straight to the children.
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mUnderTouch = true;
                mHasSentCancelEvent = false;
                mPreventForHorizontal = false;
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = mDownY;
                // A new touch stops any running animation, so the finger takes over from wherever
                // the views are.
                mScrollChecker.abort();
                // The children still get the DOWN, so clicks and scrolling inside the content keep
                // working; returning true keeps the rest of the gesture coming here.
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                mLastMoveEvent = e;
                // The delta is taken from the previous MOVE, not from DOWN, so each event moves
                // the views only by its new travel.
                float offsetY = e.getY() - mLastY;
                mLastY = e.getY();
                float dx = Math.abs(e.getX() - mDownX);
                // Decided only while nothing is pulled: once sideways travel passes the slop and
                // exceeds vertical travel, the rest of the gesture goes to the children.
                if (mDisableWhenHorizontalMove && !mPreventForHorizontal && mCurrentPos == 0
                        && dx > mTouchSlop && dx > Math.abs(e.getY() - mDownY)) {
                    mPreventForHorizontal = true;
                }
                if (mPreventForHorizontal) {
                    return super.dispatchTouchEvent(e);
                }
                boolean moveDown = offsetY > 0;
                boolean canMoveUp = mCurrentPos > 0;
                // At rest, a downward drag is passed on when the handler says a refresh can't
                // start, for example because the content is scrolled away from its top; with no
                // handler, a pull is always allowed.
                if (moveDown && mCurrentPos == 0 && mPtrHandler != null
                        && !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                    return super.dispatchTouchEvent(e);
                }
                // Upward drags are taken only while the header shows; downward drags are always
                // taken at this point. For example, an offsetY of 17 moves the views 10 px.
                if ((!moveDown && canMoveUp) || (moveDown && offsetY != 0)) {
                    movePos(offsetY / RESISTANCE);
                    return true;
                }
                return super.dispatchTouchEvent(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                // Released with the header showing: settle it, and make sure the content gets a
                // cancel instead of an UP so nothing is clicked.
                if (mCurrentPos > 0) {
                    onRelease();
                    if (mHasSentCancelEvent) {
                        return true;
                    }
                    sendCancelEvent(e);
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * The copy goes through the parent's dispatch, so it reaches the children without re-entering
     * this class's touch handling; it is recycled because it was obtained here.
     */
    private void sendCancelEvent(MotionEvent source) {
        mHasSentCancelEvent = true;
        MotionEvent cancel = MotionEvent.obtain(source);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_LOADING) {
            // While loading the header stays fully shown.
            if (mCurrentPos > mHeaderHeight) {
                mScrollChecker.tryToScrollTo(mHeaderHeight, DURATION_TO_CLOSE);
            }
        } else if (mStatus == PTR_STATUS_PREPARE && mCurrentPos >= getOffsetToRefresh()) {
            performRefresh();
            mScrollChecker.tryToScrollTo(mHeaderHeight, DURATION_TO_CLOSE);
        } else {
            // Short pulls and a COMPLETE header slide back to 0, where movePos resets the status.
            mScrollChecker.tryToScrollTo(0, DURATION_TO_CLOSE);
        }
    }

    private void movePos(float deltaY) {
        // The cast truncates, so a delta under 1 px is dropped: 10 + 0.6 stays 10, and the method
        // returns early.
        int to = (int) (mCurrentPos + deltaY);
        if (to < 0) {
            to = 0;
        }
        if (to == mCurrentPos) {
            return;
        }
        int change = to - mCurrentPos;
        int last = mCurrentPos;
        mCurrentPos = to;
        // Only the first real move of a gesture sends the cancel, since the flag then stays set
        // until the next DOWN.
        if (mUnderTouch && !mHasSentCancelEvent && mLastMoveEvent != null) {
            // The content saw the DOWN; cancel it so the pull does not end as a click.
            sendCancelEvent(mLastMoveEvent);
        }
        // For a drag, leaving 0 from INIT is the only way into PREPARE; autoRefresh enters PREPARE
        // directly.
        if (last == 0 && mCurrentPos > 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        if (mHeaderView != null) {
            // The views are offset rather than laid out again; if a layout does happen, onLayout
            // gives them the same places from mCurrentPos.
            mHeaderView.offsetTopAndBottom(change);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIPositionChange(this, mUnderTouch, mStatus);
        }
        // Back at 0 outside LOADING, PREPARE and COMPLETE both end in INIT; a LOADING header
        // pushed up to 0 stays LOADING.
        if (mCurrentPos == 0 && mStatus != PTR_STATUS_LOADING) {
            tryToReset();
        }
    }

    private void tryToReset() {
        if (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    private void performRefresh() {
        // Listeners hear the begin before the handler starts its work.
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * Starts a refresh as if the user had pulled: the header slides in and the handler is called,
     * at once with true, or once the header is fully shown with false.
     */
    public void autoRefresh(boolean atOnce) {
        // Ignored while a pull, load or completion is already under way.
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        if (atOnce) {
            performRefresh();
        } else {
            // onScrollFinish reads this flag once the header has scrolled fully in.
            mRefreshWhenShown = true;
        }
        if (mHeaderHeight > 0) {
            mScrollChecker.tryToScrollTo(mHeaderHeight, DURATION_TO_CLOSE);
        } else {
            // Not measured yet: scroll once the header has a height.
            mScrollToHeaderPending = true;
        }
    }

    /**
     * Ends the refresh: the header shows its finished state and slides back out.
     */
    public void refreshComplete() {
        // Clears pending auto-refresh work, so a deferred scroll or refresh can't start after the
        // end.
        mRefreshWhenShown = false;
        mScrollToHeaderPending = false;
        if (mStatus == PTR_STATUS_LOADING) {
            mStatus = PTR_STATUS_COMPLETE;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIRefreshComplete(this);
            }
        }
        // At 0, the status resets now; while showing, the header slides out over 500 ms, unless a
        // finger holds it, in which case onRelease moves it on release.
        if (mCurrentPos == 0) {
            tryToReset();
        } else if (!mUnderTouch) {
            mScrollChecker.tryToScrollTo(0, DURATION_TO_CLOSE_HEADER / 2);
        }
    }

    private void onScrollFinish() {
        // Serves autoRefresh(false): the refresh starts only if the header got fully in and
        // nothing changed the status in the meantime.
        if (mRefreshWhenShown && mStatus == PTR_STATUS_PREPARE && mCurrentPos >= mHeaderHeight) {
            mRefreshWhenShown = false;
            performRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posted frames that would otherwise keep moving a detached view.
        mScrollChecker.abort();
    }

    /**
     * Moves the header and content step by step towards a target position.
     */
    private class ScrollChecker implements Runnable {
        /**
         * Scroller positions start at 0 on each run, and run turns them into deltas for movePos.
         */
        private final Scroller mScroller = new Scroller(getContext());
        private int mLastFlingY;
        private boolean mRunning;

        @Override
        public void run() {
            // Even on the finishing step, the last position is still applied below before the
            // finish is handled.
            boolean finished = !mScroller.computeScrollOffset() || mScroller.isFinished();
            int curY = mScroller.getCurrY();
            int deltaY = curY - mLastFlingY;
            mLastFlingY = curY;
            if (deltaY != 0) {
                // Going through movePos means listeners and status changes happen just as in a
                // drag, and its clamp keeps the offset at 0 or more.
                movePos(deltaY);
            }
            if (finished) {
                mRunning = false;
                onScrollFinish();
            } else {
                // The next step runs on the next animation frame.
                postOnAnimation(this);
            }
        }

        void abort() {
            if (mRunning) {
                removeCallbacks(this);
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mRunning = false;
            }
        }

        void tryToScrollTo(int to, int duration) {
            // Already at the target: the scroll counts as finished, so a pending
            // autoRefresh(false) can still start.
            if (mCurrentPos == to) {
                onScrollFinish();
                return;
            }
            abort();
            mLastFlingY = 0;
            // The scroll covers a distance, not an absolute Y: going from 130 to 100, the Scroller
            // moves from 0 to -30.
            mScroller.startScroll(0, 0, 0, to - mCurrentPos, duration);
            mRunning = true;
            postOnAnimation(this);
        }
    }
}
