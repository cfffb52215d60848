/*
 * Static helpers that read pixel sizes from a Context's or Activity's resources and window, and
 * convert dp to pixels.
 */
package com.neusoft.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion.
 */
public class ScreenUtil {

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at density
	 * 1.5 is 4.5 + 0.5 = 5 px.
	 */
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dp to pixels at the system density. */
	public static int dpToPx(float dp) {
		// Uses the system Resources, so it needs no Context; the rounding is the same as in dp2px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		// Looks up the platform dimension by name; an id of 0 means it was not found, and 0 is
		// returned.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Height of the window area not covered by system bars (and the keyboard). */
	public static int getVisibleDisplayHeight(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.height();
	}
}
