/*
 * Collects independent static Android helpers for the running screens, covering map marker
 * positions, list sizing, GPS checks with a prompt to enable it, air-quality labels, foreground
 * detection, view snapshots and share data. No method calls another; the only shared state is the
 * pair of public, non-final marker-anchor fractions, of which transformDragEnd reads the Y value.
 */
package com.neusoft.core.utils.run;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.neusoft.core.entity.run.ShareIntentEntity;

import java.util.List;

public class RunUIUtil {

	/**
	 * Marker anchor as fractions of the icon's width and height; being public and not final, a
	 * change anywhere shifts transformDragEnd's result.
	 */
	public static float ROUTE_MARKER_CENTER_X = 0.5f;
	public static float ROUTE_MARKER_CENTER_Y = 0.3f;
	
	public static LatLng transformDragEnd(Projection p, LatLng markerP, int markerH) {

		
		Point point1 = p.toScreenLocation(markerP);
		// Screen y grows downward, so with Y = 0.3 and markerH = 100 px the point moves 70 px
		// down, to the icon's bottom edge when the icon is anchored at that fraction.
		Point point2 = new Point(point1.x, (int)(point1.y + markerH * (1 - ROUTE_MARKER_CENTER_Y))) ;
		return p.fromScreenLocation(point2);
	}
	
	/**
	 * 计算ListView的宽度
	 * @param listView
	 */
	public static void setListViewWidthBasedOnChildren(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int itemWidth = 0;
		
		// Only the first item is measured, with unspecified specs so it takes its natural width;
		// an empty adapter sets the width to 0, a null one leaves the layout untouched.
		if (listAdapter.getCount() > 0) {
			
			View listItem = listAdapter.getView(0, null, listView);
			listItem.measure(0, 0);
			itemWidth = listItem.getMeasuredWidth();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = itemWidth;
		listView.setLayoutParams(params);
	}
	
	/**
	 * @method isOpenGPS
	 * @description 判断gps是否开启
	 */
	public static boolean isOpenGPS(Context mContext){		
        LocationManager alm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone still yields false.
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
            return true;
        }else{
            return false;
        }
	}
	
	/**
	 * 如gps未开启，则显示弹出窗口
	 */
	public static void showOpenGPSDialog(Context mContext,Activity activity) {
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setMessage("您的GPS服务未开启，暂时无法跑步，请开启");
		ab.setCancelable(false);
		// The negative-role button labelled "是" opens location settings, falling back to general
		// settings when no activity handles that action; a second failure is swallowed.
		ab.setNegativeButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
				try {
					activity.startActivityForResult(intent, 0);
				} catch (ActivityNotFoundException ex) {
					intent.setAction("android.settings.SETTINGS");
					try {
						activity.startActivityForResult(intent, 0);
					} catch (Exception e) {
					}
				}
			}
		});
		ab.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ab.show();
	}

	public static String judgeAirQuilityByAQI(int aqiIndex){
		
		String airDesciption = "";
		
    	// Upper bounds are exclusive: 49 is 优, 50 is 良, 205 is 重度污染; negatives give an empty
    	// string.
    	if(aqiIndex < 0){
    		airDesciption = "";
    	}else if(aqiIndex < 50){
    		airDesciption = "优";
    	}else if(aqiIndex < 100){
    		airDesciption = "良";
    	}else if(aqiIndex < 150){
    		airDesciption = "轻度污染";
    	}else if(aqiIndex < 205){
    		airDesciption = "中度污染";
    	}else if(aqiIndex < 305){
    		airDesciption = "重度污染";
    	}else{
    		airDesciption = "严重污染";
    	}
    	return airDesciption;
    }
	
	/**
	 * 判断当前应用程序是否前台运行
	 */
   	public static boolean isRunningForeground (Context mContext) {  
	
		String packageName = mContext.getPackageName();
		
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE) ;
		String topActivityClassName = null;
		
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			
			// An empty list leaves the class name null.
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		
		System.out.println("packageName="+packageName+",topActivityClassName="+topActivityClassName);
		
		boolean isInForeGround = false;		
		// Any top activity whose class name lacks the package prefix reads as background.
		if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
			
			System.out.println("---> isRunningForeGround");
			isInForeGround = true;
		} else {
			
			System.out.println("---> isRunningBackGround");
			isInForeGround = false;
		}
		
		return isInForeGround;
	}  

	/**
	 * @method getViewByShotCrean
	 * @description 获取view视图的bitmap
	 */
	public static Bitmap getViewByShotCrean(View view) throws Exception{
		// Uses the view's current size, so it must already be laid out, as zero width or height
		// makes createBitmap throw; RGB_565 drops transparency.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config. RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
	}
	
	public static ShareIntentEntity initEntity(int type ,final String userName,double length ,double timeSpan ,long startTime ,String routeId,String city) {
		
		ShareIntentEntity entity = new ShareIntentEntity();
		entity.setType(type);
		entity.setUserName(userName);
		entity.setLength(length);
		// The cast truncates, so 125.9 becomes 125.
		entity.setTimeSpan((int) timeSpan);
		entity.setStartTime(startTime);
		entity.setRouteId(routeId);
		entity.setCity(city);
		return entity;
	}
}
