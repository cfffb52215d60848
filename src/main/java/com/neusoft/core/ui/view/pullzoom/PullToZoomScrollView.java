/*
 * Builds its scroll view as a vertical column: a FrameLayout header box holding the zoom view with
 * the header view drawn over it, followed by the content view. The box's resting height is
 * captured from the first layout that gives it a size. Each pull sets the box, and the zoom view,
 * to that height plus the pulled distance. On release, ScalingRunnable shrinks both back to the
 * resting height. With parallax on, scrolling shifts the header box's contents by half the scroll
 * distance.
 */
package com.neusoft.core.ui.view.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.neusoft.R;

/**
 * Pull-to-zoom over a ScrollView: the header box (zoom view with the header view over it) sits
 * above the scroll content; pulling down at the top makes the box taller, which enlarges the zoom
 * view, and it shrinks back smoothly on release.
 */
public class PullToZoomScrollView extends PullToZoomBase<ScrollView> {

    /**
     * Length in ms of the shrink-back animation.
     */
    private static final long DURATION = 200L;

    private FrameLayout mHeaderContainer;
    private LinearLayout mRootContainer;
    private View mContentView;
    /**
     * Resting header box height. It is 0 until known and is kept afterwards, so heights set while
     * zoomed do not overwrite it.
     */
    private int mHeaderHeight;
    private final ScalingRunnable mScalingRunnable = new ScalingRunnable();

    public PullToZoomScrollView(Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((InternalScrollView) mRootView).setOnScrollViewChangedListener(new OnScrollViewChangedListener() {
            @Override
            public void onInternalScrollChanged(int left, int top, int oldLeft, int oldTop) {
                if (isPullToZoomEnabled() && isParallax() && mHeaderContainer != null) {
                    // The header moves up at half speed behind the content.
                    mHeaderContainer.scrollTo(0, -(int) (top * 0.5f));
                }
            }
        });
    }

    @Override
    protected ScrollView createRootView(Context context, AttributeSet attrs) {
        // The scroll view gets a single vertical child with the header box first. The content view
        // is appended after it later.
        ScrollView scrollView = new InternalScrollView(context, attrs);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer);
        scrollView.addView(mRootContainer);
        return scrollView;
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
        // Called from the base constructor, so the inflated view waits in mContentView until
        // onFinishInflate adds it below the header.
        int contentViewResId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
        if (contentViewResId > 0) {
            mContentView = LayoutInflater.from(getContext()).inflate(contentViewResId, null, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateHeaderView();
        if (mContentView != null) {
            mRootContainer.addView(mContentView);
        }
    }

    private void updateHeaderView() {
        // Children are rebuilt in a fixed order: zoom first, header second. The FrameLayout draws
        // later children on top, so the header stays over the zoom view.
        mHeaderContainer.removeAllViews();
        if (mZoomView != null) {
            mHeaderContainer.addView(mZoomView);
        }
        if (mHeaderView != null) {
            mHeaderContainer.addView(mHeaderView);
        }
    }

    @Override
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            mHeaderView = headerView;
            updateHeaderView();
        }
    }

    @Override
    public void setZoomView(View zoomView) {
        if (zoomView != null) {
            mZoomView = zoomView;
            updateHeaderView();
        }
    }

    public void setScrollContentView(View contentView) {
        if (contentView != null) {
            // Any earlier content view is removed first, so the column holds only one.
            if (mContentView != null) {
                mRootContainer.removeView(mContentView);
            }
            mContentView = contentView;
            mRootContainer.addView(mContentView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first non-zero height is taken, which is the size before any pull.
        if (mHeaderHeight == 0 && mHeaderContainer.getHeight() > 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    private void setHeaderContainerHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
        if (mZoomView != null) {
            ViewGroup.LayoutParams zoomLp = mZoomView.getLayoutParams();
            // The zoom view grows with the box only if it has layout params.
            if (zoomLp != null) {
                zoomLp.height = height;
                mZoomView.setLayoutParams(zoomLp);
            }
        }
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        // Fallback for a pull that arrives before a layout has recorded the resting height.
        if (mHeaderHeight == 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
        // Stops any running shrink so it does not fight the new pull.
        mScalingRunnable.abort();
        // A resting height of 300 and a pull value of -50 give a box 350 px tall.
        setHeaderContainerHeight(Math.abs(newScrollValue) + mHeaderHeight);
    }

    @Override
    protected void smoothScrollToTop() {
        mScalingRunnable.startAnimation(DURATION);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull can start only while the content is scrolled fully to the top.
        return mRootView.getScrollY() == 0;
    }

    /**
     * Shrinks the header box back to its normal height over a short time.
     */
    private class ScalingRunnable implements Runnable {
        private final DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
        private long mStartTime;
        private long mDuration;
        private int mStartHeight;
        private boolean mFinished = true;

        void abort() {
            mFinished = true;
            removeCallbacks(this);
        }

        void startAnimation(long duration) {
            // Nothing is animated while the resting height is unknown or the box is not larger
            // than it.
            if (mHeaderHeight <= 0 || mHeaderContainer.getHeight() <= mHeaderHeight) {
                return;
            }
            mStartTime = SystemClock.uptimeMillis();
            mDuration = duration;
            mStartHeight = mHeaderContainer.getHeight();
            mFinished = false;
            // Each frame is posted to this view's message queue, so the animation runs on the UI
            // thread.
            post(this);
        }

        @Override
        public void run() {
            if (mFinished) {
                return;
            }
            // Progress is elapsed time over duration, capped at 1.
            float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - mStartTime) / mDuration);
            float f = mInterpolator.getInterpolation(t);
            // With a start of 400, a resting height of 300 and f = 0.5, the box is set to 350.
            int height = (int) (mStartHeight - (mStartHeight - mHeaderHeight) * f);
            setHeaderContainerHeight(height);
            // Reposts itself until the time is up. abort can stop it earlier by removing the
            // pending post.
            if (t < 1f) {
                post(this);
            } else {
                mFinished = true;
            }
        }
    }

    private interface OnScrollViewChangedListener {
        void onInternalScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    private static class InternalScrollView extends ScrollView {
        private OnScrollViewChangedListener mListener;

        InternalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void setOnScrollViewChangedListener(OnScrollViewChangedListener listener) {
            mListener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Every scroll change is reported after ScrollView has handled it, which drives the
            // parallax.
            if (mListener != null) {
                mListener.onInternalScrollChanged(l, t, oldl, oldt);
            }
        }
    }
}
