/*
 * A LinearLayout with the same press overlay: the constructor reads the overlay attributes, each
 * touch event recolors the paint and requests a redraw, and onDraw paints the overlay after the
 * layout draws itself.
 */
package com.neusoft.library.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.neusoft.library.R;

@SuppressLint("NewApi")
public class NeuLinearLayout extends LinearLayout {
	boolean mPress = false;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean isRound = false;
	int radius;
	int colorStyle;

	public NeuLinearLayout(Context context) {
		super(context);
	}

	public NeuLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		// The defStyle argument is dropped; this constructor behaves exactly like the two-argument
		// one.
		this(context, attrs);
	}

	public NeuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NeuClick);
		isRound = typedArray.getBoolean(R.styleable.NeuClick_round, false);
		radius = (int) typedArray
				.getDimension(R.styleable.NeuClick_round_radius, 0);
		colorStyle = typedArray.getColor(R.styleable.NeuClick_click_color,
				0x60636363);
		typedArray.recycle();
		// A ViewGroup skips onDraw by default; without this line the overlay would never be
		// painted.
		setWillNotDraw(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPress = true;
		NeuWidgetUtil.setPaintColor(mPaint, event.getAction(), colorStyle);
		invalidate();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		NeuWidgetUtil.drawPressedState(this, canvas);
	}
}
