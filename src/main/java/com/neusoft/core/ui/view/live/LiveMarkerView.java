/*
 * Builds a map marker for a club member's live location from the view_marker_live layout: a head
 * image over a background, plus a tip line. When built with a ClubMember, the tip shows a sharing
 * notice for role 0 or else the age of the member's last update. Members silent for over seven
 * days get grey head and tip backgrounds. Latitude and longitude are plain values set through
 * initPosition for the caller to read back.
 */
package com.neusoft.core.ui.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.live.ClubMember;

public class LiveMarkerView extends RelativeLayout {
	/**头像视图*/
	private ImageView imgHead;
	/**时间*/
	private TextView txtTime;
	/**纬度*/
	private double lat;
	/**经度*/
	private double lng;
	/**头像背景*/
	private ImageView headBg;
	
	public LiveMarkerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMarkerView(context, null);
	}

	public LiveMarkerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveMarkerView(Context context) {
		super(context);
		initMarkerView(context, null);
	}
	
	public LiveMarkerView(Context context, ClubMember cm) {
		super(context);
		initMarkerView(context, cm);
	}
	
	/**初始化标记视图*/
	private void initMarkerView(Context context, ClubMember cm) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_marker_live, this);
		imgHead = (ImageView)rootView.findViewById(R.id.img_head);
		txtTime = (TextView)rootView.findViewById(R.id.txt_live_tip);
		headBg = (ImageView)rootView.findViewById(R.id.img_head_bg);
		// Constructors without a member stop here, leaving the layout's default head, tip and
		// background.
		if(cm == null)
			return;
		
		//更换marker提示内容
		if(cm.getRole() == 0) 
			txtTime.setText("位置共享中...");
		else
			txtTime.setText(getMarkerTip(cm.getUpdateTime()));
		if(cm.getHead() != null)
			imgHead.setImageBitmap(cm.getHead());
		else 
			imgHead.setImageResource(R.drawable.icon_user_head_default);
		
		// Update time is in seconds, so the millisecond clock is divided by 1000 before
		// subtracting.
		if(((System.currentTimeMillis() / 1000) - cm.getUpdateTime()) > 604800){//7天前
			headBg.setImageResource(R.drawable.icon_img_grey);
			txtTime.setBackgroundResource(R.drawable.icon_img_text);
		}
	}

	//更新时间提示规则
	private String getMarkerTip(long updateTime){
		//需要将当前时间转为秒
		long intervalTime = (System.currentTimeMillis() / 1000) - updateTime;
		String markerTip = null;
		// Branches are checked from the largest gap down, so 7200 seconds gives a two-hour tip,
		// and a gap of exactly 60 seconds falls through to the just-updated text.
		if(intervalTime > 604800)//7天前
			markerTip = " N年没有更新啦 ";
		else if(intervalTime > 86400)//1天前
			markerTip = " 更新于" + (intervalTime / 86400) + "天前 ";
		else if(intervalTime > 3600)//1小时前
			markerTip = " 更新于" + (intervalTime / 3600) + "小时前 ";
		else if(intervalTime > 60)//1分钟前
			markerTip = " 更新于" + (intervalTime / 60) + "分钟前 ";
		else
			markerTip = "刚刚更新";
		return markerTip;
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
