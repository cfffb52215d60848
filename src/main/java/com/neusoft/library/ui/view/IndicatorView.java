package com.neusoft.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.library.R;

/**
 * Row of page dots under a pager: one dot per page, the current page's dot highlighted. The page
 * count comes from the indicator_total attribute or {@link #updateTotal(int)}.
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTotal;
    private int mCurr;
    private int mNormalColor;
    private int mSelectedColor;
    private float mRadius;
    private float mSpace;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        mTotal = a.getInt(R.styleable.IndicatorView_indicator_total, 0);
        a.recycle();
        // Colours and sizes are fixed in code; only the page count is read from attributes.
        mNormalColor = 0xFFCCCCCC;
        mSelectedColor = 0xFFFF6600;
        // A 3dp radius and 8dp gap; at density 2 that is a 6px radius and a 16px gap.
        mRadius = 3 * density;
        mSpace = 8 * density;
    }

    /**
     * Highlights the dot of page curr.
     */
    public void setCurr(int curr) {
        // No range check: a value outside 0..total-1 leaves every dot unhighlighted.
        mCurr = curr;
        invalidate();
    }

    /**
     * Sets the number of pages, for pagers whose page count is known only at run time.
     */
    public void updateTotal(int total) {
        mTotal = total;
        // Pulls the highlight back onto the last page; a total of 0 gives 0, and onDraw then draws
        // nothing.
        if (mCurr >= total) {
            mCurr = Math.max(0, total - 1);
        }
        // The measured width depends on the total, so layout must run again, not just a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus the gaps between them, e.g. 3 pages at density 2: 3*12 + 2*16 = 68px plus
        // padding. The max keeps a total of 0 from giving a negative gap.
        int width = (int) (mTotal * mRadius * 2 + Math.max(0, mTotal - 1) * mSpace)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotal <= 0) {
            return;
        }
        float contentWidth = mTotal * mRadius * 2 + (mTotal - 1) * mSpace;
        // Centres the row in the padded area; x starts at the first dot's centre, hence the added
        // radius.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mTotal; i++) {
            mPaint.setColor(i == mCurr ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpace;
        }
    }
}
