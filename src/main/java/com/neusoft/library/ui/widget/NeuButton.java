/*
 * A Button that paints a press overlay over its normal drawing. The constructor reads the round,
 * radius and overlay color attributes. Each touch event sets the paint's color through
 * NeuWidgetUtil and forces a redraw, and onDraw then has NeuWidgetUtil paint the overlay.
 */
package com.neusoft.library.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.neusoft.library.R;

public class NeuButton extends Button{
	boolean mPress = false;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean isRound = false;
	int radius;
	int colorStyle;
	
	public NeuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.NeuClick);
		isRound = typedArray.getBoolean(R.styleable.NeuClick_round, false);
		radius = (int) typedArray.getDimension(R.styleable.NeuClick_round_radius, 0);
		colorStyle = typedArray.getColor(R.styleable.NeuClick_click_color,0x60636363);
		typedArray.recycle();
	}
	
	public NeuButton(Context context, AttributeSet attrs) {
		// Passes the platform button style, so the usual button look still applies when the view
		// is inflated from XML.
		this(context, attrs,android.R.attr.buttonStyle);
	}

	public NeuButton(Context context) {
		// Skips reading attributes, which leaves the overlay color at 0, so a press paints a fully
		// transparent overlay.
		super(context);
	}
	@Override
	    public boolean onTouchEvent(MotionEvent event) {
	        mPress = true;
	        NeuWidgetUtil.setPaintColor(mPaint, event.getAction(),colorStyle);
	        invalidate();
	        return super.onTouchEvent(event);
	    }

	@Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        NeuWidgetUtil.drawPressedState(this, canvas);
	    }

}
