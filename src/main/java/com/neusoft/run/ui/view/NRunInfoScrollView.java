/*
 * Reports the scroll direction and the resting position once scrolling settles after the finger
 * lifts. onScrollChanged keeps the latest direction, and ACTION_UP starts a poll. The posted task
 * compares positions 100 ms apart until they match, then calls the listener once.
 */
package com.neusoft.run.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NRunInfoScrollView extends ScrollView {

	public final static int SCROLL_UP = 0x01;//向上
	public final static int SCROLL_DOWN = 0x10;//向下

	private static final int SCROLLLIMIT = 10;

	private int direction;//滑动方向

	private OnScrollListener listener = null;

	private Runnable scrollerTask;
	private int scrollCurY;
	
	public interface OnScrollListener {
		void onScrollChanged(int direction, int scrollY);
	}

	public NRunInfoScrollView(Context context) {
		super(context);
	}

	public NRunInfoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		scrollerTask = new Runnable() {
			@Override
			public void run() {
				int newPosition = getScrollY();
				// Equal positions across one 100 ms interval count as stopped, which also waits
				// out a fling that continues after the finger lifts.
				if (scrollCurY - newPosition == 0) {// has stopped
					if (listener != null) {
						listener.onScrollChanged(direction, scrollCurY);
					}
				} else {
					scrollCurY = getScrollY();
					postDelayed(scrollerTask, 100);
				}
			}
		};

	}

	public NRunInfoScrollView(Context context, AttributeSet attrs, int defStyle) {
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
		// A move of 10 px or less between callbacks leaves the direction unchanged, so jitter
		// cannot flip it. oldt greater than t means the content moved back toward the top, which
		// is recorded as SCROLL_DOWN.
		if (oldt > t && oldt-t > SCROLLLIMIT) {// 下拉
			direction = SCROLL_DOWN;
		} else if (oldt < t && t-oldt > SCROLLLIMIT) {// 上拉
			direction = SCROLL_UP;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				startScrollerTask();// 启动检查
				break;
		}
		return super.onTouchEvent(ev);
	}

	public void startScrollerTask() {

		scrollCurY = getScrollY();// 获取滚动条当前的位置
		postDelayed(scrollerTask, 100);
	}
}
