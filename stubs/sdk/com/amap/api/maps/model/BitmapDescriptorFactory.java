/* Stand-in for the AMap map SDK (com.amap.api.maps): makes marker icons from resources or views. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/**
	 * Not decoded here; the SDK loads the resource's bitmap.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	/** Lays the view out at its wanted size and draws it into the icon bitmap. */
	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(0, bitmap);
	}
}
