/*
 * Shows a stored custom route on an AMap and removes it again, through a small facade that
 * forwards every call to an inner controller. The setters pick the route; show() first clears
 * earlier overlays, then starts a RouteHttpSyncTask whose two callbacks deliver the GPS track and
 * the route pins. The track is drawn on a new background thread that splits points into polyline
 * segments and gathers their bounds. It can then move the camera to those bounds. The polylines,
 * track markers and bounds builder are shared between that thread, clear() and getBounds() under
 * the controller's lock.
 */
package com.neusoft.route.ui.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.neusoft.R;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.route.service.RouteHttpSyncTask;
import com.neusoft.route.ui.helper.RouteMarkerEntity;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RouteMarker;
import com.neusoft.run.db.RunDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用来在地图上显示或清除 定制路线
 */

public class RouteView {
	
	private Context mContext;

	private RouteController mRouteController;
	
	public RouteView(Context context, AMap aMap) {
		mContext = context;
		mRouteController = new RouteController();
		mRouteController.setAMap(aMap);
	}
	
	/**
	 * Setters return this for chaining. They only store values, which take effect on the next
	 * show().
	 */
	public RouteView setRouteId(String routeId) {
		mRouteController.setRouteId(routeId);
		return this;
	}
	
	/**
	 * The controller also loads the RouteLib row and, when one exists, overwrites the route id and
	 * version, so call setRouteId or setRouteVersion after this to override them.
	 */
	public RouteView setRouteLibId(long routeLibId) {
		mRouteController.setRouteLibId(routeLibId);
		return this;
	}
	
	public RouteView setRouteVersion(int routeVersion) {
		mRouteController.setRouteVersion(routeVersion);
		return this;
	}

	/**
	 * 获取所有 点的最大区域范围
	 */
	public LatLngBounds getBounds() {
		// Built from the points included by the most recent track drawing; clear() resets it, so
		// after a clear it covers nothing.
		return mRouteController.getBounds();
	}

	/**
	 * 在地图上显示定制路线
	 */
	public void show() {
		mRouteController.show();
	}

	/**
	 * 清理 地图上定制路线的线条
	 */
	public void clear() {
		// Removes track lines and start/end markers only; route pins stay until the next marker
		// load replaces them.
		mRouteController.clear();
	}
	
	public void setShowMarker(boolean isShowMarker){
		// Read on the drawing thread, so it applies to the next track drawing, not to lines
		// already shown.
		mRouteController.setShowMarker(isShowMarker);
	}
	
	public void setMoveBound(boolean isMoveBound){
		mRouteController.setMoveBound(isMoveBound);
	}

	private class RouteController {
		private AMap mAmap;
		private String mRouteId;
		private long mRouteLibId;
		private int mRouteVersion;
		
		private boolean isShowMarker;
		private boolean isMoveBound;
		
		/**
		 * Recreated for each drawing, so bounds never mix points from two routes.
		 */
		private LatLngBounds.Builder mBounds = new LatLngBounds.Builder();
		private List<Polyline> mPolylines = new ArrayList<Polyline>();
		/**
		 * Route pins are kept apart from mTrackMarkers and are replaced only by onDrawRoutMarker.
		 */
		private List<RouteMarkerEntity> mRouteMarkerList = new ArrayList<RouteMarkerEntity>();
		private List<Marker> mTrackMarkers = new ArrayList<Marker>();

		public void setShowMarker(boolean isShowMarker) {
			this.isShowMarker = isShowMarker;
		}
		
		public void setRouteId(String routeId) {
			mRouteId = routeId;
		}
		
		public void setRouteLibId(long routeLibId) {
			mRouteLibId = routeLibId;
			RouteLib routeLib = RunDBHelper.getRouteLibDao().loadRouteLibByRouteLibId(routeLibId);
			if(routeLib != null) {
				mRouteId = routeLib.getRouteId();
				mRouteVersion = routeLib.getVersion();
			}
		}
		
		public void setRouteVersion(int routeVersion) {
			mRouteVersion = routeVersion;
		}

		/**
		 * Synchronized with the drawing thread's block so the lists are not swapped while it
		 * iterates them; fresh lists replace the old ones instead of clearing them.
		 */
		public synchronized void clear() {
			for (Polyline polyline : mPolylines) {
				polyline.remove();
			}
			for (Marker marker : mTrackMarkers) {
				marker.remove();
			}
			mTrackMarkers = new ArrayList<Marker>();
			mPolylines = new ArrayList<Polyline>();
			mBounds = new LatLngBounds.Builder();
		}

		public void setAMap(AMap amap) {
			mAmap = amap;
		}

		public void show() {
			clear();
			// The task gets the current id, lib id and version; a null list from either callback
			// draws nothing.
			RouteHttpSyncTask routeHttpSyncTask = new RouteHttpSyncTask(mContext ,mRouteId, mRouteLibId, mRouteVersion);
			routeHttpSyncTask.loadRouteGps(new RouteHttpSyncTask.OnRouteGpsLoadListener() {
				
				@Override
				public void onRouteGpsLoad(List<GpsTrack> gpsTrackList) {
					if(gpsTrackList != null){
						onDrawnRouteLine(gpsTrackList);
					}
				}
			});
			routeHttpSyncTask.loadRouteMarkers(new RouteHttpSyncTask.OnRouteMarkerLoadListener() {
				
				@Override
				public void onRouteMarkerLoad(List<RouteMarker> markers) {
					if(markers != null){
						onDrawRoutMarker(markers);
					}
				}
			});
		}

		private void onDrawRoutMarker(List<RouteMarker> markers) {
			// Old pins are removed first, so repeated show() calls do not stack duplicates.
			for (RouteMarkerEntity markerEntity : mRouteMarkerList) {
				markerEntity.getMarker().remove();
			}
			mRouteMarkerList.clear();
			for (RouteMarker routeMarker : markers) {
				drawRouteMarker(routeMarker);
			}
		}

