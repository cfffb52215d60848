/*
 * Holds the legend label passed to the constructor, plus layout values that outside code sets on
 * it: an int label position, the text bounds and the legend bounds. Subclasses inherit the label
 * field directly, and isIgnore reports a flag that starts out false.
 */
package com.neusoft.core.ui.view.barchart;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Base of the chart value models: the legend label and where it is drawn.
 */
public abstract class BaseModel {
	protected String mLegendLabel;
	private int mLegendLabelPosition;
	private Rect mTextBounds;
	private RectF mLegendBounds;
	private boolean mIgnore = false;

	/**
	 * The label is stored exactly as given, so it may be null.
	 */
	protected BaseModel(String _legendLabel) {
		mLegendLabel = _legendLabel;
	}

	public String getLegendLabel() {
		return mLegendLabel;
	}

	public int getLegendLabelPosition() {
		return mLegendLabelPosition;
	}

	public void setLegendLabelPosition(int _legendLabelPosition) {
		mLegendLabelPosition = _legendLabelPosition;
	}

	public void setTextBounds(Rect _textBounds) {
		mTextBounds = _textBounds;
	}

	public RectF getLegendBounds() {
		return mLegendBounds;
	}

	public void setLegendBounds(RectF _legendBounds) {
		mLegendBounds = _legendBounds;
	}

	public boolean isIgnore() {
		return mIgnore;
	}
}
