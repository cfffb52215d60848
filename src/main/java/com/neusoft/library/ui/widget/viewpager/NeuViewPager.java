package com.neusoft.library.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photo pages: a pinch inside a page can hand the pager events whose
 * pointer index no longer exists; such events are dropped instead of crashing.
 */
public class NeuViewPager extends ViewPager {

    public NeuViewPager(Context context) {
        super(context);
    }

    public NeuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A stale pointer index makes the pointer lookup throw IllegalArgumentException. Not
        // intercepting leaves the gesture with the page.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The broken event is reported as not handled and otherwise ignored.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
