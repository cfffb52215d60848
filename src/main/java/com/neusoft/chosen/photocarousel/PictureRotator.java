/*
 * Builds a frame holding a ViewPager of banners with an IndicatorView pinned to its bottom centre,
 * and advances the pager one page every mInterval milliseconds. A single self-reposting Runnable
 * on mHandler drives the turning: attaching the frame to a window schedules it, detaching cancels
 * it, and touching the pager pauses it until the finger lifts. The page-change listener moves the
 * indicator's current dot for every page change, whether it came from a swipe or the timer.
 * initView must run before the frame is used, since the task and listeners read the views it sets.
 */
package com.neusoft.chosen.photocarousel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.neusoft.chosen.DynamicResponse;
import com.neusoft.library.ui.view.IndicatorView;

import java.util.List;

/**
 * Banner carousel: a pager of the banners with page dots under it, turning to the next banner
 * every interval milliseconds while the user is not touching it.
 */
public class PictureRotator {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mInterval;
    /**
     * Created with no Looper argument, so it binds to the constructing thread's looper, which that
     * thread must have; the rotate task runs on it.
     */
    private final Handler mHandler = new Handler();
    private ViewPager mViewPager;
    private IndicatorView mIndicator;
    /**
     * Banner count, 0 when initView got a null list.
     */
    private int mCount;

    private final Runnable mRotateTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 banner, or while the pager has no window, no page turns but the task
            // still reschedules itself. The modulo wraps the last page to the first: with 3
            // banners, page 2 goes to (2 + 1) % 3 = 0.
            if (mCount > 1 && mViewPager.getWindowToken() != null) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mCount, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public PictureRotator(Context context, LayoutInflater inflater, int interval) {
        mContext = context;
        mInflater = inflater;
        mInterval = interval;
    }

    /**
     * Builds the carousel view for the banners and starts turning it.
     */
    public View initView(List<DynamicResponse.Banner> banners) {
        mCount = banners == null ? 0 : banners.size();
        FrameLayout root = new FrameLayout(mContext);
        mViewPager = new ViewPager(mContext);
        mViewPager.setAdapter(new ViewPagerAdapter(mContext, null, banners, mInflater));
        root.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mIndicator = new IndicatorView(mContext);
        mIndicator.updateTotal(mCount);
        // 8dp in pixels, e.g. 16px at density 2.0; the int cast drops any fraction.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                mContext.getResources().getDisplayMetrics());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        root.addView(mIndicator, lp);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurr(position);
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The carousel holds still while touched and starts its interval again on release.
                mHandler.removeCallbacks(mRotateTask);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mHandler.postDelayed(mRotateTask, mInterval);
                }
                // Returning false lets the pager still handle the event, so swiping keeps working.
                return false;
            }
        });
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps a single pending task even if attach fires again; the first
                // turn comes one full interval after attach.
                mHandler.removeCallbacks(mRotateTask);
                mHandler.postDelayed(mRotateTask, mInterval);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mRotateTask);
            }
        });
        return root;
    }
}
