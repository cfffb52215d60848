/* Stand-in for the AMap map SDK (com.amap.api.maps): an icon for a marker, overlay or location dot. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	/** A drawable resource id, or 0 when the icon was drawn from a view. */
	final int resourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
