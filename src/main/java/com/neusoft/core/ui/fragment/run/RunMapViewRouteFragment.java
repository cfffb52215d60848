/*
 * Shows a stored route-library route on the AMap map and handles route markers during a run.
 * updateRouteLine fetches the route track and its markers from the server when a network is
 * available, or reads them from the local database when it is not. Background runnables then draw
 * the polyline and markers into routeMLine and cache what was downloaded. During a run,
 * runWithRoute compares each new position with routeMLine to detect whether the runner is near the
 * route and in which direction they are moving. A separate path fits the camera to the recorded
 * lines, takes a screenshot, crops it, saves it and uploads it.
 */
package com.neusoft.core.ui.fragment.run;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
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
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.json.route.RouteLibMark;
import com.neusoft.core.entity.json.route.RouteLibMarks;
import com.neusoft.core.entity.route.RouteLibMarkLine;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.route.RouteUserLibActivity;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.voice.RunSpeecher;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.route.ui.helper.RouteMarkerEntity;
import com.neusoft.route.ui.view.RouteEditActionView;
import com.neusoft.route.ui.view.RouteMarkerView;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RouteMarker;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.utils.RunUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the base run map with a downloaded route library. It also lets the user edit, drag and
 * delete route markers, and it receives map screenshots through the AMap screenshot listener.
 */
public class RunMapViewRouteFragment extends RunMapViewFragment implements AMap.OnMapScreenShotListener {
	// 当路线库有数据时的地图绘制
	protected int version;
	/**
	 * ARGB colour used for the route polyline. It is read through getRouteLibLineColor, so a
	 * subclass can override that method to change the colour.
	 */
	protected int lineColor = 0xff00cbff;
	/**
	 * Shared holder for the drawn route: its points, polyline, map markers and marker list. It is
	 * cleared on every updateRouteLine call.
	 */
	protected RouteLibMarkLine routeMLine = new RouteLibMarkLine();

