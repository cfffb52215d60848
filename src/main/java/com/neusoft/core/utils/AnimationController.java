/*
 * Builds translate and rotate animations for views. Every slide method goes through slide, which
 * moves the view by multiples of its own size: 0 is in place, -1 is one width or height left or
 * up, and 1 is right or down. slide delays the start by the offset and sets visibility from a
 * listener. One shared instance is made on the first getInstance call.
 */
package com.neusoft.core.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Slide in / out and rotate animations. A slide in shows the view first; a slide out hides it
 * (GONE) when the animation ends. Durations and start offsets are in milliseconds.
 */
public class AnimationController {

	private static AnimationController instance;

	public static AnimationController getInstance() {
		if (instance == null) {
			instance = new AnimationController();
		}
		return instance;
	}

	private void slide(final View view, float fromX, float toX, float fromY, float toY, long duration, long startOffset,
			final boolean show) {
		// RELATIVE_TO_SELF makes each value a fraction of the view's own size, e.g. fromY -1 on a
		// 120 px high view starts it 120 px above its place.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// A slide-in makes the view visible once the animation starts.
				if (show) {
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// fillAfter is not set, so the view snaps back to its place when a slide-out ends;
				// making it GONE keeps it from showing again there.
				if (!show) {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}

	public void slideInFromTop(View view, long duration, long startOffset) {
		// Moves from one height above down into place.
		slide(view, 0, 0, -1, 0, duration, startOffset, true);
	}

	public void slideOutToTop(View view, long duration, long startOffset) {
		// Moves up by its own height, then goes GONE.
		slide(view, 0, 0, 0, -1, duration, startOffset, false);
	}

	public void slideInFromBottom(View view, long duration, long startOffset) {
		slide(view, 0, 0, 1, 0, duration, startOffset, true);
	}

	public void slideOutFromBottom(View view, long duration, long startOffset) {
		// Moves down by its own height, then goes GONE.
		slide(view, 0, 0, 0, 1, duration, startOffset, false);
	}

	public void slideInFromLeft(View view, long duration, long startOffset) {
		// Moves from one width to the left into place.
		slide(view, -1, 0, 0, 0, duration, startOffset, true);
	}

	public void slideOutToLeft(View view, long duration, long startOffset) {
		slide(view, 0, -1, 0, 0, duration, startOffset, false);
	}

	/** Turns the image about its centre from one angle to another and keeps the end angle. */
	public void rotate(ImageView view, float fromDegrees, float toDegrees, long duration) {
		// A pivot of 0.5 of its own width and height is the centre.
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		// fillAfter keeps the end angle drawn, but the view's rotation property does not change,
		// so a later rotate starts from its fromDegrees, not from the angle on screen.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
