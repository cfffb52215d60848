/*
 * Draws a pink rounded bar over the padded area. The left share is repainted in blue by clipping
 * the same rounded shape at the percentage, and a label is centred over both. The setters clamp or
 * default their input and then redraw. onMeasure sets the wanted height to one line of the label's
 * text.
 */
package com.neusoft.core.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar split in two at a percentage (for example the male share of a group), with a label such
 * as "12:8" drawn over it.
 */
public class ScaleSeekBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private String mText = "";

    public ScaleSeekBar(Context context) {
        this(context, null);
    }

    public ScaleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 10 sp in pixels; scaledDensity follows the user's font scale.
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress share of the first part, 0 to 100
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        // Null becomes empty, so onDraw never passes null to drawText.
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The wanted height is one text line, descent minus the negative ascent, plus the vertical
        // padding.
        int height = (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        // Width follows the parent's spec. The text height goes through resolveSize, so an exact
        // spec replaces it and an at-most spec caps it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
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
        mPaint.setColor(0xFFFF7F9F);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mProgress > 0) {
            canvas.save();
            // Clipping, rather than shrinking the rect, keeps the blue part's left end rounded and
            // its right edge straight where it meets the pink; e.g. width 200 at 60 percent clips
            // at 120.
            canvas.clipRect(left, top, left + width * mProgress / 100f, top + height);
            mPaint.setColor(0xFF4FA8FF);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            // Dropping the clip lets the label draw across the whole bar.
            canvas.restore();
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent puts the middle of the text on
        // the bar's vertical centre.
        canvas.drawText(mText, left + width / 2, top + height / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
