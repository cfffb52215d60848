/*
 * Shared press feedback for the Neu widgets. setPaintColor turns a widget's paint on or off
 * according to the touch action, and drawPressedState then paints it over the widget. It reads the
 * widgets' package-private fields, so it has to stay in this package.
 */
package com.neusoft.library.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 为button imageview textview  linearlayout  relativelayout 添加画笔效果
 */

public class NeuWidgetUtil {
	//设置画笔颜色
	public static void setPaintColor(Paint paint,int action,int colorStyle) {
		// Only down, up and cancel change the color; a move leaves it as it is, so the overlay
		// stays while the finger slides.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			paint.setColor(colorStyle);
			break;
		case MotionEvent.ACTION_UP:
			// Color 0 is fully transparent, so after release the overlay is still drawn but shows
			// nothing.
			paint.setColor(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			paint.setColor(0);
			break;
		}
	}
	//画笔施用到相关组件上
	public static void drawPressedState(NeuRelativeLayout v,Canvas canvas) {
		// Once a touch has set mPress, drawing depends on clickable and enabled; a disabled or
		// non-clickable view gets no overlay.
		if(v.mPress&&v.isClickable()&&v.isEnabled()){
				if(v.isRound){
					canvas.drawCircle(v.getWidth()/2, v.getHeight()/2, v.radius-1, v.mPaint);
				}else {
					// Example: a 200 by 80 view with radius 12 is filled across its whole bounds
					// with 12-pixel corners; radius 0 gives a plain rectangle.
					canvas.drawRoundRect(new RectF(0, 0, v.getWidth(), v.getHeight()), v.radius, v.radius, v.mPaint);
				}
			}
	}
	public static void drawPressedState(NeuButton v,Canvas canvas) {
		if(v.mPress&&v.isClickable()&&v.isEnabled()){
				if(v.isRound){
					// Unlike the other overloads, the button's circle uses half the width as its
					// radius and ignores the radius attribute.
					canvas.drawCircle(v.getWidth()/2, v.getHeight()/2, v.getWidth()/2, v.mPaint);
				}else {
					canvas.drawRoundRect(new RectF(0, 0, v.getWidth(), v.getHeight()), v.radius, v.radius, v.mPaint);
				}
			}
	}
	public static void drawPressedState(NeuImageView v,Canvas canvas) {
		if(v.mPress&&v.isClickable()&&v.isEnabled()){
				if(v.isRound){
					canvas.drawCircle(v.getWidth()/2, v.getHeight()/2, v.radius-1, v.mPaint);
				}else {
					canvas.drawRoundRect(new RectF(0, 0, v.getWidth(), v.getHeight()), v.radius, v.radius, v.mPaint);
				}
			}
	}
	public static void drawPressedState(NeuLinearLayout v,Canvas canvas) {
		if(v.mPress&&v.isClickable()&&v.isEnabled()){
				if(v.isRound){
					canvas.drawCircle(v.getWidth()/2, v.getHeight()/2, v.radius-1, v.mPaint);
				}else {
					canvas.drawRoundRect(new RectF(0, 0, v.getWidth(), v.getHeight()), v.radius, v.radius, v.mPaint);
				}
			}
	}
	public static void drawPressedState(NeuTextView v,Canvas canvas) {
		if(v.mPress&&v.isClickable()&&v.isEnabled()){
				if(v.isRound){
					canvas.drawCircle(v.getWidth()/2, v.getHeight()/2, v.radius-1, v.mPaint);
				}else {
					canvas.drawRoundRect(new RectF(0, 0, v.getWidth(), v.getHeight()), v.radius, v.radius, v.mPaint);
				}
			}
	}
}
