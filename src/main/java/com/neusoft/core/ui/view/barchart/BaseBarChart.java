/*
 * Container view that splits its area into two child views, a graph band above a legend band of
 * fixed height, and leaves the drawing to subclasses through abstract hooks. onSizeChanged derives
 * the graph width and height from the padded size and calls onDataChanged when there is data. The
 * children's onDraw then call drawBars and drawLegend only while there is data and the graph width
 * is positive. The paints and child views exist only after a subclass calls initializeGraph, and
 * onLayout skips any child that is still null. A unit label, if set, is drawn at the graph's
 * top-left padding corner.
 */
package com.neusoft.core.ui.view.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the bar charts: a graph area on top, where subclasses draw the bars, and a legend row
 * under it for their labels. Subclasses place the bars in {@link #calculateBounds(float, float)},
 * called from {@link #calculateBarPositions(int)} with the width each bar gets.
 */
public abstract class BaseBarChart extends ViewGroup {

    protected Graph mGraph;
    protected Legend mLegend;
    protected Paint mGraphPaint;
    protected Paint mLegendPaint;
    /**
     * Drawn in the graph's top-left corner when not null.
     */
    protected String mUnit;

    protected float mLeftPadding;
    protected float mTopPadding;
    protected float mGraphWidth;
    /**
     * Height left for the bars: the measured height minus vertical padding and the legend band.
     */
    protected double mGraphHeight;
    protected float mLegendHeight;
    /** Share of the bar heights shown, 1 when fully drawn. */
    protected float mRevealValue = 1.0f;
    /**
     * Gap taken off each bar's share of the width: 12 dp, converted by Utils.dpToPx.
     */
    protected float mBarMargin;

    public BaseBarChart(Context context) {
        super(context);
    }

    public BaseBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the paints and the graph and legend areas; subclass constructors call it.
     */
    protected void initializeGraph() {
        mGraphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGraphPaint.setStyle(Paint.Style.FILL);
        mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        mLegendPaint.setColor(0xFF898989);
        mLegendPaint.setTextSize(Utils.dpToPx(12));
        mLegendHeight = Utils.dpToPx(24);
        mBarMargin = Utils.dpToPx(12);
        mGraph = new Graph(getContext());
        addView(mGraph);
        mLegend = new Legend(getContext());
        addView(mLegend);
    }

    /**
     * Spreads the graph width over the bars and has the subclass place them.
     */
    protected void calculateBarPositions(int dataSize) {
        // Returns before dividing by zero bars, and before onSizeChanged has set a width.
        if (dataSize <= 0 || mGraphWidth <= 0) {
            return;
        }
        // Example: a 300 px graph, 5 bars and a 36 px margin give 300 / 5 - 36 = 24 px per bar.
        float barWidth = mGraphWidth / dataSize - mBarMargin;
        calculateBounds(barWidth, mBarMargin);
    }

    protected void onDataChanged() {
        invalidate();
    }

    protected abstract void calculateBounds(float width, float margin);

    protected abstract void drawBars(Canvas canvas);

    protected abstract void drawLegend(Canvas canvas);

    protected abstract List<? extends BaseModel> getLegendData();

    protected abstract int getDataSize();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for 160 dp of height; an exact or smaller limit from the parent takes precedence
        // through resolveSize.
        int height = resolveSize((int) Utils.dpToPx(160), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLeftPadding = getPaddingLeft();
        mTopPadding = getPaddingTop();
        // Horizontal padding is removed here, but the children are laid out from 0 over the full
        // width, and drawing code such as the unit label offsets by mLeftPadding.
        mGraphWidth = w - getPaddingLeft() - getPaddingRight();
        mGraphHeight = h - getPaddingTop() - getPaddingBottom() - mLegendHeight;
        // onDataChanged can be overridden; in this class it only invalidates.
        if (getDataSize() > 0) {
            onDataChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Example: 400 px tall with 10 px bottom padding and a 72 px legend puts the graph from 0
        // to 318 and the legend from 318 to 390.
        int graphBottom = (int) (b - t - getPaddingBottom() - mLegendHeight);
        if (mGraph != null) {
            mGraph.layout(0, 0, width, graphBottom);
        }
        if (mLegend != null) {
            mLegend.layout(0, graphBottom, width, (int) (graphBottom + mLegendHeight));
        }
    }

    protected class Graph extends View {
        Graph(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The width check keeps the bars from being drawn until onSizeChanged has run.
            if (getDataSize() > 0 && mGraphWidth > 0) {
                drawBars(canvas);
            }
            if (mUnit != null) {
                // ascent is negative, so subtracting it puts the top of the text at the top
                // padding rather than its baseline.
                canvas.drawText(mUnit, mLeftPadding, mTopPadding - mLegendPaint.ascent(), mLegendPaint);
            }
        }
    }

    protected class Legend extends View {
        Legend(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The same guard as the graph applies, so the legend stays empty without data or
            // width.
            if (getDataSize() > 0 && mGraphWidth > 0) {
                drawLegend(canvas);
            }
        }
    }
}
