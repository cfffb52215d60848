/*
 * Draws a grey track over the padded area. On top of it goes an orange bar of the same height,
 * from the left edge to the clamped percentage. Both have their ends rounded by half the height.
 */
package com.neusoft.core.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal rounded bar filled from the left to a percentage.
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param progress percentage, 0 to 100
     */
    public void setProgress(int progress) {
        // Clamped, so 150 draws as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        mRect.set(left, top, left + width, top + height);
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // At 0 no fill is drawn at all, not even the minimum circle.
        if (mProgress > 0) {
            // The fill is never narrower than the height, so its rounded ends make a full circle;
            // e.g. width 200, height 10 and progress 3 give 6 but draw 10.
            mRect.right = left + Math.max(height, width * mProgress / 100f);
            mPaint.setColor(0xFFFF6600);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
