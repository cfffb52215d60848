/*
 * Shows a running session on an AMap map. It draws the runner's track as polylines, marks the
 * start point and each whole kilometre, and shows running partners as markers. Location fixes
 * arrive through onDrawMap or changeMyLocation and are appended to the last segment in mapList.
 * drawMyLine then extends the newest PolylineOptions and replaces its on-screen polyline. runPause
 * opens a new segment and runStop wipes all track state. Drawing and partner updates wait for the
 * map-loaded callback, which rebuilds the stored track when isRestart is set. Several hooks such
 * as addMarker, runWithRoute and showRoute are empty here and exist to be overridden.
 */
package com.neusoft.core.ui.fragment.run;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.db.dao.RunLocationDao;
import com.neusoft.core.http.socket.entity.MemberLocation;
import com.neusoft.core.service.audio.AudioPlayer;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.run.MarkerInfoWindowAdapter;
import com.neusoft.core.ui.view.run.MarkerView;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.route.ui.view.RouteEditActionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the map's LocationSource, so the blue location dot moves only when changeMyLocation
 * pushes a fix, not on its own.
 */
public class RunMapViewFragment extends RunBaseFragment implements
		LocationSource, AMap.OnMarkerClickListener, AMap.OnMapClickListener,
		AMap.OnInfoWindowClickListener {

	/**
	 * Map
	 */
	protected MapView mapView;
	protected AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; while it is null, changeMyLocation still updates
	 * the view but not the blue dot.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * Zoom used only for the very first fix, when the camera jumps to the runner.
	 */
	private float mapZoom = 18f;
	/**
	 * Count of whole kilometres already marked on the map; a marker is added only when the current
	 * whole-kilometre count goes above it.
	 */
	private int lengthInt = 0;
	/**
	 * Together with isFirst this gives two camera moves: the first fix zooms in and sets
	 * isLocation, the second only pans and clears isFirst.
	 */
	private boolean isLocation = false;
	private boolean isFirst = true;

	/**
	 * Track split into segments, one per stretch between pauses; new points always go to the last
	 * inner list.
	 */
	public List<List<LatLng>> mapList = new ArrayList<List<LatLng>>();
	/**
	 * Line styles for the segments; drawMyLine always extends the last one.
	 */
	protected List<PolylineOptions> lineOptions = new ArrayList<PolylineOptions>();

	private Marker startMarker;

	protected LinearLayout relMenu;
	private RelativeLayout relBottom;
	private TextView txtLat, txtLng;
	private ProgressBar prbGps;

	protected NeuImageView imgPerosn, imgMaptype, imgBack, imgMarker,
			imgRoute, imgRouteShow, imgMarkerClose;
	protected boolean canEdit;
	protected RouteEditActionView vMarkList;
	protected long routeLibId;

	protected Location myPosition;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_runinfo_mapview);
	}

	@Override
	protected void initView() {
		mapView = (MapView) findViewById(R.id.map);
		relMenu = (LinearLayout) findViewById(R.id.rel_right_menu);
		relBottom = (RelativeLayout) findViewById(R.id.rel_left_bottom);
		txtLat = (TextView) findViewById(R.id.txt_map_lat);
		txtLng = (TextView) findViewById(R.id.txt_map_lng);
		prbGps = (ProgressBar) findViewById(R.id.prb_gps);
		imgPerosn = (NeuImageView) findViewById(R.id.img_map_friend);
		imgMaptype = (NeuImageView) findViewById(R.id.img_map_type);
		imgBack = (NeuImageView) findViewById(R.id.img_map_back);
		imgMarker = (NeuImageView) findViewById(R.id.img_map_add_lb);
		imgRouteShow = (NeuImageView) findViewById(R.id.img_map_show_route);
		imgMarkerClose = (NeuImageView) findViewById(R.id.img_map_add_close);
		imgMarker.setOnClickListener(this);
		// imgRoute is not looked up here, so its listener is attached only when it already holds a
		// view.
		if (imgRoute != null) {
			imgRoute.setOnClickListener(this);
		}
		imgRouteShow.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgPerosn.setOnClickListener(this);
		imgMaptype.setOnClickListener(this);
		imgMarkerClose.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The stored track must be loaded before the map exists, because the map-loaded callback
		// may redraw it through onReDrawMap.
		initMapData();
		// The MapView must receive onCreate before initMap asks it for the map.
		mapView.onCreate(savedInstanceState);
		// Height of the route bubble bitmap, used when a dragged marker is dropped to correct its
		// position.
		markerHight = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_route_bubble).getHeight();
		initMap();
		initRouteLine();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * * 设置跑步路线
	 */

	protected void initRouteLine() {

	}

	@Override
	public void onStart() {
		super.onStart();
		// The show-route button appears only when a route library id has been set.
		if (routeLibId == 0) {
			imgRouteShow.setVisibility(View.GONE);
		} else {
			imgRouteShow.setVisibility(View.VISIBLE);
		}
	}

	public void initMap() {

		// 初始化地图控制器对象

		if (aMap == null) {
			aMap = mapView.getMap();
			// 设置定位监听
			aMap.setLocationSource(this);
			aMap.setOnMapClickListener(RunMapViewFragment.this);
			aMap.setOnMarkerDragListener(markerDrag);
			aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(mContext));
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapLoadedListener(onMapLoadedListener);
			aMap.setOnInfoWindowClickListener(this);// 设置当sanp信息框点击时的监听

			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle
					.myLocationIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_run_location));// 设置小蓝点的图标
			// A fully transparent stroke and fill hide the accuracy circle, so only the custom
			// location icon shows.
			myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
			aMap.setMyLocationStyle(myLocationStyle);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);// 禁用地图倾斜手势
			aMap.getUiSettings().setLogoPosition(2);
			aMap.getUiSettings().setScaleControlsEnabled(true);
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

			// The saved map_type preference picks the starting mode: 0 gives the normal map, any
			// other value gives satellite.
			if (AppContext.getInstance().getPreUtils().getInt("map_type", 0) == 0) {

				aMap.setMapType(AMap.MAP_TYPE_NORMAL);

			} else {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 卫星地图模式

			}

			// Until a fix arrives, the camera starts at the coordinates LocationUtil last
			// recorded, at zoom 18.
			LatLng latLng = new LatLng(LocationUtil.getLat(),
					LocationUtil.getLon());

			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f));
		}
	}

	public void initMapData() {
		// 初始化地图路径集合
		RunLocationDao rld = AppContext.getDaoSession().getRunLocationDao();
		// Loads every stored segment for the route id kept in preferences, replacing the empty
		// starting list.
		mapList = rld.queryRouteAllLatLng(AppContext.getInstance()
				.getPreUtils().getString("route_id", ""));
	}

	public void showMapInfo(boolean ishow) {
		if (ishow) {
			relMenu.setVisibility(View.VISIBLE);
			relBottom.setVisibility(View.VISIBLE);
		} else {
			relMenu.setVisibility(View.GONE);
			relBottom.setVisibility(View.GONE);
			// Only hiding notifies runListener; showing just makes the panels visible.
			runListener.hintMapinfo();
		}

	}

	protected void onBackClick() {
		showMapInfo(false);
		addMarkerClose();
	}

	protected void addMarkerClose() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_map_back) {
			onBackClick();
		} else if (id == R.id.img_map_friend) {
			// Flips the partner flag and passes the new value to runListener; the markers
			// themselves are shown or hidden later by showFriendPosition and hintFriendPosition.
			if (showFriend) {
				showFriend = false;
				runListener.showFriend(showFriend);
			} else {
				showFriend = true;
				// 请求跑伴位置
				runListener.showFriend(showFriend);
			}
		} else if (id == R.id.img_map_type) {
			// Switches the type on the map only, so the saved map_type preference stays unchanged.
			if (aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 卫星地图模式
			} else {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 矢量地图模式
			}
		} else if (id == R.id.img_map_add_lb) {
			// The one-time guide image is shown before the subclass adds its marker.
			firstAdd();
			addMarker();
		} else if (id == R.id.img_map_show_route) {
			showRoute();
		} else if (id == R.id.img_map_add_close) {
			addMarkerClose();
		}
	}

	protected void addMarker() {
	}

	public void firstAdd() {
		// The flag is saved as soon as the guide is shown, so it appears only once even if the
		// user never taps it away.
		if (!AppContext.getInstance().getPreAppUtils()
				.getBoolean("first_add_routemarker", false)) {

			final ImageView imgG = (ImageView) findViewById(R.id.img_guid);
			imgG.setBackgroundResource(R.drawable.icon_run_guideg1);
			imgG.setVisibility(View.VISIBLE);
			imgG.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imgG.setVisibility(View.GONE);

				}
			});
			AppContext.getInstance().getPreAppUtils()
					.put("first_add_routemarker", true);
		}

	}

	boolean isRunWithRoute = false;

	void runWithRoute(LatLng latlng) {

	}

	@Override
	public void onRunLock(boolean isLock) {
	}

	protected void pickRoute() {

	};

	protected void updateLxLength(LatLng latlng) {

	}

	/** 更新我的位置 **/

	public void changeMyLocation(Location location) {
		// Stored even when null, so later code that reads myPosition checks it before use.
		myPosition = location;

		// The blue dot is moved only while the map has activated this source.
		if (mListener != null && location != null) {
			mListener.onLocationChanged(location);// 显示系统小蓝点
		}
		// A null fix changes nothing on screen.
		if (location != null) {
			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			updateLxLength(latLng);
			if (isLocation && isFirst) {
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				isFirst = false;
			}
			if (!isLocation) {

				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
						mapZoom));

				isLocation = true;

			}
			// Coordinates are shown in degree-minute-second form followed by their hemisphere
			// letter.
			txtLat.setText(LatlngUtil.convertToSexagesimal(location
					.getLatitude())
					+ LatlngUtil.getNorthOrSourth(location.getLatitude()));

			txtLng.setText(LatlngUtil.convertToSexagesimal(location
					.getLongitude())
					+ LatlngUtil.getEastOrWest(location.getLongitude()));
			// The GPS bar is derived from the fix's accuracy.
			prbGps.setProgress(LatlngUtil.getGPSxinhao(location.getAccuracy()));
		}
		// Before the run starts, fixes go to runWithRoute instead of adding distance to the track.
		if (!isStart && location != null) {

			runWithRoute(new LatLng(location.getLatitude(), location
					.getLongitude()));
		}

	}

	public void onDrawMap(Location location, double length) {
		// Fixes that arrive before the map has loaded are dropped and are not kept for later.
		if (isMapLoad) {
			changeMyLocation(location);
			LatLng latlng = new LatLng(location.getLatitude(),
					location.getLongitude());
			// Makes sure a segment exists before a point is appended to the last one.
			if (mapList.size() == 0) {
				mapList.add(new ArrayList<LatLng>());
			}
			// The camera follows the runner unless partners are shown, so the partner overview is
			// not disturbed.
			if (!showFriend) {
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
			}

			int lastItem = mapList.size() - 1;
			mapList.get(lastItem).add(latlng);
			drawMyLine(latlng, length);
		}

	}

	public void drawMyLine(LatLng latlng, double length) {

		// The first call creates the style for the first segment.
		if (lineOptions.size() == 0) {
			lineOptions.add(new PolylineOptions().width(15).color(-292288)
					.geodesic(true));
		}
		// On the first drawn fix only the start marker is placed and the line is seeded with the
		// first stored point; nothing is drawn until a second point arrives.
		if (mapList.size() > 0 && mapList.get(0).size() > 0
				&& startMarker == null) {
			startMarker = aMap
					.addMarker(new MarkerOptions()
							.period(100)
							.anchor(0.5f, 1f)
							.position(latlng)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_run_position_start))
							.draggable(false));
			lineOptions.get(0).add(mapList.get(0).get(0));
		} else {
			lineOptions.get(lineOptions.size() - 1).add(latlng);
			// Each new point replaces the polyline of the current segment. Earlier segments keep
			// their overlays because runPause sets polyline to null before a new segment starts.
			if (polyline != null) {
				polyline.remove();
			}
			// A polyline needs at least two points, so a segment with one point shows no line yet.
			if (lineOptions.get(lineOptions.size() - 1).getPoints().size() > 1) {

				polyline = aMap
						.addPolyline(lineOptions.get(lineOptions.size() - 1));
			}
		}
		if (mContext != null) {
			// The cast applies before the division. For example, length 3020.7 becomes 3020, which
			// divided by 1000 gives 3. If lengthInt is 2, a marker labelled 3 is added. While
			// isRestart is set no marker is added, because onReDrawMap places them from stored
			// records.
			if ((int) length / 1000 > lengthInt && !isRestart) {
				lengthInt = (int) length / 1000;
				aMap.addMarker(new MarkerOptions()
						.period(100)
						.anchor(0.5f, 1f)
						.position(latlng)
						.icon(BitmapDescriptorFactory
								.fromView(new MarkerView(mContext,
										R.drawable.icon_run_position_mid,
										String.valueOf(lengthInt))))
						.draggable(false));
			}
		}

	}

	/**
	 * The overlay currently showing the newest segment, so it can be replaced on each new point.
	 */
	private Polyline polyline;

	/**
	 * Rebuilds the whole track after a restart from mapList and the stored RunLocation rows.
	 * Segments with two or fewer points are not drawn. The camera is fitted to every drawn point,
	 * and a fresh segment and line style are opened so later fixes do not join the old track.
	 */
	public void onReDrawMap() {
		PolylineOptions startLine;
		List<RunLocation> temp = AppContext.getDaoSession()
				.getRunLocationDao().queryByRouteId(getRouteId());
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (int i = 0; i < mapList.size(); i++) {

			if (mapList.get(i).size() > 2) {
				startLine = new PolylineOptions();
				startLine.width(15)
						.color(Color.argb(255, 251, 138, 64))
						.geodesic(true);

				for (LatLng latLng : mapList.get(i)) {
					// The segment's options object is appended to lineOptions once for each point
					// while it collects the points.
					lineOptions.add(startLine.add(latLng));
					bounds.include(latLng);
				}
				aMap.addPolyline(startLine);
			}
		}
		// A new style is added last so points that arrive after the redraw extend a new line.
		lineOptions.add(new PolylineOptions().width(15)
				.color(Color.argb(255, 251, 138, 64)).geodesic(true));

		if (mapList.size() > 0) {
			if (mapList.get(0).size() > 0) {
				// Any earlier start marker is removed so only one start marker is shown.
				if (startMarker != null) {
					startMarker.remove();
					startMarker = null;
				}
				startMarker = aMap
						.addMarker(new MarkerOptions()
								.period(100)
								.anchor(0.5f, 1f)
								.position(mapList.get(0).get(0))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.icon_run_position_start))
								.draggable(false));

			}
		}

		// Stored rows are converted with GpsTransform before placing markers; because lengthInt
		// only rises, each whole kilometre is marked at most once.
		for (RunLocation rl : temp) {
			if ((int) rl.getLength() / 1000 > lengthInt) {
				lengthInt = (int) rl.getLength() / 1000;
				aMap.addMarker(new MarkerOptions()
						.period(100)
						.anchor(0.5f, 1f)
						.position(
								GpsTransform.transformGps(new LatLng(rl
										.getLatitude(), rl.getLongitude())))
						.icon(BitmapDescriptorFactory.fromView(new MarkerView(
								mContext, R.drawable.icon_run_position_mid,
								String.valueOf(lengthInt)))).draggable(false));

			}
		}
		// If fitting the camera fails, the error is only printed, and the method still opens the
		// new segment and clears isRestart.
		try {
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					bounds.build(), 150));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapList.add(new ArrayList<LatLng>());

		isRestart = false;
	}

	/**
	 * Setting isStart stops fixes from going to runWithRoute; the last known position is passed on
	 * at once so the subclass can start from it.
	 */
	public void runStart() {
		imgMarker.setVisibility(View.VISIBLE);

		isStart = true;
		if (myPosition != null) {
			updateLxLength(new LatLng(myPosition.getLatitude(), myPosition
					.getLongitude()));
		}

	}

	/**
	 * Records the pause point in the database, then detaches the current polyline so the next
	 * points start a separate line.
	 */
	public void runPause() {
		AppContext.getDaoSession().getRunLocationDao()
				.insertMyPausePosition(getRouteId());

		polyline = null;
		lineOptions.add(new PolylineOptions().width(15).color(-292288)
				.geodesic(true));
		// A new segment is opened only once the first segment holds points; otherwise the existing
		// empty segment is reused.
		if (mapList.size() > 0) {
			if (mapList.get(0).size() > 0) {
				mapList.add(new ArrayList<LatLng>());
			}
		}
	}

	boolean isStart = false;

	@Override
	public void runStop() {
		isRunWithRoute = false;
		lengthInt = 0;
		// Clearing the map removes every marker and line, so the counters, lists, partner map and
		// start marker are reset to match, and the location style is applied again.
		aMap.clear();
		lineOptions.clear();
		mapList.clear();
		memberMap.clear();
		startMarker = null;
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_run_location));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);

	}

	/**
	 * 激活定位
	 */
	public void activate() {

		/**
		 * 重新定位和地图类型启用。
		 **/
		activate(mListener);
		// The saved preference plus one is compared with the map's current type. For example, a
		// saved 0 gives 1, and the type is set only if it differs.
		int type = AppContext.getInstance().getPreUtils()
				.getInt("map_type", 0) + 1;
		if (type != aMap.getMapType()) {
			aMap.setMapType(type);
		}
	}

	@Override
	public void activate(
			com.amap.api.maps.LocationSource.OnLocationChangedListener listener) {

		mListener = listener;

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Hides the info windows of on-screen markers in list order and stops at the first marker
		// whose position exactly equals the tapped point.
		List<Marker> markers = aMap.getMapScreenMarkers();
		for (Marker m : markers) {
			if (latLng.equals(m.getPosition())) {
				break;
			}
			m.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Toggles the marker's info window and returns true so the map treats the click as
		// handled.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return true;
	}

	protected int markerHight;
	AMap.OnMarkerDragListener markerDrag = new AMap.OnMarkerDragListener() {

		@Override
		public void onMarkerDragStart(Marker marker) {
			// While dragging, the marker is anchored at the route marker centre.
			marker.setAnchor(RunUIUtil.ROUTE_MARKER_CENTER_X,
					RunUIUtil.ROUTE_MARKER_CENTER_Y);
		}

		@Override
		public void onMarkerDragEnd(Marker marker) {
			marker.setAnchor(RunUIUtil.ROUTE_MARKER_CENTER_X, 1f);
			// When the drag ends, the anchor goes back to the bottom edge and the position is
			// recomputed from the map projection and the bubble height.
			marker.setPosition(RunUIUtil.transformDragEnd(aMap.getProjection(),
					marker.getPosition(), markerHight));
		}

		@Override
		public void onMarkerDrag(Marker marker) {

		}
	};

	/**
	 * * 跑伴相关方法
	 */
	public int getMarkerIcon(int status) {
		// Status 0, 1 and 2 map to yellow, red and grey; any other status falls back to green.
		switch (status) {
		case 0:
			return R.drawable.icon_location_yellow;
		case 1:
			return R.drawable.icon_location_red;
		case 2:
			return R.drawable.icon_location_grey;
		default:
			return R.drawable.icon_location_green;

		}

	}

	/**
	 * Partner markers keyed by user id, so repeated updates move an existing marker rather than
	 * adding a new one.
	 */
	Map<Long, Marker> memberMap = new HashMap<Long, Marker>();
	private boolean isFirstShow = true;

	protected boolean showFriend = false;
	boolean isMapLoad = false;

	public void updateMemberLocation(List<MemberLocation> list) {
		// Updates are ignored until the map has loaded and partners are switched on; ignored
		// updates are not stored.
		if (isMapLoad && showFriend) {
			for (MemberLocation ml : list) {
				if (memberMap.containsKey(ml.getUserId())) {
					Marker m = memberMap.get(ml.getUserId());
					m.setPosition(new LatLng(ml.getLat(), ml.getLng()));
					m.setIcon(BitmapDescriptorFactory
							.fromResource(getMarkerIcon(ml.getStatus())));
					m.setVisible(true);
				} else {
					// A new marker stores the user id in period, cast to int, and the status in
					// snippet; onInfoWindowClick reads period back as the user id.
					Marker marker = aMap
							.addMarker(new MarkerOptions()
									.period((int) ml.getUserId())
									.anchor(0.5f, 1f)
									.title("")
									.snippet(String.valueOf(ml.getStatus()))
									.position(
											new LatLng(ml.getLat(), ml.getLng()))
									.icon(BitmapDescriptorFactory
											.fromResource(getMarkerIcon(ml
													.getStatus()))).draggable(
											false));
					marker.showInfoWindow();// 设置默认信息窗口显示
					memberMap.put(ml.getUserId(), marker);

				}
			}
			// Only the first update fits the camera to all partners plus the runner, and only when
			// the runner's position is known; the flag is cleared either way.
			if (isFirstShow) {
				isFirstShow = false;
				LatLngBounds.Builder bounds = new LatLngBounds.Builder();
				for (Long key : memberMap.keySet()) {
					bounds.include(memberMap.get(key).getPosition());
				}
				if (memberMap.size() >= 1) {
					if (myPosition != null) {
						bounds.include(new LatLng(myPosition.getLatitude(),
								myPosition.getLongitude()));
						aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
								bounds.build(), 120));
					}
				}
			}
			aMap.getMapScreenMarkers().size();
		}
	}

	/**
	 * Partner markers are hidden, not removed, so showFriendPosition can bring them back at their
	 * last positions.
	 */
	public void hintFriendPosition() {
		showFriend = false;
		imgPerosn.setImageResource(R.drawable.icon_run_friends);
		for (Long key : memberMap.keySet()) {
			memberMap.get(key).setVisible(false);
		}
		if (myPosition != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					myPosition.getLatitude(), myPosition.getLongitude()),
					18f));
		}

	}

	public void stopFriendPosition() {
		hintFriendPosition();
	}

	public void showFriendPosition() {
		showFriend = true;
		imgPerosn.setImageResource(R.drawable.icon_run_person);
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (Long key : memberMap.keySet()) {
			memberMap.get(key).setVisible(true);
			bounds.include(memberMap.get(key).getPosition());
		}
		if (myPosition != null) {
			bounds.include(new LatLng(myPosition.getLatitude(), myPosition
					.getLongitude()));
		}
		// The camera is fitted only when at least one partner marker exists.
		if (memberMap.size() >= 1) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
					120));
		}

	}

	/**
	 * Setting isMapLoad lets onDrawMap and updateMemberLocation draw; a restart then rebuilds the
	 * stored track.
	 */
	protected void mapLoaded() {
		isMapLoad = true;
		if (isRestart)
			onReDrawMap();
	}

	AMap.OnMapLoadedListener onMapLoadedListener = new AMap.OnMapLoadedListener() {

		@Override
		public void onMapLoaded() {
			// The camera is reset to the last known location before mapLoaded, so a redraw can
			// then fit the camera to the track.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					LocationUtil.getLat(), LocationUtil.getLon()),
					18f));
			mapLoaded();

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

		AudioPlayer.getInstance().stop();

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Intent intent = new Intent(getActivity(), GzoneActivity.class);
		// period holds the user id set by updateMemberLocation; the start and kilometre markers
		// use 100 there.
		long userId = marker.getPeriod();
		intent.putExtra("user_id", userId);
		getActivity().startActivity(intent);
	}

	public boolean isRunWithRoute() {
		return isRunWithRoute;
	}

	protected void showRoute() {

	}

}
