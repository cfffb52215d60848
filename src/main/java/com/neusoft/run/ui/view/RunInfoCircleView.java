/*
 * Compound view that inflates a layout holding name, value and unit text fields into itself. The
 * fields are filled from XML attributes in the two-argument constructor or through setValue and
 * setUnit at runtime. turnToLockenMode switches their colours between locked and unlocked styles.
 */
package com.neusoft.run.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;

/**
 * 跑步信息圆形控件
 * 
 */
public class RunInfoCircleView extends LinearLayout {

	private TextView txtName;
	private TextView txtValue;
	private TextView txtUnit;

	public RunInfoCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RunInfoCircleView(Context context) {
		super(context);
		initRunInfoCircleView(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec for both dimensions makes the height obey the same constraint as
		// the width, so the view comes out square when the width is exact.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public RunInfoCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRunInfoCircleView(context);

		// Indices 0, 1 and 2 are read as name, value and unit; a missing attribute gives null
		// text.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RunInfoCircleView);

		String name = typedArray.getString(0);
		String value = typedArray.getString(1);
		String unit = typedArray.getString(2);

		txtName.setText(name);
		txtValue.setText(value);
		txtUnit.setText(unit);
	}

	private void initRunInfoCircleView(Context context){
		// Attaching to this view makes the inflated layout its child, so the lookups below search
		// within it.
		View view = LayoutInflater.from(context).inflate(R.layout.view_run_info_circle, this);

        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtValue = (TextView) view.findViewById(R.id.txt_value);
        txtUnit = (TextView) view.findViewById(R.id.txt_unit);
        
	}
	
	public void setName(String name){
	}
	
	public void setValue(String value){
		txtValue.setText(value);
	}
	
	public void setUnit(String unit){
		txtUnit.setText(unit);
	}
	
    
    /**
     * 转换成锁屏模式 白色字
     */
    public void turnToLockenMode(boolean isLock){
        
        // Locked mode shows a white value with name and unit in run_unlock_six_value. Unlocked
        // mode shows the value in run_unlock_six_value with a gray name and unit.
        int valueColor = isLock ? getResources().getColor(R.color.white) : getResources().getColor(R.color.run_unlock_six_value);
        txtValue.setTextColor(valueColor);
        
        int nameColor = isLock ? getResources().getColor(R.color.run_unlock_six_value) : getResources().getColor(R.color.gray_919191);
        txtName.setTextColor(nameColor);
        txtUnit.setTextColor(nameColor);
        
    }
    
}
