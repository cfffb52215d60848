/*
 * Builds a run-map marker from the view_marker layout: an icon with a text label, such as a
 * distance mark. The resource-and-text constructor inflates and fills the marker in one step.
 * Other constructors only inflate, so initData must follow before the marker shows content.
 * Latitude and longitude are plain values stored by initPosition for the caller.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;

public class MarkerView extends RelativeLayout {
	/**标记图标*/
	private ImageView imgMarker;
	/**显示公里文字标注*/
	private TextView txtMid;
	/**纬度*/
	private double lat;
	/**经度*/
	private double lng;
	
	public MarkerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMarkerView(context);
	}
	
	public MarkerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MarkerView(Context context) {
		super(context);
		initMarkerView(context);
	}
	
	/**
	 * Inflation must run before initData, which writes into the inflated views.
	 */
	public MarkerView(Context context, int resId, String txtMarker){
		super(context);
		initMarkerView(context);
		initData(resId, txtMarker);
	}
	
	private void initMarkerView(Context context){
		//初始化视图
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_marker, this);
		imgMarker = (ImageView)rootView.findViewById(R.id.img_marker);
		txtMid = (TextView)rootView.findViewById(R.id.txt_marker);
	}
	
	public void initData(int resId, String txtMarker){
		imgMarker.setImageResource(resId);
		txtMid.setText(txtMarker);
	}
	
	public void initPosition(double lat, double lng){
		this.lat = lat;
		this.lng = lng;
	}
	
	public double getLat(){
		return this.lat;
	}
	
	public double getLng(){
		return this.lng;
	}
}
