/*
 * Draws a polyline of integer values that scrolls sideways, with seven point spacings across the
 * view width. mCenter, a possibly fractional index, is the one piece of state that drawing, touch
 * and the public setters all share; every x position is measured from it. During a drag mCenter
 * changes continuously. On release it is rounded to a whole index, and that point's value goes to
 * the listener. setMiddlePosition jumps straight to an index and reports in the same way.
 */
package com.neusoft.core.ui.view.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of daily values that scrolls sideways: seven points fit across, the point in the
 * middle is the chosen one. Dragging moves the points; on letting go the nearest point snaps to
 * the middle and its value is reported through {@link OnMoveFinishListener}.
 */
public class LineChartView extends View {

    /**
     * The view width is divided by this count to get the gap between neighbouring points.
     */
    private static final int VISIBLE_POINTS = 7;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;

    private List<String> mXLabels = new ArrayList<String>();
    private List<Integer> mValues = new ArrayList<Integer>();
    /**
     * Values at or above this reach the top of the plot area. Zero or a negative value is treated
     * as 1 when drawing.
     */
    private int mMaxY;
    private int mBgColor = Color.TRANSPARENT;
    /** Index (fractional while dragging) of the point shown in the middle. */
    private float mCenter;
    /**
     * The x of the previous touch event, so that each move only applies the distance since then.
     */
    private float mLastX;
    private OnMoveFinishListener mOnMoveFinishListener;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mPointPaint.setColor(Color.WHITE);
        mTextPaint.setColor(0xCCFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxY(int maxY) {
        mMaxY = maxY;
        invalidate();
    }

    public void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    /**
     * @param width line width in dp
     */
    public void setXylinewidth(int width) {
        mLinePaint.setStrokeWidth(width * mDensity);
        invalidate();
    }

    /**
     * @param xLabels the label under each point
     * @param values  the value of each point
     */
    public void setValue(List<String> xLabels, List<Integer> values) {
        mXLabels = xLabels;
        mValues = values;
        // Keeps the centre inside the new list. With an empty list, size-1 is -1, so min gives -1
        // and max lifts it to 0.
        mCenter = Math.max(0, Math.min(mCenter, values.size() - 1));
        invalidate();
    }

    /**
     * Moves point position to the middle and reports its value.
     */
    public void setMiddlePosition(int position) {
        if (mValues.isEmpty()) {
            return;
        }
        // An out-of-range position is clamped, for example 9 with 5 values becomes 4, before the
        // value is reported.
        mCenter = Math.max(0, Math.min(position, mValues.size() - 1));
        invalidate();
        notifyMoveFinish();
    }

    public void setOnMoveFinishListener(OnMoveFinishListener listener) {
        mOnMoveFinishListener = listener;
    }

    private float spacing() {
        // For example, a 700 px wide view gives 100 px between points.
        return (float) getWidth() / VISIBLE_POINTS;
    }

    private void notifyMoveFinish() {
        if (mOnMoveFinishListener != null && !mValues.isEmpty()) {
            // Rounds, so a centre of 2.6 reports the value at index 3.
            mOnMoveFinishListener.changeData(mValues.get(Math.round(mCenter)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        int count = mValues.size();
        // Nothing but the background is drawn until there is data and the view has been laid out.
        if (count == 0 || getWidth() == 0) {
            return;
        }
        float spacing = spacing();
        float labelHeight = 24 * mDensity;
        float top = getPaddingTop() + 16 * mDensity;
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        float chartHeight = Math.max(0, bottom - top);
        // Float division, so a value of 50 with maxY 100 sits halfway up the plot area.
        float maxY = mMaxY > 0 ? mMaxY : 1;
        float middleX = getWidth() / 2f;
        // The rounded centre is drawn with a larger dot and a bold label.
        int chosen = Math.round(mCenter);

        mPath.reset();
        for (int i = 0; i < count; i++) {
            // With middleX 350, spacing 100 and mCenter 3, point 5 is drawn at 350 + 2 * 100 =
            // 550.
            float x = middleX + (i - mCenter) * spacing;
            // Values above maxY are capped at the top. The path takes in every point, including
            // those off screen.
            float y = bottom - Math.min(1f, mValues.get(i) / maxY) * chartHeight;
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        canvas.drawPath(mPath, mLinePaint);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            float x = middleX + (i - mCenter) * spacing;
            // Dots and labels are skipped when more than one spacing outside the view, so ones
            // partly in view are still drawn.
            if (x < -spacing || x > getWidth() + spacing) {
                continue;
            }
            float y = bottom - Math.min(1f, mValues.get(i) / maxY) * chartHeight;
            canvas.drawCircle(x, y, (i == chosen ? 5 : 3) * mDensity, mPointPaint);
            if (i < mXLabels.size()) {
                mTextPaint.setFakeBoldText(i == chosen);
                // Shifts the baseline by half the font's ascent plus descent, which centres the
                // text vertically in the label band.
                canvas.drawText(mXLabels.get(i), x, bottom + labelHeight / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mValues.isEmpty() || getWidth() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture, so sideways drags
                    // stay with this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right by one spacing lowers mCenter by 1, which brings the point to the
                // left into the middle.
                mCenter -= (event.getX() - mLastX) / spacing();
                mCenter = Math.max(0, Math.min(mCenter, mValues.size() - 1));
                mLastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest whole index before reporting. A cancelled gesture is
                // treated the same way as a release.
                mCenter = Math.round(mCenter);
                invalidate();
                notifyMoveFinish();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnMoveFinishListener {
        /**
         * @param step the value of the point now in the middle
         */
        void changeData(int step);
    }
}
