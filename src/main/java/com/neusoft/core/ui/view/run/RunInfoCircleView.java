/*
 * A square label block showing a name, a value and a unit. The text can come from XML attributes
 * or from setters. turnToLockenMode switches the text colours between the locked and unlocked
 * schemes.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;

public class RunInfoCircleView extends LinearLayout {

    private TextView txtName;
    private TextView txtValue;
    private TextView txtUnit;

    public RunInfoCircleView(Context context) {
        super(context);
        initRunInfoCircleView(context);
    }

    public RunInfoCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRunInfoCircleView(context);

        // Indexes 0, 1 and 2 are read as name, value and unit, so they must stay in the same order
        // as the RunInfoCircleView styleable entries.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RunInfoCircleView);
        String name = typedArray.getString(0);  // 0和R.styleable.RunInfoCircleView对应
        String value = typedArray.getString(1);
        String unit = typedArray.getString(2);

        txtName.setText(name);
        txtValue.setText(value);
        txtUnit.setText(unit);
    }

    public RunInfoCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height spec from the parent is discarded and the width spec is passed in its place, so
     * the measured height follows the width rules.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度与宽度一致，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void initRunInfoCircleView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_run_info_circle, this);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtValue = (TextView) view.findViewById(R.id.txt_value);
        txtUnit = (TextView) view.findViewById(R.id.txt_unit);
    }

    public void setName(String name) {
    }

    public void setValue(String value) {
        txtValue.setText(value);
    }

    public void setUnit(String unit) {
        txtUnit.setText(unit);
    }

    /**
     * When locked, the value is white, and the name and unit take the colour the unlocked mode
     * uses for values. When unlocked, the value and the labels use separate resources.
     */
    public void turnToLockenMode(boolean isLock) {
        int valueColor;
        if (isLock) {
            valueColor = getResources().getColor(R.color.white);
        } else {
            valueColor = getResources().getColor(R.color.run_unlock_six_value);
        }
        txtValue.setTextColor(valueColor);

        int color;
        if (isLock) {
            color = getResources().getColor(R.color.run_unlock_six_value);
        } else {
            color = getResources().getColor(R.color.run_lock_six_tip);
        }

        txtName.setTextColor(color);
        txtUnit.setTextColor(color);
    }
}
