/*
 * Supplies a wheel widget with the run of integers from minValue to maxValue inclusive, showing
 * each as text padded to two digits and mapping a wheel position back to its integer.
 */
package com.neusoft.core.ui.dialog.common;

import android.content.Context;

import com.neusoft.R;
import com.neusoft.library.ui.wheel.adapter.AbstractWheelTextAdapter;

/**
 * 配速时间选择Adapter
 */
public class PacePickAdapter extends AbstractWheelTextAdapter
{
    /**
     * Used by the one-argument constructor, so the default range 0 to 9 gives ten items.
     */
    public static final int DEFAULT_MAX_VALUE = 9;
    
    private static final int DEFAULT_MIN_VALUE = 0;
    
    // Values
    private int minValue;
    
    private int maxValue;
    
    // format
    private String format;
    
    /**
     * AbstractWheelTextAdapter的构造函数
     * 
     * @param context
     */
    public PacePickAdapter( Context context )
    {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    /**
     * AbstractWheelTextAdapter的构造函数
     * 
     * @param context
     */
    public PacePickAdapter( Context context, int minValue, int maxValue, String format )
    {
        super(context, R.layout.view_wheel_pace_item, R.id.txt_num);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * AbstractWheelTextAdapter的构造函数
     * 
     * @param context
     */
    public PacePickAdapter( Context context, int minValue, int maxValue )
    {
        this(context, minValue, maxValue, null);
    }

    @Override
    public CharSequence getItemText( int index )
    {
        CharSequence itemText = null;
        if (index >= 0 && index < getItemsCount())
        {
            // Positions count up from minValue, e.g. min 2 and index 3 give 5.
            int value = minValue + index;
            
         // 暂限定为双个位数显示
            itemText = value < 10 ? "0" + value : Integer.toString(value);
        }
        return itemText;
    }

    public int getItemValue( int index )
    {
        // An index outside the range returns 0, not minValue.
        int itemValue = DEFAULT_MIN_VALUE;
        if (index >= 0 && index < getItemsCount())
        {
            itemValue = minValue + index;
        }
        return itemValue;
    }

    @Override
    public int getItemsCount()
    {
        // Inclusive count, e.g. 2 to 10 gives 9 items; if maxValue is below minValue the count is
        // zero or negative, so every index fails the range checks above.
        return maxValue - minValue + 1;
    }
    
}
