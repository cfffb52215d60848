/*
 * Animates a TextView from zero up to a target number. Callers pick the target with a withNumber
 * overload, which also picks integer or decimal mode and resets the start to zero. They may then
 * set a format and duration, and finally call start(). start() builds a ValueAnimator whose update
 * listener writes each frame's text and, on the last frame, marks the view stopped and calls the
 * end listener.
 */
package com.neusoft.core.ui.view.textview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class NumberTextView extends TextView implements INumberBase {
	private static final int STOPPED = 0;
	private static final int RUNNING = 1;
	/**
	 * Guards start(): while RUNNING, further calls are ignored, and only the final animation frame
	 * sets it back to STOPPED.
	 */
	private int mPlayingState = STOPPED;
	private double number;
	private double fromNumber;
	private long duration = 1000;
	/**
	 * 1 selects runInt; any other value selects runFloat.
	 */
	private int numberType = 2;// 数值默认类型 double
	private boolean flags = true;
	private NumberTextView.EndListener mEndListener = null;

	/**
	 * Used only in decimal mode; the default gives two decimals, e.g. 3.14159 shows as 3.14.
	 */
	private DecimalFormat dfs = new DecimalFormat("0.00");

	public NumberTextView(Context context) {
		super(context);
	}

	public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isRunning() {
		return (mPlayingState == RUNNING);
	}

	/**
	 * Launch a float animation
	 */
	private void runFloat() {
		// Start and target are narrowed from double to float for ofFloat.
		ValueAnimator va = ValueAnimator.ofFloat((float) fromNumber,
				(float) number);
		va.setDuration(duration);

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (flags) {
					NumberTextView.this
							.setText(""
									+ dfs.format(Double.parseDouble(animation
											.getAnimatedValue().toString())));
					// When the frame value's text equals the target's text, the target itself is
					// formatted and shown.
					if (animation.getAnimatedValue().toString()
							.equalsIgnoreCase(number + ""))
						NumberTextView.this.setText(dfs.format(number));

				} else {
					NumberTextView
							.this
							.setText(""
									+ dfs
											.format(Double.parseDouble(animation
													.getAnimatedValue()
													.toString())));
					if (animation.getAnimatedValue().toString()
							.equalsIgnoreCase(number + ""))
						NumberTextView.this.setText(dfs.format(number));

				}

				// The fraction reaches 1 on the last frame, which is where the running state is
				// cleared and the end callback fires.
				if (animation.getAnimatedFraction() >= 1) {
					NumberTextView.this.mPlayingState = STOPPED;
					if (mEndListener != null) {
						mEndListener.onEndFinish();
					}
				}
			}
		});
		va.start();
	}

	/**
	 * Launch a integer animation
	 */
	private void runInt() {
		// Both bounds are cast to int, dropping any fraction; each frame's integer is shown as is,
		// without dfs.
		ValueAnimator va = ValueAnimator.ofInt((int) fromNumber, (int) number);
		va.setDuration(duration);

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				NumberTextView.this.setText(animation.getAnimatedValue()
						.toString());
				if (animation.getAnimatedFraction() >= 1) {
					NumberTextView.this.mPlayingState = STOPPED;
					if (mEndListener != null) {
						mEndListener.onEndFinish();
					}
				}
			}
		});
		va.start();
	}

	/**
	 * Index i holds the largest value with i+1 decimal digits, up to 10 digits.
	 */
	static final int[] sizeTable = { 9, 99, 999, 9999, 99999, 999999, 9999999,
			99999999, 999999999, Integer.MAX_VALUE };

	// Requires positive x
	static int sizeOfInt(int x) {
		// Returns the index of the first bound x fits under, plus one, e.g. 1234 passes 9, 99 and
		// 999 and stops at 9999, giving 4.
		for (int i = 0;; i++)
			if (x <= sizeTable[i])
				return i + 1;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void start() {
		if (!isRunning()) {

			mPlayingState = RUNNING;

			// numberType comes from the last withNumber call; only the int overload sets 1.
			if (numberType == 1)
				runInt();
			else
				runFloat();
		}
	}

	public NumberTextView withNumber(float number, boolean flag) {
		this.number = number;
		this.flags = flag;
		this.numberType = 2;
		this.fromNumber = 0;
		return this;
	}

	@Override
	public NumberTextView withFormat(DecimalFormat df) {
		// A null format is ignored, so the previous one stays.
		if (df != null) {
			this.dfs = df;
		}
		return this;
	}

	@Override
	public NumberTextView withNumber(float number) {
		System.out.println(number);
		this.number = number;
		this.numberType = 2;
		this.fromNumber = 0;
		return this;
	}

	@Override
	public NumberTextView withNumber(double number) {
		System.out.println(number);
		this.number = number;
		this.numberType = 2;
		this.fromNumber = 0;
		return this;
	}

	@Override
	public NumberTextView withNumber(int number) {
		// Switches to integer mode so start() runs runInt.
		this.number = number;
		this.numberType = 1;
		this.fromNumber = 0;
		return this;
	}

	@Override
	public NumberTextView setDuration(long duration) {
		// Milliseconds, passed to each new ValueAnimator; the default is 1000.
		this.duration = duration;
		return this;
	}

	
	@Override
	public void setOnEnd(EndListener callback) {
		// Holds a single listener: a new call replaces the old one, and null turns the callback
		// off.
		mEndListener = callback;
	}

	public static interface EndListener {
		public void onEndFinish();
	}
}
