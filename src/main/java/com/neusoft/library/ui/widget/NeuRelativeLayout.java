/*
 * A RelativeLayout with the same press overlay: the attributes are read once, touches recolor the
 * shared paint through NeuWidgetUtil, and onDraw paints the overlay over the layout.
 */
package com.neusoft.library.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.neusoft.library.R;

public class NeuRelativeLayout extends RelativeLayout {
	boolean mPress = false;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean isRound = false;
	int radius;
	int colorStyle;

	public NeuRelativeLayout(Context context) {
		// Reads no attributes and does not enable drawing, so onDraw and the overlay are skipped.
		super(context);
	}

	public NeuRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NeuClick);
		isRound = typedArray.getBoolean(R.styleable.NeuClick_round, false);
		radius = (int) typedArray
				.getDimension(R.styleable.NeuClick_round_radius, 0);
		colorStyle = typedArray.getColor(R.styleable.NeuClick_click_color,
				0x60636363);
		typedArray.recycle();
		// A ViewGroup skips onDraw by default; this lets drawPressedState run.
		setWillNotDraw(false);
	}

	public NeuRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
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
