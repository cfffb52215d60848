/*
 * Adds a route-library route and user-placed marker posts to the run map. updateRouteLine
 * downloads the line bytes and the library markers through HttpRouteApi and draws each on a worker
 * thread into routeMLine. runWithRoute then uses that line and marker list on each position fix to
 * detect being near the route and to speak the current and next marker for the travel direction.
 * User markers live in routeMList, are switched between editable and fixed by addMarker,
 * addMarkerClose and onDelRouteMarker, and are removed through a confirm dialog. saveMapShot fits
 * the camera to the run lines and takes a screenshot 500 ms later; the screenshot is cropped,
 * written and uploaded, and the file is deleted on success.
 */
package com.neusoft.core.ui.fragment.run;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.neusoft.MicroRun.app.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.json.route.RouteLibMark;
import com.neusoft.core.entity.json.route.RouteLibMarks;
import com.neusoft.core.entity.route.RouteLibMarkLine;
import com.neusoft.core.entity.route.RouteMarkEntity;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.route.RouteUserLibActivity;
import com.neusoft.core.ui.view.route.RouteMarkerView;
import com.neusoft.route.ui.view.RouteEditActionView;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.voice.RunSpeecher;
import com.neusoft.library.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunMapViewFragExRoute extends RunMapViewFragment implements AMap.OnMapScreenShotListener {

	/**
	 * ARGB value for the route line, returned through getRouteLibLineColor so a subclass can
	 * choose another.
	 */
	protected int				lineColor	= 0xFF00CBFF;
	// 和路程有关的数据
	protected RouteLibMarkLine	routeMLine	= new RouteLibMarkLine();

	// 用户自定义的路程标数据
	protected List<RouteMarkEntity> routeMList = new ArrayList<RouteMarkEntity>();

	/**
	 * Listener for the marker picker: toggling delete mode re-renders all user markers, and
	 * selecting a marker turns its on-screen drop point into a map position.
	 */
	protected RouteEditActionView.OnRouteMarkerActionChangedListener onRouteClick = new RouteEditActionView.OnRouteMarkerActionChangedListener() {

		@Override
		public void onRouteMarkerDeleteEnableChanged(boolean isDel) {
			onDelRouteMarker(isDel);
		}

		@Override
		public void onRouteMarkerSelected(int markerId, int x, int y) {
			// Adds markerHight × (1 − ROUTE_MARKER_CENTER_Y) to y, e.g. 100 px and 0.6 give 40 px
			// lower, moving the point toward the marker's bottom, where the (0.5, 1.0) anchor
			// places it.
			Point p1 = new Point(x, (int) (markerHight * (1 - RunUIUtil.ROUTE_MARKER_CENTER_Y)) + y);
			LatLng ln1 = aMap.getProjection().fromScreenLocation(p1);
			onDrawRouteMarker(markerId, ln1);
		}
	};

	@Override
	protected void initView() {
		super.initView();
		vMarkList.setOnRouteMarkerClickListener(onRouteClick);
	}

	@Override
	protected void initRouteLine() {
		// Route id 0 means no route is selected, so nothing is downloaded.
		if (routeLibId != 0) {
			updateRouteLine();
		}
	}

	public void setRouteLibId(long id) {
		routeLibId = id;
	}

	public void updateRouteLine() {
		// Resets the progress counters and clears the drawn route before reloading, so direction
		// detection starts again from the beginning of the new line.
		currMP = 0;
		currLineP = 0;
		routeMLine.clear();
		if (routeLibId == 0) {
			// With no route, the distance-to-route display is cleared by passing null.
			updateLxLength(null);
		} else {
			// 下载线路数据
			HttpRouteApi.getInstance(getActivity()).getRouteLibContent(routeLibId, false,
					new HttpResponeListener<byte[]>() {
						@Override
						public void responeData(byte[] t) {
							if (t != null) {
								// Parsing and drawing run on a new thread; a null body draws
								// nothing. The line and marker downloads are independent, so they
								// may finish in either order.
								Thread drawThread = new Thread(new DrawMapThread(t));
								drawThread.start();
							}
						}
					});
			// 下载标杆数据
			HttpRouteApi.getInstance(getActivity()).getRouteLibMarks(routeLibId, false,
					new HttpResponeListener<RouteLibMarks>() {
						@Override
						public void responeData(RouteLibMarks t) {
							// A missing or empty marker list starts no drawing thread.
							if (t != null && t.getSize() > 0) {
								Thread drawThread = new Thread(new DrawMapMarkerThread(t.getList()));
								drawThread.start();
							}
						}
					});
		}
	}

	public RouteLibMarkLine getRouteMLine() {
		return routeMLine;
	}

	public LatLng getRoutelibStart() {
		LatLng start = null;
		// Returns null while no line points are loaded.
		if (!ObjectUtil.isNullOrEmpty(routeMLine.getLineP())) {
			RunLocation rl = routeMLine.getLineP().get(0);
			start = new LatLng(rl.getLatitude(), rl.getLongitude());
		}

		return start;
	}

	public LatLng getRouteLibEnd() {
		LatLng start = null;
		if (!ObjectUtil.isNullOrEmpty(routeMLine.getLineP())) {
			RunLocation rl = routeMLine.getLineP().get(routeMLine.getLineP().size() - 1);
			start = new LatLng(rl.getLatitude(), rl.getLongitude());
		}
		return start;
	}

	/**
	 * Stores the list on routeMLine, where runWithRoute reads it, and adds one non-draggable
	 * marker per entry, with the mark name as its snippet.
	 */
	public void updateLibMaker(List<RouteLibMark> list) {
		routeMLine.setListLibMarker(list);
		LatLng mP = null;
		for (RouteLibMark rm : list) {
			// The view gets markType minus one, e.g. type 1 becomes 0.
			RouteMarkerView routeView = new RouteMarkerView(getActivity(), rm.getMarkType() - 1);
			routeView.setCanEdit(false);
			routeView.closeRouteMarkerClose(true);
			// Coordinates type 1 is converted from WGS84 to GCJ-02 before placing; any other type
			// is used as is.
			if (rm.getCoordinatesType() == 1) {
				LatLng latlong = new LatLng(rm.getLat(), rm.getLon());
				mP = GpsTransform.transformFromWGSToGCJ(latlong);
			} else {
				mP = new LatLng(rm.getLat(), rm.getLon());
			}
			routeMLine.getMarkers().add(
					aMap.addMarker(new MarkerOptions().period(1).anchor(0.5f, 1.0f).position(mP).snippet(rm.getMarkName())
							.icon(BitmapDescriptorFactory.fromView(routeView)).draggable(false)));

		}

	}

	protected int getRouteLibLineColor() {
		return lineColor;
	}

	public void onDrawRouteLibMap(byte[] t) {
		// Decodes the bytes into points, lets a subclass draw the start and end, then adds one
		// 15-px geodesic polyline that isPositiveD later searches.
		List<RunLocation> runL = RunDataExUtil.getRoutePosition(t);
		drawStartEnd(runL);

		routeMLine.setLineP(runL);
		PolylineOptions linO = new PolylineOptions();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		linO.width(15).color(getRouteLibLineColor()).geodesic(true);
		for (int i = 0; i < runL.size(); i++) {
			linO.add(new LatLng(runL.get(i).getLatitude(), runL.get(i).getLongitude()));
			bounds.include(new LatLng(runL.get(i).getLatitude(), runL.get(i).getLongitude()));
		}

		routeMLine.setLine(aMap.addPolyline(linO));
		moveMapCenter();

		// This runs on the draw thread, so the distance display is updated on the UI thread, and
		// only when a position is known.
		if (myPosition != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateLxLength(new LatLng(myPosition.getLatitude(), myPosition.getLongitude()));
				}
			});
		}
	}

	/**
	 * Empty hook for subclasses, called before the line is stored.
	 */
	protected void drawStartEnd(List<RunLocation> runL) {

	}

	protected void moveMapCenter() {

	}

	/**
	 * Opens the marker picker and makes every user marker draggable, with its close control not
	 * hidden.
	 */
	@Override
	public void addMarker() {
		imgMarkerClose.setVisibility(View.VISIBLE);
		imgMarker.setVisibility(View.GONE);
		vMarkList.setVisibility(View.VISIBLE);
		vMarkList.reset();
		RouteMarkerView rm = null;
		for (RouteMarkEntity re : routeMList) {
			rm = new RouteMarkerView(getActivity(), re.getRouteMarker().getType());
			rm.setCanEdit(false);
			rm.closeRouteMarkerClose(false);
			re.setRouteMarker(rm);
			re.getMarker().setIcon(BitmapDescriptorFactory.fromView(rm));
			re.getMarker().setDraggable(true);
		}
	}

	@Override
	public void addMarkerClose() {
		RouteMarkerView rm = null;
		imgMarkerClose.setVisibility(View.GONE);
		// The add-marker button comes back only while a run is started.
		if (isStart) {
			imgMarker.setVisibility(View.VISIBLE);
		}
		vMarkList.setVisibility(View.GONE);
		// Leaving edit mode also turns off delete mode, so onMarkerClick will not offer removal.
		canEdit = false;
		for (RouteMarkEntity re : routeMList) {
			rm = new RouteMarkerView(getActivity(), re.getRouteMarker().getType());
			rm.setCanEdit(false);
			rm.closeRouteMarkerClose(true);
			re.setRouteMarker(rm);
			re.getMarker().setIcon(BitmapDescriptorFactory.fromView(rm));
			re.getMarker().setDraggable(false);
		}
	}

	public List<RouteMarkEntity> getRouteMList() {
		return routeMList;
	}

	/**
	 * Rebuilds each user marker's icon from a fresh view carrying the delete state; draggability
	 * is left unchanged.
	 */
	public void onDelRouteMarker(boolean isDel) {
		canEdit = isDel;
		RouteMarkerView rm = null;
		for (RouteMarkEntity re : routeMList) {
			rm = new RouteMarkerView(getActivity(), re.getRouteMarker().getType());
			rm.setCanEdit(isDel);
			re.setRouteMarker(rm);
			re.getMarker().setIcon(BitmapDescriptorFactory.fromView(rm));
		}
	}

	protected void onDrawRouteMarker(int markerId, LatLng position) {
		RouteMarkEntity re = new RouteMarkEntity();
		RouteMarkerView rm = new RouteMarkerView(getActivity(), markerId);
		// The marker view starts from the drop point.
		rm.initPosition(position.latitude, position.longitude);
		rm.setCanEdit(canEdit);
		re.setRouteMarker(rm);
		// New user markers are draggable, which is how onMarkerClick tells them apart from library
		// markers.
		re.setMarker(aMap.addMarker(new MarkerOptions().period(1).anchor(0.5f, 1.0f)
				.snippet(rm.getMarkerName()).position(new LatLng(rm.getLat(), rm.getLng())).icon(BitmapDescriptorFactory.fromView(rm))
				.draggable(true)));
		// 增加到自定义标杆列表中
		routeMList.add(re);
	}

	// 缩放地图至路程显示
	@Override
	public void showRoute() {
		// Fits the camera to routeMLine's bounds with 150 px padding; any exception from building
		// or moving is printed and the camera stays put.
		if (routeLibId != 0) {
			LatLngBounds.Builder bounds = routeMLine.getBounds();
			try {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pickRoute() {
		Intent intent = new Intent(getActivity(), RouteUserLibActivity.class);
		intent.putExtra("route_lib_id", routeLibId);
		startActivity(intent);
	}

	// 当前位置是否当前路线
	@Override
	void runWithRoute(LatLng myLatlng) {
		// isRunWithRoute latches true once any line point is under 3000 m from the position; this
		// method never resets it.
		if (routeLibId != 0 && !isRunWithRoute && routeMLine.getLineP() != null) {
			for (RunLocation rl : routeMLine.getLineP()) {
				if (AMapUtils.calculateLineDistance(myLatlng, new LatLng(rl.getLatitude(), rl.getLongitude())) < 3000) {
					isRunWithRoute = true;
					break;
				}
			}
		}
		if (routeLibId != 0 && routeMLine.getListLibMarker() != null && routeMLine.getLine() != null) {
			RouteLibMark nextMarker = null;
			RouteLibMark nextMarker1 = null;
			// Direction decides the scan: forward walks markers from first to last, skipping those
			// in posM; backward walks from the end, skipping those in negM. Switching direction
			// clears the other side's history so those markers can be announced again.
			if (isPositiveD(myLatlng)) {// 正方向
				negM.clear();
				for (int i = 0; i < routeMLine.getListLibMarker().size(); i++) {
					RouteLibMark pM = routeMLine.getListLibMarker().get(i);
					if (posM.containsKey(pM.getId())) {
						continue;
					}
					// After the first marker within 100 m is found, the scan looks for the next
					// marker of the same type and stops there; that one becomes the "next" marker.
					if (nextMarker != null) {
						// 判断一个正方向上的标杆是哪一个
						if (nextMarker.getMarkType() == pM.getMarkType()) {
							nextMarker1 = pM;
							break;
						}
					} else {
						LatLng mP = null;
						if (pM.getCoordinatesType() == 1) {
							LatLng latlong = new LatLng(pM.getLat(), pM.getLon());
							mP = GpsTransform.transformFromWGSToGCJ(latlong);
						} else {
							mP = new LatLng(pM.getLat(), pM.getLon());
						}
						// 判断标杆在当前位置的100米内
						int distance = Math.round(AMapUtils.calculateLineDistance(myLatlng, mP));
						// A rounded distance under 100 m counts as reaching the marker; its id is
						// recorded so it is not announced again while moving the same way.
						if (distance < 100) {
							nextMarker = pM;
							posM.put(pM.getId(), "");
						}
					}
				}
			} else {// 反方向
				posM.clear();
				for (int i = routeMLine.getListLibMarker().size() - 1; i > 0; i--) {
					RouteLibMark nM = routeMLine.getListLibMarker().get(i);
					if (negM.containsKey(nM.getId())) {
						continue;
					}
					if (nextMarker != null) {
						// 判断一个反方向上的标杆是哪一个
						if (nextMarker.getMarkType() == nM.getMarkType()) {
							nextMarker1 = nM;
							break;
						}
					} else {
						LatLng mP = null;
						if (nM.getCoordinatesType() == 1) {
							LatLng latlong = new LatLng(nM.getLat(), nM.getLon());
							mP = GpsTransform.transformFromWGSToGCJ(latlong);
						} else {
							mP = new LatLng(nM.getLat(), nM.getLon());
						}
						// 判断标杆在当前位置的100米内
						int distance = Math.round(AMapUtils.calculateLineDistance(myLatlng, mP));
						if (distance < 100) {
							nextMarker = nM;
							negM.put(nM.getId(), "");
						}
					}
				}
			}

			// If a reached marker has no later marker of the same type, the last-point prompt
			// plays; otherwise the speech includes the straight-line distance to the next one,
			// e.g. 742.6 m rounds to 743.
			if (nextMarker != null) {
				if (nextMarker1 == null) {
					RunSpeecher.playLastPoint(nextMarker.getMarkType());
				} else {
					LatLng mP = null;
					if (nextMarker1.getCoordinatesType() == 1) {
						LatLng latlong = new LatLng(nextMarker1.getLat(), nextMarker1.getLon());
						mP = GpsTransform.transformFromWGSToGCJ(latlong);
					} else {
						mP = new LatLng(nextMarker1.getLat(), nextMarker1.getLon());
					}
					// 如果找到下一标杆，则算出下一标杆的距离
					int distance = Math.round(AMapUtils.calculateLineDistance(myLatlng, mP));
					RunSpeecher.playCurrPointAndNext(nextMarker.getMarkType(), distance);
				}
			}
		}
	}

	/**
	 * Ids of markers already announced while moving forward (posM) and backward (negM); only the
	 * keys matter.
	 */
	private Map<Integer, String>	posM	= new HashMap<Integer, String>();
	private Map<Integer, String>	negM	= new HashMap<Integer, String>();

	private int						currMP	= 0;

	/**
	 * Finds the index of the polyline point equal to the nearest line point, or 0 if none matches.
	 * It returns true when the index has not moved back from currLineP, then stores it. For
	 * example, with a previous index of 12, a new index of 15 gives forward, while 10 gives
	 * backward and sets currLineP to 10.
	 */
	public boolean isPositiveD(LatLng p) {
		boolean dir = false;
		LatLng lineLat = routeMLine.getLine().getNearestLatLng(p);
		List<LatLng> list = routeMLine.getLine().getPoints();
		int temP = 0;
		for (int i = 0; i < list.size(); i++) {
			if (lineLat.equals(list.get(i))) {
				temP = i;
				break;
			}
		}
		if (temP >= currLineP) {
			currLineP = temP;
			dir = true;
		} else {
			currLineP = temP;
		}
		return dir;
	}

	private int	currLineP	= 0;

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Draggable markers are user markers, and removal is offered only in delete mode; library
		// markers toggle their info window. Returning true consumes the click.
		if (marker.isDraggable() && canEdit) {// 自定义路标删除
			showRemoveMarker(getActivity(), marker);
		} else if (!marker.isDraggable()) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			} else {
				marker.showInfoWindow();
			}
		}
		return true;
	}

	// 删除自定义标杆的弹出框
	public void showRemoveMarker(Context ctx, Marker marker) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx, R.style.alert_dialog);
		alertDialog.setMessage("确认删除此路标");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the first entry whose marker matches and breaks at once, so iteration
				// does not go on over the changed list; the map marker is removed even if no entry
				// matched.
				for (RouteMarkEntity re : routeMList) {
					if (marker.equals(re.getMarker())) {
						routeMList.remove(re);
						break;
					}
				}
				marker.remove();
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

	public Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		// 截取处于截取框中的图片
		int mH = ScreenUtil.dp2px(getActivity(), 180.0f);
		int retY = (h - mH) / 2 - 40; // 截取框居中后再上移40px
		int deviation = 40;// 上下各增加40px
		int nY = mH + deviation * 2;
		return Bitmap.createBitmap(bitmap, 0, retY, w, nY, null, false);
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		try {
			String route_id = getRouteId();
			FileOutputStream fos = new FileOutputStream(FileUtil.getFile(Config.RUN_IMAGECACHE_PATH + "/map",
					"/" + route_id + ".jpg"));
			// Compressed as PNG, for which Android ignores the quality value; the upload starts
			// only when writing succeeded.
			boolean compressed = ImageCrop(bitmap).compress(Bitmap.CompressFormat.PNG, 30, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (compressed) {
				// getRouteId must parse as a long; a parse failure is caught below and nothing is
				// uploaded.
				uploadRouteImg(Long.parseLong(route_id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {
	}

	public void uploadRouteImg(long route_id) {
		// Same path the screenshot was written to; the local file is deleted only when the upload
		// status is 0.
		final String file = Config.RUN_IMAGECACHE_PATH + "/map/" + route_id + ".jpg";
		ImageUploadUtil.uploadRouteMapHeadImg(AppContext.getInstance().getApplicationContext(), route_id, file,
				new HttpResponeListener<AlterHeadResp>() {
					@Override
					public void responeData(AlterHeadResp t) {
						if (t != null && t.getStatus() == 0) {
							FileUtil.deleteFile(new File(file));
						}
					}
				});
	}

	public void saveMapShot() {
		try {
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			// The bounds cover every point of the drawn run lines, and the camera fits them into a
			// 360×180 dp area with no padding.
			for (PolylineOptions po : lineOptions) {
				for (LatLng latlng : po.getPoints()) {
					bounds.include(latlng);
				}
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
					ScreenUtil.dp2px(getActivity(), 360.0f),
					ScreenUtil.dp2px(getActivity(), 180.0f), 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Waits 500 ms for the camera move before requesting the screenshot, which arrives in
		// onMapScreenShot(Bitmap).
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				aMap.getMapScreenShot(RunMapViewFragExRoute.this);
			}
		}, 500);

	}

	/**
	 * Runs on a new thread and skips drawing if the fragment is no longer attached to an activity.
	 */
	class DrawMapThread implements Runnable {

		byte[] data;

		public DrawMapThread(byte[] d) {
			data = d;
		}

		@Override
		public void run() {

			if (getActivity() != null) {
				onDrawRouteLibMap(data);
			}
		}
	}

	/**
	 * Places the library markers from a new thread, doing nothing once the fragment is detached.
	 */
	class DrawMapMarkerThread implements Runnable {

		List<RouteLibMark> markers;

		public DrawMapMarkerThread(List<RouteLibMark> m) {
			markers = m;
		}

		@Override
		public void run() {
			if (getActivity() != null) {
				updateLibMaker(markers);
			}
		}
	}

}
