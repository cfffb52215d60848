/*
 * Passes the latest scroll offsets to a listener when the finger lifts. onScrollChanged records
 * the current and previous Y and marks that scrolling has happened. On ACTION_UP, onTouchEvent
 * reports those stored values, so the position given is the one at lift, not after any fling.
 */
package com.neusoft.run.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 手指抬起时回调滚动位置的ScrollView
 */
public class RunInfoViewPagerScrollView extends ScrollView {

	private OnScrollListener listener = null;

	boolean isMoving = false;
	int previousY;
	int currentY;

	public interface OnScrollListener {
		void onScrollChanged(RunInfoViewPagerScrollView scrollView, int y, int previousY);
	}

	public RunInfoViewPagerScrollView(Context context) {
		super(context);
	}

	public RunInfoViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RunInfoViewPagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置滑动监听
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		isMoving = true;
		currentY = t;
		previousY = oldt;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Nothing is reported until at least one scroll change has been recorded. previousY is
			// the offset just before the last scroll step, not where the gesture began.
			if (listener != null && isMoving) {
				listener.onScrollChanged(this, currentY, previousY);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
