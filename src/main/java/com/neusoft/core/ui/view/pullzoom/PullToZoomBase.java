/*
 * Detects a downward pull that starts while the scrolling root view is at its top, and turns it
 * into zoom calls for the subclass. onInterceptTouchEvent watches moves until one passes the touch
 * slop going mostly downward, then takes the gesture. onTouchEvent passes half the pulled
 * distance, as a zero-or-negative value, to pullHeaderToZoom and the listener. On release or
 * cancel, smoothScrollToTop and onPullZoomEnd run if a zoom took place. Zoom and header views can
 * come from layout attributes and are handed to the subclass through the protected fields.
 */
package com.neusoft.core.ui.view.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.neusoft.R;

/**
 * Container whose header image (the zoom view) grows when the content, scrolled to its top, is
 * pulled further down, and springs back on release; {@link OnPullZoomListener} hears the pull and
 * its end. Subclasses supply the scrolling root view and the zooming itself.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout implements IPullToZoom<T> {

    /**
     * The pulled distance is divided by this, so a 100 px pull zooms by 50 px.
     */
    private static final float FRICTION = 2.0f;

    protected T mRootView;
    protected View mHeaderView;
    protected View mZoomView;
    protected int mScreenHeight;
    protected int mScreenWidth;

    private boolean isZoomEnabled = true;
    private boolean isParallax = true;
    private boolean isZooming = false;
    private boolean isHideHeader = false;
    /**
     * Minimum downward movement in px before a move counts as a pull.
     */
    private final int mTouchSlop;
    private boolean mIsBeingDragged = false;
    private float mLastMotionY;
    private float mLastMotionX;
    /**
     * Y where the pull began. Each zoom step measures from here rather than from the previous
     * move.
     */
    private float mInitialMotionY;
    private OnPullZoomListener onPullZoomListener;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // createRootView runs inside this constructor, before the subclass's constructor body and
        // field initializers. An override can therefore rely only on its arguments, and on fields
        // it assigns itself that have no initializer.
        mRootView = createRootView(context, attrs);
        // Without attributes, no zoom or header view is inflated and handleStyledAttributes is
        // never called.
        if (attrs != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
            int zoomViewResId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
            // A resource id of 0 means the attribute is absent.
            if (zoomViewResId > 0) {
                mZoomView = inflater.inflate(zoomViewResId, null, false);
            }
            int headerViewResId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
            if (headerViewResId > 0) {
                mHeaderView = inflater.inflate(headerViewResId, null, false);
            }
            isParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
            handleStyledAttributes(a);
            a.recycle();
        }
        // The root view fills this layout. Zoom and header views are placed inside it by the
        // subclass, not here.
        addView(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    @Override
    public T getPullRootView() {
        return mRootView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return isZoomEnabled;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public boolean isParallax() {
        return isParallax;
    }

    @Override
    public boolean isHideHeader() {
        return isHideHeader;
    }

    public void setZoomEnabled(boolean isZoomEnabled) {
        this.isZoomEnabled = isZoomEnabled;
    }

    public void setParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public void setHideHeader(boolean isHideHeader) {
        this.isHideHeader = isHideHeader;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or hidden, touches always go straight to the children.
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has begun, every later event of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPullStart()) {
                    float y = event.getY();
                    float diff = y - mLastMotionY;
                    float oppositeDiff = event.getX() - mLastMotionX;
                    // Only a move down by more than the slop, and more vertical than horizontal,
                    // starts a drag. The last motion values are refreshed only at down and at this
                    // point, so the distance is counted from the touch-down.
                    if (diff > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        mLastMotionY = y;
                        mLastMotionX = event.getX();
                        mIsBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    // Start values are recorded only at the top. Otherwise a later move is
                    // measured against stale values.
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down at the top makes later moves in this gesture arrive here.
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    // With the pull starting at y 200 and the finger now at 300, min(-100, 0) / 2
                    // gives -50. Moving above the start gives 0.
                    int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
                    pullHeaderToZoom(newScrollValue);
                    if (onPullZoomListener != null) {
                        onPullZoomListener.onPullZooming(newScrollValue);
                    }
                    isZooming = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // The spring-back and end callback run only if at least one zoom step happened
                    // during this drag.
                    if (isZooming()) {
                        smoothScrollToTop();
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoomEnd();
                        }
                        isZooming = false;
                    }
                    return true;
                }
                break;
        }
        // Events not handled above are left unconsumed.
        return false;
    }

    /**
     * Grows the header by the pulled distance (newScrollValue is zero or negative).
     */
    protected abstract void pullHeaderToZoom(int newScrollValue);

    public abstract void setHeaderView(View headerView);

    public abstract void setZoomView(View zoomView);

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /**
     * Brings the header back to its normal size.
     */
    protected abstract void smoothScrollToTop();

    /**
     * Whether the root view is scrolled to its top, so that a pull grows the header.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * onPullZooming gets the zero-or-negative value on each drag move. onPullZoomEnd follows only
     * a drag that zoomed.
     */
    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }
}
