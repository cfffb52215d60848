/*
 * Reports the width and height in pixels of an activity's default display. Each getter fills a new
 * DisplayMetrics through getMetrics.
 */
package com.neusoft.core.utils.events;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size for rendering weex pages.
 */
public class ScreenWeexUtil {

	public static int getDisplayWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getDisplayHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
