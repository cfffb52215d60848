/*
 * Feeds a wheel view with consecutive integers from minValue to maxValue inclusive, drawn through
 * view_wheel_mileage_item. Each value can optionally pass through a String.format pattern. A
 * position maps to a value by adding minValue, so position 0 is always the minimum.
 */
package com.neusoft.core.ui.dialog.common;

import android.content.Context;

import com.neusoft.R;
import com.neusoft.library.ui.wheel.adapter.AbstractWheelTextAdapter;

public class MileagePickAdapter extends AbstractWheelTextAdapter {

	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private int minValue;
	private int maxValue;
	private String format;

	public MileagePickAdapter(Context context) {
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
	public MileagePickAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, R.layout.view_wheel_mileage_item, R.id.txt_num);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public MileagePickAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	@Override
	public CharSequence getItemText(int index) {
		// Positions outside the range give null instead of text; with format "%s km" and minValue
		// 0, index 3 gives "3 km".
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	public int getItemValue(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return minValue + index;
		}
		// Returns 0 for positions outside the range, which is also a real value whenever minValue
		// is 0.
		return 0;
	}

	@Override
	public int getItemsCount() {
		// The count is inclusive, so 0 to 9 gives 10 items; if maxValue is below minValue the
		// count is zero or less.
		return maxValue - minValue + 1;
	}
}
