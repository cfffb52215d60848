package com.neusoft.core.ui.view.barchart;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.util.List;

public class Utils {
	/**
	 * Convert from dp to pixels.
	 * @param _Dp
	 * @return
	 */
	public static float dpToPx(float _Dp) {
		// Uses the system display metrics, so no Context is needed, e.g. density 2.0 turns 8 dp
		// into 16 px.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return _Dp * (metrics.density);
	}

	/**
	 * Calculate scroll module regarding a vector.
	 * @param dx
	 * @param dy
	 * @param x
	 * @param y
	 * @return
	 */
	public static float vectorToScalarScroll(float dx, float dy, float x,
			float y) {
		// get the length of the vector
		float l = (float) Math.sqrt(dx * dx + dy * dy);

		// decide if the scalar should be negative or positive by finding
		// the dot product of the vector perpendicular to (x,y).
		float crossX = -y;
		float crossY = x;

		// For dx 3, dy 4 and point (1, 0) the dot product is 4, giving +5; a zero dot product
		// gives 0.
		float dot = (crossX * dx + crossY * dy);
		float sign = Math.signum(dot);

		return l * sign;
	}

	/**
	 * Calculate and fill the legend information.
	 * @param _Models
	 * @param _StartX
	 * @param _EndX
	 * @param _Paint
	 */
	static public void calculateLegendInformation(
			List<? extends BaseModel> _Models, float _StartX, float _EndX,
			Paint _Paint) {
		// Ignored models keep their previous text bounds and label position.
		for (BaseModel model : _Models) {
			if (!model.isIgnore()) {
				Rect textBounds = new Rect();
				RectF legendBounds = model.getLegendBounds();

				_Paint.getTextBounds(model.getLegendLabel(), 0, model
						.getLegendLabel().length(), textBounds);
				model.setTextBounds(textBounds);

				// Truncates the left edge to whole pixels.
				model.setLegendLabelPosition((int) (legendBounds.left));
			}
		}
	}

	/**
	 * Get float precision.
	 * @param _value
	 * @param _showDecimal
	 * @return
	 */
	static public String getFloatString(float _value, boolean _showDecimal) {
		// Without decimals the cast cuts toward zero, e.g. 2.7 gives "2" and -2.7 gives "-2".
		return (_showDecimal ? "" + _value : "" + (int) _value);
	}
}
