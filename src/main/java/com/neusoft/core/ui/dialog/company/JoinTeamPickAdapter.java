/*
 * Supplies a wheel with consecutive integer items from a minimum to a maximum, both ends included,
 * shown as plain numbers or through an optional format string, and maps a wheel index back to its
 * integer value.
 */
package com.neusoft.core.ui.dialog.company;

import android.content.Context;

import com.neusoft.R;
import com.neusoft.library.ui.wheel.adapter.AbstractWheelTextAdapter;

public class JoinTeamPickAdapter extends AbstractWheelTextAdapter{

	/**
	 * The default range 0 to 9 gives ten items.
	 */
	public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
 
    private int minValue;
    private int maxValue;
    private String format;
	
    public JoinTeamPickAdapter(Context context)
    {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
	
    public JoinTeamPickAdapter(Context context, int minValue,
			int maxValue,String format) {
		super(context, R.layout.view_wheel_item, R.id.txt_num);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}
	
	  public JoinTeamPickAdapter(Context context, int minValue, int maxValue)
	    {
	        this(context, minValue, maxValue, null);
	    }
	
	
	/**
	 * Index i maps to minValue + i, so with min 5 index 2 shows "7"; an index outside the range
	 * yields null text.
	 */
	@Override
	public CharSequence getItemText(int index) {
		String item = null;
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			item = format != null 
					? String.format(format, value)
					: Integer.toString(value);
		}
		return item;
	}

	/**
	 * Uses the same index-to-value mapping as the text; an out-of-range index returns 0, which
	 * looks the same as a real item of value 0.
	 */
	public int getItemValue(int index) {
		int item = 0;
		if (index >= 0 && index < getItemsCount()) {
			item = minValue + index;
		}
		return item;
	}
	
	/**
	 * The range is inclusive, so min 0 and max 9 give 10 items.
	 */
	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * Only the upper bound changes; the invalidation event makes the wheel rebuild with the new
	 * item count.
	 */
	public void restMaxValue(int maxValue){
		this.maxValue = maxValue;
		notifyDataInvalidatedEvent();
	}
	
}
