/*
 * Edits a route's markers on an AMap and keeps each marker in step with its stored RouteMarker
 * row. The database id is kept in the map marker's period, so drags and deletes can find the row
 * again. Public methods pass through to the inner RouteEditController, which holds the drawn
 * markers and the delete, edit and changed flags. Adding inserts a row and then draws it. Ending a
 * drag moves the marker and updates the row. A click in delete mode asks for confirmation, then
 * removes the marker from the list, the map and the database. resumeMarkers draws a route's saved
 * markers in the read-only style.
 */
package com.neusoft.route.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.neusoft.R;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.route.constant.RouteConst;
import com.neusoft.route.ui.helper.RouteMarkerEntity;
import com.neusoft.run.db.RouteMarker;
import com.neusoft.run.db.RunDBHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouteEditView implements AMap.OnMarkerDragListener, AMap.OnMarkerClickListener {

	private AMap mAmap;
	private String mRouteId;
	private Context mContext;
	private RouteEditController mRouteEditController;

	public RouteEditView(Context mContext, AMap amap, String routeId) {
		super();
		this.mContext = mContext;
		this.mAmap = amap;
		this.mRouteId = routeId;
		mRouteEditController = new RouteEditController();
		// From construction on, this object receives the map's marker clicks and drags.
		amap.setOnMarkerClickListener(this);
		amap.setOnMarkerDragListener(this);
	}

	public void addRouteMarker(int markerType, LatLng location) {
		mRouteEditController.addRouteMarker(markerType, location);
	}

	public void setEditEnable(boolean enable) {
		mRouteEditController.setEditEnable(enable);
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// During a drag the anchor moves to the marker's centre point. onMarkerDragEnd sets the
		// bottom anchor (y = 1) again.
		marker.setAnchor(RunUIUtil.ROUTE_MARKER_CENTER_X,RunUIUtil.ROUTE_MARKER_CENTER_Y);
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		marker.setAnchor(RunUIUtil.ROUTE_MARKER_CENTER_X,1);
		// The bubble bitmap's height is decoded on each drag end. RunUIUtil.transformDragEnd uses
		// it with the map projection to correct the dropped position.
		int mMarkerHight = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_route_bubble)
				.getHeight();
		marker.setPosition(RunUIUtil.transformDragEnd(mAmap.getProjection(), marker.getPosition(), mMarkerHight));
		// period carries the row id set in drawRouteMarker. If no row is found, only the map
		// marker moves and isEditChanged is not set.
		RouteMarker routeMarker = RunDBHelper.getRouteMarkerDao().load((long) marker.getPeriod());
		if (routeMarker != null) {
			mRouteEditController.isEditChanged = true;
			routeMarker.setLat(marker.getPosition().latitude);
			routeMarker.setLon(marker.getPosition().longitude);
			RunDBHelper.getRouteMarkerDao().update(routeMarker);
		}
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (mRouteEditController.isDeleteEnable()) {
			showRemoveMarker(marker);
		}
		// The click is consumed in every mode, not only in delete mode.
		return true;
	}

	/**
	 * Only the positive button removes the marker; the negative button just dismisses the dialog.
	 */
	private void showRemoveMarker(final Marker marker) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setMessage("确认删除此路标");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRouteEditController.removeRouteMarker(marker);
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.create().show();
	}

	public void onMarkerDeleteEnableChanged(boolean enable) {
		mRouteEditController.onMarkerDeleteEnableChanged(enable);
	}

	public void clear() {
		mRouteEditController.clear();
	}

	public void resumeMarkers(String routeId) {
		mRouteEditController.resumeMarkers(routeId);
	}

	public boolean isEditChanged(){
		return mRouteEditController.isEditChanged();
	}

	private class RouteEditController {
		/**
		 * isDeleteEnable starts false and isEditEnable true. isEditChanged is set by add, drag-end
		 * and remove and is never cleared in this class.
		 */
		private boolean isDeleteEnable = false;
		private boolean isEditEnable = true;
		private boolean isEditChanged = false;
		/**
		 * Holds one entry for each marker drawn by drawRouteMarker.
		 */
		private List<RouteMarkerEntity> mRouteMarkerList = new ArrayList<RouteMarkerEntity>();

		public RouteEditController() {
		}

		public void addRouteMarker(int markerType, LatLng location) {
			isEditChanged = true;
			RouteMarker routeMarker = new RouteMarker();
			routeMarker.setMarkerType(markerType);
			routeMarker.setMarkerName(RouteConst.getMarkerName(markerType));
			routeMarker.setRouteId(mRouteId);
			routeMarker.setCoordinatesType(RouteConst.RouteCoordinatesType.GPS.ordinal());
			routeMarker.setLat(location.latitude);
			routeMarker.setLon(location.longitude);
			// The id returned by the insert is written back so drawRouteMarker can store it in the
			// marker's period.
			long id = RunDBHelper.getRouteMarkerDao().insert(routeMarker);
			routeMarker.setId(id);
			drawRouteMarker(routeMarker);
		}

		private void drawRouteMarker(RouteMarker routeMarker) {
			LatLng location = new LatLng(routeMarker.getLat(), routeMarker.getLon());
			// The row id is narrowed to int for period; the drag and delete paths widen it back.
			// Example: row 42 gives period 42, then load(42L).
			Marker marker = mAmap.addMarker(new MarkerOptions().period(routeMarker.getId().intValue()).anchor(0.5f, 1)
					.title("" + routeMarker.getMarkerName()).snippet("" + routeMarker.getMarkerName()).position(location)
					.draggable(true));
			RouteMarkerView routeMarkerView = new RouteMarkerView(mContext, routeMarker.getMarkerType());
			routeMarkerView.setDeleteEnable(isDeleteEnable);
			
			// The icon is a bitmap rendered from this view, so later mode changes build fresh
			// views and set new icons.
			marker.setIcon(BitmapDescriptorFactory.fromView(routeMarkerView));
			RouteMarkerEntity markerEntity = new RouteMarkerEntity();
			markerEntity.setMarker(marker);
			markerEntity.setMarkerView(routeMarkerView);
			markerEntity.setMarkerId(routeMarker.getId());
			mRouteMarkerList.add(markerEntity);
		}

		/**
		 * In delete mode markers show the delete badge and cannot be dragged; leaving delete mode
		 * makes them draggable again.
		 */
		public void onMarkerDeleteEnableChanged(boolean enable) {
			isDeleteEnable = enable;
			for (int i = 0; i < mRouteMarkerList.size(); i++) {
				RouteMarkerEntity markerEntity = mRouteMarkerList.get(i);
				// Only the stored view's type is read. The entity keeps the view made in
				// drawRouteMarker, and the fresh view carries only the delete flag.
				RouteMarkerView routeMarkerView = new RouteMarkerView(mContext, markerEntity.getMarkerView().getMarkerType());
				routeMarkerView.setDeleteEnable(enable);
				markerEntity.getMarker().setIcon(BitmapDescriptorFactory.fromView(routeMarkerView));
				markerEntity.getMarker().setDraggable(!enable);

			}
		}

		/**
		 * All list entries holding this marker are dropped first. Then the marker leaves the map,
		 * and its row is deleted by the id kept in period.
		 */
		public void removeRouteMarker(Marker marker) {
			isEditChanged = true;
			Iterator<RouteMarkerEntity> iterator = mRouteMarkerList.iterator();
			while (iterator.hasNext()) {
				RouteMarkerEntity markerEntity = iterator.next();
				if (marker.equals(markerEntity.getMarker())) {
					iterator.remove();
				}
			}
			marker.remove();
			RunDBHelper.getRouteMarkerDao().deleteByKey((long) marker.getPeriod());
		}

		public boolean isDeleteEnable() {
			return isDeleteEnable;
		}

		/**
		 * Each icon is rebuilt with only the edit flag, so its delete badge is hidden. Dragging is
		 * allowed only while editing.
		 */
		public void setEditEnable(boolean enable) {
			isEditEnable = enable;
			for (int i = 0; i < mRouteMarkerList.size(); i++) {
				RouteMarkerEntity markerEntity = mRouteMarkerList.get(i);
				RouteMarkerView routeMarkerView = new RouteMarkerView(mContext, markerEntity.getMarkerView().getMarkerType());
				routeMarkerView.setEditEnable(isEditEnable);
				markerEntity.getMarker().setIcon(BitmapDescriptorFactory.fromView(routeMarkerView));
				markerEntity.getMarker().setDraggable(isEditEnable);

			}
		}
		/**
		 * Removes markers from the map only; the list keeps its entries and the database rows
		 * stay.
		 */
		public void clear(){
			for(int i=0;i<mRouteMarkerList.size();i++) {
				RouteMarkerEntity markerEntity = mRouteMarkerList.get(i);
				markerEntity.getMarker().remove();
			}
		}

		/**
		 * Draws every saved marker of the route, then switches all of them to the non-editable,
		 * non-draggable style.
		 */
		public void resumeMarkers(String routeId) {
			List<RouteMarker> markers = RunDBHelper.getRouteMarkerDao().loadRouteMarkers(routeId);
			for(RouteMarker marker:markers){
				drawRouteMarker(marker);
			}
			setEditEnable(false);
		}

		public boolean isEditChanged() {
			return isEditChanged;
		}
	}
}
