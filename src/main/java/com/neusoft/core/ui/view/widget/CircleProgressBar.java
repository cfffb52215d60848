/*
 * Draws a faint full ring and, over it, an orange arc that begins at twelve o'clock and sweeps
 * clockwise by the clamped progress times 360 degrees. The ring is the largest circle that fits
 * inside the padding, inset so its stroke stays visible.
 */
package com.neusoft.core.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to 1.
 */
public class CircleProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    /**
     * Ring thickness is 4 dp converted to px, with rounded ends.
     */
    private final float mStrokeWidth;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param progress share of the ring to fill, 0 to 1
     */
    public void setProgress(float progress) {
        // Values outside 0 to 1 are clamped, so 1.5 draws a full ring and -0.2 draws none.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The side of the largest square inside the padding, which the ring is centred in.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Half the stroke width is added to each edge because the stroke is centred on the oval.
        // With a 100 px square and an 8 px stroke, the oval runs from 4 to 96.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + mStrokeWidth / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + mStrokeWidth / 2;
        mOval.set(left, top, left + size - mStrokeWidth, top + size - mStrokeWidth);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFFFF6600);
        // -90 degrees is the top. A progress of 0.25 sweeps 90 degrees to the three o'clock
        // position.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mPaint);
    }
}
