/*
 * Maps animation progress to a breathing pulse. Over the first third it rises along a sine from 0
 * to 1, then falls back to 0 along a squared sine over the other two thirds. The boundary on the
 * scaled input is (1 - 2/3) * 6 = 2.
 */
package com.neusoft.core.utils.anim;

import android.animation.TimeInterpolator;

public class BraetheInterpolator implements TimeInterpolator {
	
	@Override
	public float getInterpolation(float input) {
		input = input * 6;
		float k = 0.33333333f;
		int t = 6;
		int n = 1;
		float result = 0;
		float PI = 3.1416f;

		if (input >= 0 && input < (n - (1 - k)) * t) {
			result = (float) (Math.sin(PI / (t*k) * (input - t*k /2 - 0)) * 0.5 + 0.5);
		} else if (input >= (n - (1 - k)) * t && input < 6) {
			result = (float) Math.pow(Math.sin(PI / ((1-k) * t) * (input - t*(3 - k) /2 - 0)) * 0.5 + 0.5, 2);
		}
		
		return result;
	}
}
