package com.neusoft.core.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Form layout that, once enabled, moves its content up when the soft keyboard makes it shorter,
 * so the field being typed in stays in view, and back down when the keyboard goes.
 */
public class ResizeLayout extends RelativeLayout {

    private boolean mResizeEnable;
    private final Rect mRect = new Rect();

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnResizeEnable(boolean enable) {
        mResizeEnable = enable;
        if (!enable) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 is the first layout, not a keyboard.
        if (!mResizeEnable || oldh == 0) {
            return;
        }
        // Same or more height means the keyboard went away, so the content returns to its resting
        // place.
        if (h >= oldh) {
            scrollTo(0, 0);
            return;
        }
        View focused = findFocus();
        if (focused == null) {
            return;
        }
        focused.getDrawingRect(mRect);
        offsetDescendantRectToMyCoords(focused, mRect);
        // How far the focused view's bottom, in this layout's coordinates, lies below the new
        // visible height.
        int overlap = mRect.bottom - h;
        if (overlap > 0) {
            // The scroll is capped by how much the layout shrank. With oldh 800, h 500 and a
            // bottom at 650, it scrolls by 150 (the cap would be 300).
            scrollTo(0, Math.min(overlap, getScrollY() + oldh - h));
        }
    }
}
