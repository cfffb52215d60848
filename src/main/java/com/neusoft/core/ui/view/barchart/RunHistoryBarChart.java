/*
 * Bar chart that keeps a list of BarModel values, lays the bars out in a row scaled to the largest
 * value, draws them with centered labels, and reports taps on a bar. Every change made through
 * addBar, setData or clearChart runs onDataChanged, which recalculates positions and invalidates
 * the graph and legend views. calculateBounds stores a bar rectangle and a legend rectangle in
 * each model. drawBars, drawLegend and onTouchEvent then read those stored rectangles.
 */
package com.neusoft.core.ui.view.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.neusoft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Default bar chart
 *
 */
public class RunHistoryBarChart extends BaseBarChart {
	private List<BarModel> mData;
	private OnChartBarItemClickListener barItemClickListener;
	/**
	 * Largest bar value found by the most recent calculateBounds run; getMaxValue returns it.
	 */
	double maxValue;
	
	public RunHistoryBarChart(Context context) {
		super(context);
		initializeGraph();
	}

	public RunHistoryBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeGraph();
	}

	public void addBar(BarModel _Bar) {
		mData.add(_Bar);
		onDataChanged();
	}

	public void setData(List<BarModel> _List) {
		// Keeps the given list itself, so later addBar and clearChart calls change the caller's
		// list.
		this.mData = _List;
		onDataChanged();
	}

	public List<BarModel> getData() {
		return this.mData;
	}

	public void clearChart() {
		mData.clear();
		onDataChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
			    // handling touch events
				float x = event.getX();
				float y = event.getY();
				// Each bar whose rectangle contains the touch point fires the listener with the
				// model's stored position, not its list index. The event is still passed on to the
				// base class.
				for (BarModel model : mData) {
					RectF bounds = model.getBarBounds();
					if (x <= bounds.right && x >= bounds.left &&
							y >= bounds.top && y <= bounds.bottom) {
						if (barItemClickListener != null) {
							barItemClickListener.onItemClick(model.getPosition());
						}
					}
			    }
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void initializeGraph() {
		super.initializeGraph();
		
		// Must exist before the sample bars are added, because addBar and onDataChanged both read
		// mData.
		mData = new ArrayList<BarModel>();
		
		//Prepare sample data to show in edit mode.
		if(isInEditMode()) {
            addBar(new BarModel(2.3f));
            addBar(new BarModel(2f));
            addBar(new BarModel(3.3f));
            addBar(new BarModel(1.1f));
            addBar(new BarModel(2.7f));		
        }
	}
	
	@Override
	protected void onDataChanged() {
		calculateBarPositions(mData.size());
		super.onDataChanged();
		
		//Redraw graph and legend.
		mGraph.invalidate();
		mLegend.invalidate();
	}

	/**
	 * Calculate bounds of all bars.
	 * @param _Width
	 * @param _Margin
	 */
	@Override
	protected void calculateBounds(float _Width, float _Margin) {

		maxValue = mData.get(0).getValue();
		float posX = mLeftPadding;
		
		for (BarModel model : mData) {
			if (model.getValue() > maxValue) {
				maxValue = model.getValue();
			}
		}
		
		// The margin is rounded to a whole number of pixels, and half of it is placed on each side
		// of every bar.
		float dMargin = Math.round(_Margin);
		double dGraphHeightFactor = mGraphHeight / maxValue;
		// With values 2 and 4, mGraphHeight 100, mTopPadding 10, margin 20, width 30 and
		// mLeftPadding 0, the factor is 25. Bar one is 40 tall, spans x 10–40 and y 70–110, and
		// has legend cell x 0–50. Bar two is 80 tall, spans x 60–90 and y 30–110, and has legend
		// cell x 50–100.
		for (BarModel model : mData) {
			double dHeightFactor = (model.getValue() * dGraphHeightFactor) * 0.80f; // 设置条形图的高度为曲线图高度的80%;
			posX += dMargin / 2;
			model.setBarBounds(new RectF(posX, (float) (mGraphHeight
					- dHeightFactor + mTopPadding), posX + _Width,
					(float) (mGraphHeight + mTopPadding)));

			// The legend cell covers the bar plus both half margins, so the cells sit edge to edge
			// across the row.
			model.setLegendBounds(new RectF(posX - dMargin / 2, 0, posX + _Width + dMargin / 2,
					mLegendHeight));

			posX += dMargin / 2 + _Width;
		}
		Utils.calculateLegendInformation(mData, mLeftPadding, mGraphWidth
				+ mLeftPadding, mLegendPaint);
	}

	/**
	 * Draw chart.
	 * @param canvas
	 */
	@Override
	protected void drawBars(Canvas canvas) {
		for (int i = 0; i < mData.size(); i++) {
			BarModel model = mData.get(i);
			RectF bounds = model.getBarBounds();
			mGraphPaint.setColor(model.getColor());
			// The top edge rises from the bottom as mRevealValue grows; for example, an 80 px bar
			// at 0.5 is drawn 40 px tall.
			canvas.drawRect(bounds.left, bounds.bottom - bounds.height()
					* mRevealValue, 
					bounds.right,
					bounds.bottom, 
					mGraphPaint);
		}
	}

	@Override
	protected void drawLegend(Canvas canvas) {
		TextPaint textPaint = new TextPaint(mLegendPaint);
		
		if(getLegendData().size() > 0) {
			// Shifts the canvas to the first label's x and 5 px down. Each label is then laid out
			// centered in its cell width, and the canvas steps right by that width.
			canvas.translate(getLegendData().get(0).getLegendLabelPosition(), 5);
		}
		int index = 0;
		for (BaseModel model: getLegendData()) {
			// Only the final label gets the highlight color, since textPaint is changed only at
			// the last index.
			if (index == getLegendData().size() - 1) {
				textPaint.setColor(getResources().getColor(R.color.color_eb6100));
			}
	        RectF bounds = model.getLegendBounds();
	        StaticLayout layout = new StaticLayout(model.getLegendLabel(), textPaint, (int) (bounds.right - bounds.left),
					Layout.Alignment.ALIGN_CENTER, 1, 0, true);
	        layout.draw(canvas);
	        
	        canvas.translate(bounds.right - bounds.left, 0);
	        index++;
	    }
	}

	@Override
	protected List<? extends BaseModel> getLegendData() {
		return mData;
	}

	@Override
	protected int getDataSize() {
		return mData.size();
	}

	public double getMaxValue() {
		return this.maxValue;
	}

	public void setOnBarItemClickListener(OnChartBarItemClickListener listener) {
		this.barItemClickListener = listener;
	}

	public void setUnit(String unit) {
		this.mUnit = unit;
	}

	public interface OnChartBarItemClickListener {
		void onItemClick(int position);
	}
}