	// 路线编辑时的数据
	protected List<RouteMarkerEntity> routeMList = new ArrayList<RouteMarkerEntity>();

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Both values are read from the launching intent before super.initData runs. An id of 0
		// means there is no route library, and the other methods then skip their route work.
		routeLibId = getActivity().getIntent().getLongExtra("route_lib_id", 0);
		version = getActivity().getIntent().getIntExtra("route_lib_version", 5);
		// The version from the intent is replaced with 5, so onDrawRouteLibMap always takes the
		// GpsTrack parsing branch.
		version = 5;
		super.initData(savedInstanceState);
	}

	@Override
	protected void initRouteLine() {
		if (routeLibId != 0) {
			updateRouteLine();
		}
	}

	/**
	 * Resets the direction index and clears the old route before redrawing. With id 0, only the
	 * distance display is reset.
	 */
	public void updateRouteLine() {
		currMP = 0;
		currLineP = 0;
		routeMLine.clear();
		if (routeLibId == 0) {
			updateLxLength(null);
		} else {
			// Online, the track and the markers are requested separately, and each response starts
			// its own drawing thread. A null track or an empty marker list draws nothing.
			if (NetworkUtil.hasNetwork(getContext())) {
				// 获取路线库地址信息
				HttpRouteApi.getInstance(getActivity()).getRouteLibContent(routeLibId, false,
						new HttpResponeListener<byte[]>() {
							@Override
							public void responeData(byte[] data) {
								if (data != null) {
									// Parsing and drawing run off the callback thread.
									// DrawMapThread skips the work if the fragment is no longer
									// attached.
									new Thread(new DrawMapThread(data)).start();
								}
							}
						});
				// 获取路线库路标信息
				HttpRouteApi.getInstance(getActivity()).getRouteLibMarks(routeLibId, false,
						new HttpResponeListener<RouteLibMarks>() {
							@Override
							public void responeData(RouteLibMarks routeLibMarks) {
								if (routeLibMarks != null && routeLibMarks.getSize() > 0) {
									new Thread(new DrawMapMarkerThread(routeLibMarks.getList())).start();
								}
							}
						});
			} else {
				// Offline, a null payload tells onDrawRouteLibMap to use the GPS tracks cached in
				// the database. The markers come from the local RouteMarker table and are
				// converted back to RouteLibMark objects.
				new Thread(new DrawMapThread(null)).start();
				List<RouteMarker> list = RunDBHelper.getDaoSession().getRouteMarkerDao()
						.loadRouteMarkers(routeLibId + "");
				new Thread(new DrawMapMarkerThread(toRouteLibMarkList(list))).start();
			}
		}
	}

	// 当路线库有数据时的地图绘制
	class DrawMapThread implements Runnable {
		byte mapEx[];

		public DrawMapThread(byte[] data) {
			mapEx = data;
		}

		@Override
		public void run() {
			// A null activity means the fragment has been detached, so drawing is skipped.
			if (getActivity() != null) {
				onDrawRouteLibMap(mapEx);
			}
		}
	}

	class DrawMapMarkerThread implements Runnable {
		List<RouteLibMark> marks;

		public DrawMapMarkerThread(List<RouteLibMark> marks) {
			this.marks = marks;
		}

		@Override
		public void run() {
			// The marker list is passed on unchanged. It may be empty when it comes from the local
			// database.
			if (getActivity() != null) {
				updateLibMaker(marks);
			}
		}
	}

	public RouteLibMarkLine getRouteMLine() {
		return this.routeMLine;
	}

	public LatLng getRoutelibStart() {
		LatLng latlng = null;
		if (!ObjectUtil.isNullOrEmpty(routeMLine.getLineP())) {
			RunLocation loc = routeMLine.getLineP().get(0);
			latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
		}
		return latlng;
	}

	public LatLng getRouteLibEnd() {
		LatLng latlng = null;
		if (!ObjectUtil.isNullOrEmpty(routeMLine.getLineP())) {
			RunLocation loc = routeMLine.getLineP().get(routeMLine.getLineP().size() - 1);
			latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
		}
		return latlng;
	}

	/**
	 * Replaces the route's marker list. For each mark it caches the mark locally with
	 * insertOrReplace, so a later offline load finds it, and adds a non-draggable map marker whose
	 * snippet is the mark name.
	 */
	public void updateLibMaker(List<RouteLibMark> list) {
		this.routeMLine.setListLibMarker(list);
		for (RouteLibMark rm : list) {
			//同步路标信息到本地
			RunDBHelper.getDaoSession().getRouteMarkerDao().insertOrReplace(toRouteMarker(rm, routeLibId + ""));
			// 地图信息
			RouteMarkerView view = new RouteMarkerView(getActivity(), rm.getMarkType() - 1);
			// The view's mark type index is one less than the mark type, so a mark type of 1 maps
			// to view type 0.
			view.setDeleteEnable(false);
			view.setEditEnable(true);
			LatLng mP = null;
			// Coordinate type 1 is converted with GpsTransform before placement. Any other type is
			// used as it is.
			if (rm.getCoordinatesType() == 1) {
				mP = GpsTransform.transformGps(new LatLng(rm.getLat(), rm.getLon()));
			} else {
				mP = new LatLng(rm.getLat(), rm.getLon());
			}
			// The anchor (0.5, 1) places the bottom-centre of the icon on the point. The marker is
			// kept in routeMLine so the route owns it.
			this.routeMLine.getMarkers().add(aMap.addMarker(
					new MarkerOptions().period(1).anchor(0.5f, 1f).position(mP).snippet(rm.getMarkName())
							.icon(BitmapDescriptorFactory.fromView(view)).draggable(false)));
		}
	}
	//转换数据库路标
	private RouteMarker toRouteMarker(RouteLibMark routeLibMark,String routeId){
		RouteMarker marker = new RouteMarker();
		marker.setRouteId(routeId);
		marker.setMarkerName(routeLibMark.getMarkName());
		marker.setLat(routeLibMark.getLat());
		marker.setLon(routeLibMark.getLon());
		marker.setMarkerType(routeLibMark.getMarkType());
		marker.setCoordinatesType(routeLibMark.getCoordinatesType());
		return marker;
	}
	//转换路标信息
	private List<RouteLibMark> toRouteLibMarkList(List<RouteMarker> list){
		List<RouteLibMark> marks = new ArrayList<RouteLibMark>();
		for(RouteMarker routeMarker:list){
			RouteLibMark routeLibMark = new RouteLibMark();
			routeLibMark.setMarkName(routeMarker.getMarkerName());
			routeLibMark.setLat(routeMarker.getLat());
			routeLibMark.setLon(routeMarker.getLon());
			routeLibMark.setMarkType(routeMarker.getMarkerType());
			routeLibMark.setCoordinatesType(routeMarker.getCoordinatesType());
			marks.add(routeLibMark);
		}
		return marks;
	}


	protected int getRouteLibLineColor() {
		return lineColor;
	}

	public void onDrawRouteLibMap(byte[] data) {
		// 有路线库地图
		List<RunLocation> runL;
		// A server payload is parsed here, while a null payload means the route is loaded from the
		// local GpsTrack cache.
		if (data != null){
			if (version >= 5) {
				List<GpsTrack> gpsTrackList = RunUtil.parseGps(data, routeLibId + "");
				List<GpsTrack> list = RunDBHelper.getGpsTrackDao().loadGprsTrack(routeLibId + "");
				// The parsed track is cached only when nothing is stored yet for this route id, so
				// a track that is already saved is not overwritten.
				if (list.size() == 0 || list == null) {
					RunDBHelper.getGpsTrackDao().insertOrReplaceInTx(gpsTrackList);
				}
				runL = RunDataExUtil.getChangeGpsTrack(gpsTrackList);
			} else {
				runL = RunDataExUtil.getRoutePosition(data);
			}
		}else {

			// Offline path: an empty cache yields an empty point list, and an empty polyline is
			// drawn.
			List<GpsTrack> gpsTrackList = RunDBHelper.getGpsTrackDao().loadGprsTrack(routeLibId + "");
			runL = RunDataExUtil.getChangeGpsTrack(gpsTrackList);

		}
		try {
			// drawStartEnd and moveMapCenter are empty hooks here for subclasses. They run after
			// the points are known, and the polyline is added between them.
			drawStartEnd(runL);
			routeMLine.setLineP(runL);
			PolylineOptions linO = new PolylineOptions();
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			// Width 15 and zIndex 20 keep the route line wide and drawn above lower-z overlays.
			linO.width(15).color(getRouteLibLineColor()).geodesic(true).zIndex(20);
			for (int i = 0; i < runL.size(); i++) {
				linO.add(new LatLng(runL.get(i).getLatitude(), runL.get(i).getLongitude()));
				bounds.include(new LatLng(runL.get(i).getLatitude(), runL.get(i).getLongitude()));
			}
			routeMLine.setLine(aMap.addPolyline(linO));
			moveMapCenter();
			// The distance display is updated on the UI thread, and only when a current position
			// is already known.
			if (myPosition != null && getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateLxLength(new LatLng(myPosition.getLatitude(), myPosition.getLongitude()));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void drawStartEnd(List<RunLocation> runL) {
	}

	protected void moveMapCenter() {
	}

	@Override
	public void addMarker() {
		// Enters marker edit mode. Icons are rebuilt because fromView captures the view's state at
		// the time it is called, so changing the view flags needs a new descriptor.
		imgMarkerClose.setVisibility(View.VISIBLE);
		imgMarker.setVisibility(View.GONE);
		vMarkList.setVisibility(View.VISIBLE);

		vMarkList.reset();
		for (RouteMarkerEntity re : routeMList) {
			RouteMarkerView rm = new RouteMarkerView(getActivity(), re.getMarkerView().getMarkerType());
			rm.setDeleteEnable(false);
			rm.setEditEnable(false);
			re.setMarkerView(rm);
			re.getMarker().setIcon(BitmapDescriptorFactory.fromView(rm));
			re.getMarker().setDraggable(true);
		}
	}

	@Override
	public void addMarkerClose() {
		imgMarkerClose.setVisibility(View.GONE);
		// The add-marker button comes back only while a run has started.
		if (isStart) {
			imgMarker.setVisibility(View.VISIBLE);
		}
		vMarkList.setVisibility(View.GONE);

		// Leaving edit mode turns off deletion and freezes the markers again, so onMarkerClick
		// toggles info windows instead of asking to delete.
		canEdit = false;
		for (RouteMarkerEntity re : routeMList) {
			RouteMarkerView rm = new RouteMarkerView(getActivity(), re.getMarkerView().getMarkerType());
			rm.setDeleteEnable(false);
			rm.setEditEnable(true);
			re.setMarkerView(rm);
			re.getMarker().setIcon(BitmapDescriptorFactory.fromView(rm));
			re.getMarker().setDraggable(false);
		}
	}

	public List<RouteMarkerEntity> getRouteMList() {
		return routeMList;
	}

	public void onDelRouteMarker(boolean isDel) {
		// canEdit follows the delete toggle. Each icon is rebuilt with the delete flag set, while
		// the drag state is left as it is.
		canEdit = isDel;
		for (RouteMarkerEntity re : routeMList) {
			RouteMarkerView rm = new RouteMarkerView(getActivity(), re.getMarkerView().getMarkerType());
			rm.setDeleteEnable(isDel);
			re.setMarkerView(rm);
			re.getMarker().setIcon(BitmapDescriptorFactory.fromView(rm));
		}
	}

	protected void onDrawRouteMarker(int position, LatLng latlng) {
	}

	protected RouteEditActionView.OnRouteMarkerActionChangedListener onRouteClick = new RouteEditActionView.OnRouteMarkerActionChangedListener() {
		@Override
		public void onRouteMarkerDeleteEnableChanged(boolean isDeleteEnable) {

		}

		@Override
		public void onRouteMarkerSelected(int position, int endX, int endY) {
			// 按路标图标的中心偏移换算出地图上的落点
			Point point = new Point(endX,
					endY + (int) (markerHight * (1 - RunUIUtil.ROUTE_MARKER_CENTER_Y)));
			// endY is moved down by the part of the icon height below the RUN UI centre ratio. For
			// example, with a height of 80 px and a ratio of 0.5, endY grows by 40 before the
			// point is converted to a map position.
			onDrawRouteMarker(position, aMap.getProjection().fromScreenLocation(point));
		}
	};

	// 显示路线的轨迹
	@Override
	public void showRoute() {
		if (routeLibId != 0) {
			// Fits the camera to the stored route bounds with 150 px of padding. Building empty
			// bounds throws, and that is caught and only logged.
			LatLngBounds.Builder bounds = routeMLine.getBounds();
			try {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 选择生成的路线
	@Override
	public void pickRoute() {
		// Opens the user route library with the current route id, which is 0 when no route is
		// loaded.
		Intent intent = new Intent(getActivity(), RouteUserLibActivity.class);
		intent.putExtra("route_lib_id", routeLibId);
		startActivity(intent);
	}

	private int currMP = 0;
	private int currLineP = 0;
	/**
	 * Marker ids seen in the forward and reverse direction. Each map is cleared when the run
	 * switches to the other direction.
	 */
	private Map<Integer, String> posMarker = new HashMap<Integer, String>();
	private Map<Integer, String> negMarker = new HashMap<Integer, String>();

	@Override
	void runWithRoute(LatLng latlng) {
		// 当前路线范围
		if (routeLibId != 0 && !isRunWithRoute && routeMLine.getLineP() != null) {
			// Marks the run as following the route once any route point lies within 3000 m of the
			// position. After that the scan is skipped.
			for (RunLocation rl : routeMLine.getLineP()) {
				if (AMapUtils.calculateLineDistance(latlng, new LatLng(rl.getLatitude(), rl.getLongitude())) < 3000) {
					isRunWithRoute = true;
					break;
				}
			}
		}
		//计算当前路线路标，生成语音文字提示
		if (routeLibId != 0) {
			// Marker guidance needs both the marker list and a drawn polyline, because isPositiveD
			// reads the polyline.
			if (routeMLine.getListLibMarker() != null && routeMLine.getLine() != null) {
				// 功能,路标为一组成对，成组中过一个就提示另外一个
				boolean flag = false;
				RouteLibMark temRm = null;
				RouteLibMark needRm = null;
				// Forward direction walks the markers from first to last. Once flag and temRm are
				// set, the loop stops at the next marker not yet recorded whose type matches
				// temRm.
				if (isPositiveD(latlng)) {
					// 正序取路标
					negMarker.clear();
					for (int i = 0; i < routeMLine.getListLibMarker().size(); i++) {
						RouteLibMark rm = routeMLine.getListLibMarker().get(i);
						if (!posMarker.containsKey(rm.getId())) {
							if (flag) {
								if (temRm.getMarkType() == rm.getMarkType()) {
									needRm = rm;
									break;
								}
							} else {
								LatLng mP = null;
								if (rm.getCoordinatesType() == 1) {
									mP = GpsTransform.transformGps(new LatLng(rm.getLat(), rm.getLon()));
								} else {
									mP = new LatLng(rm.getLat(), rm.getLon());
								}
								int nextL = Math.round(AMapUtils.calculateLineDistance(latlng, mP));
								if (nextL < 100) {
								}
							}
						}
					}
				} else {
					// 反序取路标
					posMarker.clear();
					// Reverse direction walks the markers from last to first and skips those
					// recorded in negMarker. Index 0 is not visited by this loop.
					for (int i = routeMLine.getListLibMarker().size() - 1; i > 0; i--) {
						RouteLibMark rm = routeMLine.getListLibMarker().get(i);
						if (!negMarker.containsKey(rm.getId())) {
							if (flag) {
								if (temRm.getMarkType() == rm.getMarkType()) {
									needRm = rm;
									break;
								}
							} else {
								LatLng mP = null;
								if (rm.getCoordinatesType() == 1) {
									mP = GpsTransform.transformGps(new LatLng(rm.getLat(), rm.getLon()));
								} else {
									mP = new LatLng(rm.getLat(), rm.getLon());
								}
								int nextL = Math.round(AMapUtils.calculateLineDistance(latlng, mP));
								if (nextL < 100) {
								}
							}
						}
					}

				}
				// With no matching next marker, the last-point prompt is spoken. Otherwise the
				// distance to the next marker, rounded to whole metres, is announced with the
				// current marker type.
				if (flag) {
					if (needRm == null) {
						// 最后一个点进行提醒
						RunSpeecher.playLastPoint(temRm.getMarkType());
					} else {
						// 距离下一处路标
						LatLng mP = null;
						if (needRm.getCoordinatesType() == 1) {
							mP = GpsTransform.transformGps(new LatLng(needRm.getLat(), needRm.getLon()));
						} else {
							mP = new LatLng(needRm.getLat(), needRm.getLon());
						}
						int nextL = Math.round(AMapUtils.calculateLineDistance(latlng, mP));
						RunSpeecher.playCurrPointAndNext(temRm.getMarkType(), nextL);
					}
				}
			}
		}
	}

	/**
	 * Decides direction from the index of the nearest polyline vertex compared with the last
	 * stored index. For example, with currLineP at 10, a nearest index of 12 returns true and
	 * stores 12, and a later index of 8 returns false.
	 */
	public boolean isPositiveD(LatLng latlng) {
		// 判断是否正常跑路线方向
		boolean flag;
		int temP = 0;
		// If the nearest point equals no vertex, temP stays 0, which counts as moving backward
		// unless currLineP is also 0.
		LatLng lineLat = routeMLine.getLine().getNearestLatLng(latlng);
		List<LatLng> list = routeMLine.getLine().getPoints();
		for (int i = 0; i < list.size(); i++) {
			if (lineLat.equals(list.get(i))) {
				temP = i;
				break;
			}
		}
		if (temP >= currLineP) {
			currLineP = temP;
			flag = true;
		} else {
			currLineP = temP;
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Draggable markers are edit markers and open the delete dialog only while canEdit is set.
		// Fixed route markers toggle their info window instead.
		if (marker.isDraggable() && canEdit) {
			showRemoveMarker(getActivity(), marker);
		} else if (!marker.isDraggable()) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			} else {
				marker.showInfoWindow();
			}
		}
		// Returning true marks every marker click as handled here.
		return true;
	}

	public void showRemoveMarker(Context context, final Marker marker) {
		AlertDialog.Builder AlertDialog = new AlertDialog.Builder(context);
		AlertDialog.setMessage("确认删除此路标");
		AlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The break stops iteration right after removal, so the for-each loop is not
				// continued over a list that has been modified.
				for (RouteMarkerEntity re : routeMList) {
					if (marker.equals(re.getMarker())) {
						routeMList.remove(re);
						break;
					}
				}
				// The map marker is removed even if no entity referenced it.
				marker.remove();
			}
		});
		AlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog.create().show();
	}

	/**
	 * Crops a horizontal band 180 dp tall plus 40 px above and below, centred vertically. For
	 * example, with h=1000 and cutH=360, the band starts at 280 and is 440 tall, ending at 720.
	 * The source must be at least cutH+80 tall, otherwise createBitmap throws.
	 */
	public Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		int cutH = ScreenUtil.dp2px(getActivity(), 180);
		int startY = (h - cutH) / 2;

		startY = startY - 40;

		return Bitmap.createBitmap(bitmap, 0, startY, w, cutH + 40 + 40, null, false);
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// Any failure here, including a non-numeric route id, is caught and only logged, so no
		// upload happens.
		try {
			// 保存到本地然后传送给服务器
			String name = getRouteId();
			// The file is named after the route id under the map cache folder. uploadRouteImg
			// rebuilds the same path.
			FileOutputStream fos = new FileOutputStream(
					FileUtil.getFile(Config.RUN_IMAGECACHE_PATH + "/map", "/" + name + ".jpg"));
			// The image is uploaded only when compress reports success. The stream is flushed and
			// closed first, and each of those errors is logged separately.
			boolean isSave = ImageCrop(bitmap).compress(Bitmap.CompressFormat.PNG, 30, fos);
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
			if (isSave) {
				uploadRouteImg(Long.parseLong(name));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int code) {

	}

	public void uploadRouteImg(long routeId) {
		// The local file is deleted only after a response with status 0. On any other result it
		// stays in the cache.
		final String file = Config.RUN_IMAGECACHE_PATH + "/map/" + routeId + ".jpg";
		ImageUploadUtil.uploadRouteMapHeadImg(AppContext.getInstance().getApplicationContext(), routeId, file,
				new HttpResponeListener<AlterHeadResp>() {
					@Override
					public void responeData(AlterHeadResp resp) {
						// 上传成功，就删除
						if (resp != null && resp.getStatus() == 0) {
							FileUtil.deleteFile(new File(file));
						}
					}
				});
	}

	public void saveMapShot() {
		try {
			// Fits the camera to every point of the recorded lines in a 360×180 dp viewport with
			// no padding. Failures, such as empty bounds, are logged and the screenshot is still
			// requested.
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			for (PolylineOptions po : lineOptions) {
				for (LatLng latlng : po.getPoints()) {
					bounds.include(latlng);
				}
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), ScreenUtil.dp2px(getActivity(), 360),
					ScreenUtil.dp2px(getActivity(), 180), 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The 500 ms delay gives the camera move time to render before the screenshot is
		// requested. The result arrives in onMapScreenShot(Bitmap).
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				aMap.getMapScreenShot(RunMapViewRouteFragment.this);

			}
		}, 500);
	}

}
