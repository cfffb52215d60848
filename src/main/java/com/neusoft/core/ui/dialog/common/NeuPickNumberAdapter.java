/*
 * Supplies a wheel with consecutive integers from minValue to maxValue inclusive, drawn through
 * view_wheel_item. Each value can optionally pass through a String.format pattern such as "%s 月".
 * A position maps to its value by adding minValue. restMaxValue lets a caller move the upper bound
 * while the wheel is in use.
 */
package com.neusoft.core.ui.dialog.common;

import android.content.Context;

import com.neusoft.R;
import com.neusoft.library.ui.wheel.adapter.AbstractWheelTextAdapter;

public class NeuPickNumberAdapter extends AbstractWheelTextAdapter {

	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private int minValue;
	private int maxValue;
	private String format;

	public NeuPickNumberAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NeuPickNumberAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, R.layout.view_wheel_item, R.id.txt_num);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public NeuPickNumberAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// With format "%s 日" and minValue 1, index 0 renders as "1 日"; positions outside the
			// range give null.
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	public int getItemValue(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return minValue + index;
		}
		// Returns 0 for positions outside the range, which is also a real value when minValue is
		// 0.
		return 0;
	}

	@Override
	public int getItemsCount() {
		// The count is inclusive, so 1 to 31 gives 31 items.
		return maxValue - minValue + 1;
	}

	/**
	 * Changes only the upper bound and fires the invalidation event so attached wheels reload with
	 * the new count; lowering 31 to 28 drops the last three days, and any selected position is
	 * left for the caller to clamp.
	 */
	public void restMaxValue(int max) {
		maxValue = max;
		notifyDataInvalidatedEvent();
	}
}
