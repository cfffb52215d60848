/*
 * Draws a route marker from three layers inflated from view_marker_route: a background, a type
 * icon and a delete badge that starts hidden. The type id chooses the icon and name through
 * RouteConst. setDeleteEnable shows or hides the badge. setEditEnable switches between the bubble
 * with the large icon and the pin with the small icon.
 */
package com.neusoft.route.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.route.constant.RouteConst;

public class RouteMarkerView extends RelativeLayout {
	private ImageView imgMarkerBg;
	private ImageView imgMarkerDel;
	private ImageView imageMarkType;
	private int mMarkerType;
	private String mMarkerName = "";

	/**
	 * Only this constructor sets the type and name. It sets the type before initMarkerView because
	 * that method picks the icon from it; the other constructors leave type 0 and an empty name.
	 */
	public RouteMarkerView(Context context, int typeId) {
		super(context);
		this.mMarkerType = typeId;
		mMarkerName = RouteConst.getMarkerName(typeId);
		initMarkerView(context);
	}

	public RouteMarkerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMarkerView(context);
	}

	public RouteMarkerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RouteMarkerView(Context context) {
		this(context, null);
	}

	public String getmMarkerName() {
		return mMarkerName;
	}

	private void initMarkerView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_marker_route, this);
		imgMarkerBg = (ImageView) view.findViewById(R.id.img_marker_bg);
		imageMarkType = (ImageView) view.findViewById(R.id.img_marker_type);
		imgMarkerDel = (ImageView) view.findViewById(R.id.img_marker_del);
		imgMarkerDel.setVisibility(View.GONE);

		imageMarkType.setImageResource(RouteConst.getMarkerTypeImageLarge(mMarkerType));

	}

	public int getMarkerType() {
		return mMarkerType;
	}

	/**
	 * Only the stored type changes; the icons already shown are not refreshed.
	 */
	public void setType(int typeId) {
		this.mMarkerType = typeId;
	}

	public void setDeleteEnable(boolean enable) {
		if (enable) {
			imgMarkerDel.setVisibility(View.VISIBLE);
		} else {
			imgMarkerDel.setVisibility(View.GONE);
		}
		invalidate();
	}

	/**
	 * Disabled editing shows the pin background with the small type icon; enabled editing shows
	 * the bubble with the large icon.
	 */
	public void setEditEnable(boolean enable) {
		if (!enable) {
			imgMarkerBg.setImageResource(R.drawable.icon_run_dingwei);
			imageMarkType.setImageResource(RouteConst.getMarkerTypeImage(mMarkerType));
		} else {
			imgMarkerBg.setImageResource(R.drawable.icon_route_bubble);
			imageMarkType.setImageResource(RouteConst.getMarkerTypeImageLarge(mMarkerType));
		}
	}

	/**
	 * Replaces only the background image and leaves the type icon and badge as they are.
	 */
	public void initData(int resId) {
		imgMarkerBg.setImageResource(resId);
	}

}
