/*
 * A ScrollView that remembers its latest vertical scroll offset and where the finger went down.
 * When the finger lifts after a scroll, it reports the start y, end y and scroll offset to an
 * optional listener.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class RunInfoScrollView extends ScrollView {

    private int scrollCurY;// 当前滚动条的位置
    private OnScrollListener l = null;

    public void setOnScrollListener(OnScrollListener l) {
        this.l = l;
    }

    public interface OnScrollListener {
        public void onScrollChanged(RunInfoScrollView v, int start, int end,
                                    int currentScrollY);
    }

    /**
     * Set by onScrollChanged. The ACTION_UP callback fires only when this is true.
     */
    boolean isMoving = false; // 是否滚动中

    public RunInfoScrollView(Context context) {
        super(context);
    }

    public RunInfoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RunInfoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollCurY = t;
        isMoving = true;
    }


    int y; // 按下时的y坐标

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 手离开屏幕
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (l != null && isMoving) {
                // Both start and end are touch y values relative to this view, while
                // currentScrollY is the last offset passed to onScrollChanged.
                l.onScrollChanged(this, y, (int) ev.getY(), scrollCurY);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            y = (int) ev.getY();
        }

        return super.onTouchEvent(ev);
    }
}