		/**
		 * 把定制路线中的图钉显示出来
		 * @param routeMarker
		 */
		private void drawRouteMarker(RouteMarker routeMarker) {
			LatLng latLng = new LatLng(routeMarker.getLat(),routeMarker.getLon());
			// The anchor (0.5, 1) puts the pin's bottom tip on the position; "" + name turns a
			// null name into the text "null".
			Marker marker = mAmap.addMarker(
					new MarkerOptions()
					.period(routeMarker.getId().intValue())
					.anchor(0.5f, 1)
					.title("" + routeMarker.getMarkerName())
					.snippet("" + routeMarker.getMarkerName())
					.position(latLng)
					.draggable(true));
			// The icon is rendered from a RouteMarkerView with delete disabled, so these pins are
			// display only.
			RouteMarkerView markerView = new RouteMarkerView(mContext, routeMarker.getMarkerType());	
			markerView.setDeleteEnable(false);
			marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
			
			RouteMarkerEntity markerEntity = new RouteMarkerEntity();
			markerEntity.setMarker(marker);
			markerEntity.setMarkerView(markerView);
			markerEntity.setMarkerId(routeMarker.getId());
			
			mRouteMarkerList.add(markerEntity);
		}

		public synchronized LatLngBounds getBounds() {
			return mBounds.build();
		}

		private void onDrawnRouteLine(final List<GpsTrack> list) {
			// Each call starts its own thread; the lock below keeps two drawings from interleaving
			// their list updates.
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Without a context the colour resource cannot be read, so nothing is drawn.
					if (mContext == null) {
						return;
					}

					synchronized (RouteController.this) {
					//清除地图上已有的路线line
					if (mPolylines.size() > 0) {
						for (int i = 0; i < mPolylines.size(); i++) {
							mPolylines.get(i).remove();
						}
					}

					for (Marker marker : mTrackMarkers) {
						marker.remove();
					}
					mTrackMarkers = new ArrayList<Marker>();
					mPolylines = new ArrayList<Polyline>();
					//按开始/继续信号分段记录线条，保证连续两次未暂停的点在同一条线上
					List<PolylineOptions> mPolylineOptions = new ArrayList<PolylineOptions>();
					mBounds = new LatLngBounds.Builder();
					//遍历路线
					for (int i = 0; i < list.size(); i++) {
						GpsTrack gpsTrack = list.get(i);
						
						// Paused points are skipped completely: they add no segment, no marker and
						// no bounds.
						if(gpsTrack.getStatus() == RunConst.RunStatus.PAUSE.ordinal()){
							continue;
						}
						
						LatLng latlng = GpsTransform
								.transformGps(new LatLng(gpsTrack
										.getLatitude(), gpsTrack
										.getLongitude()));
						// START, or the first index, opens a new segment, with a start marker when
						// markers are shown.
						if(gpsTrack.getStatus() == RunConst.RunStatus.START.ordinal() || i == 0){
							if(isShowMarker){
								mTrackMarkers.add(mAmap.addMarker(
										new MarkerOptions()
										.period(100).anchor(0.5f, 1)
										.position(latlng)
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_start))
										.draggable(false)));
							}
							PolylineOptions polylineOptions = new PolylineOptions()
									.width(15)
									.color(mContext.getResources().getColor(R.color.blue_ff00cbff))
									.geodesic(true);
							mPolylineOptions.add(polylineOptions);
						}
						// RESUME opens a new segment so the gap during a pause is not joined.
						// Example: START, RUNNING, PAUSE, RESUME, RUNNING, STOP gives segments
						// [0,1] and [3,4,5].
						if(gpsTrack.getStatus() == RunConst.RunStatus.RESUME.ordinal()){
							PolylineOptions polylineOptions = new PolylineOptions()
									.width(15)
									.color(mContext.getResources().getColor(R.color.blue_ff00cbff))
									.geodesic(true);
							mPolylineOptions.add(polylineOptions);
						}
						
						// An end marker goes on a STOP point or the last index; a single
						// non-paused point gets both a start and an end marker.
						if(isShowMarker && (gpsTrack.getStatus() == RunConst.RunStatus.STOP.ordinal() || i == (list.size() -1))){
							mTrackMarkers.add(mAmap.addMarker(
									new MarkerOptions()
									.period(100).anchor(0.5f, 1)
									.position(latlng)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end))
									.draggable(false)));
						}
						
						// This covers a list whose first drawable point is neither START nor index
						// 0, for example when index 0 was a pause.
						if(mPolylineOptions.size() == 0){
							PolylineOptions polylineOptions = new PolylineOptions()
									.width(15)
									.color(mContext.getResources().getColor(R.color.blue_ff00cbff))
									.geodesic(true);
							mPolylineOptions.add(polylineOptions);//还没有线条时先新建一条
						}
						// Each kept point joins the newest segment and widens the bounds.
						mPolylineOptions.get(mPolylineOptions.size() - 1).add(latlng);
						mBounds.include(latlng);
					}
					
					for (PolylineOptions options : mPolylineOptions) {
						Polyline polyline = mAmap.addPolyline(options);
						// Z-index 15 keeps the route lines above lower overlays.
						polyline.setZIndex(15);
						mPolylines.add(polyline);
					}
					}
					
					try {
						// The wait runs outside the lock, before the camera is moved to fit the
						// bounds with padding 70.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if(isMoveBound){
						if(list.size() > 0) {
							mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(getBounds(), 70));
						}
					}

				}
			}).start();
		}

		public void setMoveBound(boolean isMoveBound) {
			this.isMoveBound = isMoveBound;
		}
	}

}
