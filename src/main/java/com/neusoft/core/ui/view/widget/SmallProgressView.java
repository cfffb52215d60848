/*
 * Draws a ring in the middle of the padded area: a faint full circle as the track, a solid white
 * arc from the top for the clamped percentage, and centred text. The stroke width is set once in
 * the constructor. It also shrinks the ring so the stroke stays inside the view.
 */
package com.neusoft.core.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small white ring filled to a percentage, with a short text (the target) in its middle.
 */
public class SmallProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;
    private int mProgress;
    private String mText = "";

    public SmallProgressView(Context context) {
        this(context, null);
    }

    public SmallProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 2 dp in pixels; onDraw uses the same value to keep the stroke inside the bounds.
        mStrokeWidth = 2 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp, scaled by the user's font setting.
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress percentage, 0 to 100 (more is shown as a full ring)
     */
    public void setProgress(int progress) {
        // Clamping keeps the sweep within 0 to 360 degrees.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTextString(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The diameter is the smaller padded side less one stroke width, since the stroke is
        // centred on the oval and half of it lies outside; e.g. 60x80 content with a 4 px stroke
        // gives 56.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - mStrokeWidth;
        // Centre of the padded area, which is not the view's centre when left and right padding
        // differ.
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        mPaint.setColor(0x4DFFFFFF);
        // A full 360 degree arc in translucent white serves as the track.
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        // -90 degrees is the top and the sweep runs clockwise; e.g. 25 percent sweeps 90 degrees,
        // to the right-hand side.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The same baseline shift as in a bar label centres the text vertically on the ring.
        canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
