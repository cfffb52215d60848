/*
 * Shows one stored run on an AMap map, fetched from the run database by the route id passed to
 * newInstance. Once the map reports it has loaded, onMapLoaded reads the run summary and starts a
 * worker thread that loads the GPS points, draws the main route and then the red abnormal
 * segments. After a 200 ms delay the camera is fitted to the collected bounds and kilometre
 * markers are added. A full-screen ground overlay, rebuilt by hideMap whenever the camera settles,
 * is shown or hidden according to isMapVisiable.
 */
package com.neusoft.run.ui.fragment.info;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.utils.RunUtil;

import java.util.ArrayList;
import java.util.List;

public class RunInfoMapFragment extends BaseFragment implements
		AMap.OnMapLoadedListener, AMap.OnMapScreenShotListener {
	private static final String ARG_ROUTE_ID = "arg_route_id";

	private String mRouteId;

	/**
	 * 地图
	 */
	private MapView mMapView;
	private AMap aMap;


	/**
	 * Gathers every drawn route point so fitRouteInMap and hintMap can frame the whole run.
	 */
	LatLngBounds.Builder mBounds = new LatLngBounds.Builder();
	private List<GpsTrack> mGpsTracks;
	private RunMain mRunMain;
	/**
	 * Red line segments for abnormal parts of the run; a new entry starts at each RESUME point.
	 */
	private List<PolylineOptions> mIllegaLineOptions = new ArrayList<PolylineOptions>();
	private List<PolylineOptions> mPolylineOptions = new ArrayList<PolylineOptions>();
	/**
	 * Duration of the fastest hectometre; stays 0 when none is stored, which makes
	 * getTraceLineColor fall back to the default color.
	 */
	private double mFastestTime = 0;
	private double mSlowestTime = 0;
	/**
	 * Previous non-pause point, used to tell when a point enters a new 100 m bucket.
	 */
	private GpsTrack mLastGpsTrack;

	/**
	 * 跑道颜色
	 */
	private int[] mTraceLineColors;

	private Handler mHandler = new Handler();

	public static RunInfoMapFragment newInstance(String routeId) {
		RunInfoMapFragment fragment = new RunInfoMapFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ROUTE_ID, routeId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Passing true clears isMapVisiable, so the rebuilt overlay is hidden and the map shows; false
	 * shows the overlay over the map.
	 */
	public void switchMapVisiable(boolean show) {
		this.isMapVisiable = !show;
		hideMap();
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_runinfo_map);
	}

	@Override
	protected void initView() {
		mMapView = (MapView) findViewById(R.id.map);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// 地图显示
		mMapView.onCreate(savedInstanceState);
		// 初始化地图
		initMap();
		initTraceLineColors();
		// 获取跑步记录ID
		if (getArguments() != null) {
			mRouteId =  getArguments().getString(ARG_ROUTE_ID);
		}
	}

	private void initTraceLineColors() {
		TypedArray ar = getResources().obtainTypedArray(R.array.trace_colors);
		mTraceLineColors = new int[ar.length()];
		for (int i = 0; i < mTraceLineColors.length; i++) {
			// Stores resource ids, not colors; getTraceLineColor resolves them with getColor.
			mTraceLineColors[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mMapView.getMap();
			// 定位按钮
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			// 旋转手势
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			// 缩放控件
			aMap.getUiSettings().setZoomControlsEnabled(false);
			// 倾斜手势
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			// Logo位置
			aMap.getUiSettings().setLogoPosition(2);
			// 比例尺
			aMap.getUiSettings().setScaleControlsEnabled(true);
			// 地图加载监听
			aMap.setOnMapLoadedListener(this);
			aMap.setMapTextZIndex(5);
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			// Starts fully zoomed out; onDrawRunLine later moves to the start point and then fits
			// the route.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(1));
		}
	}

	/** 地图加载完成 */
	public void onMapLoaded() {
		// Loaded on the calling thread before the worker starts, because onDrawRunLine reads its
		// mileage.
		mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mRouteId);

		Thread mapLoadedThread = new Thread() {
			public void run() {
				if (getActivity() != null) {
					// Inside the anonymous Thread, this is the thread object itself.
					synchronized (this) {
						try {
							mGpsTracks = RunDBHelper.getGpsTrackDao()
									.loadGprsTrack(mRouteId);
							onDrawRunLine();
							onDrawIllegalLine();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		mapLoadedThread.start();
	}

	private void onDrawKmMarker() {
		//显示公里 标志
		List<KilometreAnalysis> kilometreAnalysises = RunDBHelper
				.getKilometreAnalysisDao().loadKilometreAnalysis(mRouteId);
		// Every entry except the last gets a marker, so at least two are needed; entries for
		// kilometres 0, 1 and 2 give markers labelled 1 and 2.
		if (kilometreAnalysises.size() >= 2) {
			for (int i = 0; i < kilometreAnalysises.size() - 1; i++) {
				KilometreAnalysis kilometreAnalysis = kilometreAnalysises.get(i);
				
				View vKmMarker = LayoutInflater.from(getActivity()).inflate(R.layout.view_runinfo_km_marker, null);
				TextView txtMarker = (TextView) vKmMarker.findViewById(R.id.txt_marker);
				txtMarker.setText(String.valueOf(kilometreAnalysis.getKilometre() + 1));
				
				LatLng latLng = GpsTransform.transformGps(
						kilometreAnalysis.getLatitude(),
						kilometreAnalysis.getLongitude());

				aMap.addMarker(createDefaultMarker()
						.position(
								latLng)
						.icon(BitmapDescriptorFactory.fromView(vKmMarker))
						.zIndex(20));
			}
		}
	}

	/**
	 * @Title: onDrawIllegalLine
	 * @Description: 绘制非正常的跑段
	 * @return void
	 */
	private void onDrawIllegalLine() {
		List<List<GpsTrack>> tracksList = RunUtil.getIllegalGps(mRouteId);
		for (int i = 0; i < tracksList.size(); i++) {
			PolylineOptions polylineOptions = createDefaultLine().color(
					getResources().getColor(R.color.red));
			mIllegaLineOptions.add(polylineOptions);
			List<GpsTrack> tracks = tracksList.get(i);
			for (int j = 0; j < tracks.size(); j++) {
				GpsTrack track = tracks.get(j);
				// A RESUME point closes the current red line by adding it to the map and starts a
				// fresh one.
				if (track.getStatus() == RunConst.RunStatus.RESUME.ordinal()) {
					aMap.addPolyline(polylineOptions).setZIndex(20);
					polylineOptions = createDefaultLine().color(
							getResources().getColor(R.color.red));
					mIllegaLineOptions.add(polylineOptions);
				}

				// Pause points are never added to a line. Points go into the newest entry of
				// mIllegaLineOptions, which is the local polylineOptions drawn below.
				if (track.getStatus() != RunConst.RunStatus.PAUSE.ordinal()) {
					LatLng latlng = GpsTransform.transformGps(
							track.getLatitude(), track.getLongitude());
					mIllegaLineOptions.get(mIllegaLineOptions.size() - 1).add(
							latlng);
				}
			}

			// Adds the last red line of this segment list, which may also be the only one.
			aMap.addPolyline(polylineOptions).setZIndex(20);
		}
	}

	private void onDrawRunLine() {
		// 计算最慢和最快百米时间
		HectometreAnalysis fastestHA = RunDBHelper.getHectometreAnalysisDao()
				.loadFastestHectometre(mRouteId);
		if (fastestHA != null) {
			mFastestTime = fastestHA.getDuration().floatValue();
		}

		HectometreAnalysis slowestHA = RunDBHelper.getHectometreAnalysisDao()
				.loadSlowestHectometre(mRouteId);
		if (slowestHA != null) {
			mSlowestTime = slowestHA.getDuration().floatValue();
		}

		Integer traceColor = getResources().getColor(R.color.color_ff6600);

		for (int i = 0; i < mGpsTracks.size(); i++) {
			GpsTrack gpsTrack = mGpsTracks.get(i);
			// Pause points are skipped entirely: no line point, no bounds entry and no change to
			// mLastGpsTrack.
			if (gpsTrack.getStatus() != RunConst.RunStatus.PAUSE.ordinal()) {
				LatLng latlng = GpsTransform.transformGps(
						gpsTrack.getLatitude(), gpsTrack.getLongitude());
				PolylineOptions polylineOptions ;
				// START moves the camera, places the start marker and opens the first line; RESUME
				// opens a new line so the pause gap is not joined.
				if (gpsTrack.getStatus() == RunConst.RunStatus.START.ordinal()) {
					// 移动地图中心点到Start点
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,10));
					// 默认跑段显示时隐藏地图
					if(isMapVisiable ) {
						hideMap();
					}

					aMap.addMarker(createDefaultMarker()
							.position(
									latlng)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_run_position_start)));

					polylineOptions = createDefaultLine();
					mPolylineOptions.add(polylineOptions);
				}

				if (gpsTrack.getStatus() == RunConst.RunStatus.RESUME.ordinal()) {
					polylineOptions = createDefaultLine();
					mPolylineOptions.add(polylineOptions);
				}

				if (gpsTrack.getStatus() == RunConst.RunStatus.STOP.ordinal()) {
					// 绘制跑段的End点
					aMap.addMarker(createDefaultMarker()
							.position(
									latlng)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_run_position_end)));
				}

				// 新增位置点
				PolylineOptions options = mPolylineOptions
						.get(mPolylineOptions.size() - 1);
				
				options.add(latlng);
				
				// 增加到BOunds中
				mBounds.include(latlng);

				// Runs under 1 km use one flat color; longer runs get a per-point gradient.
				if (mRunMain.getMileage() < 1000) { // 小于1公里直接画成固定的颜色
					options.color(getResources().getColor(R.color.color_ff6600));
				} else {
					List<Integer> colors = options.getColorValues();
					// Points past the last whole hectometre are yellow: for mileage 2350 the
					// cutoff is 2300, so a point at 2320 is yellow.
					if (gpsTrack.getTotalMileage() > mRunMain.getMileage().intValue() / 100 * 100) {
						colors.add(getResources().getColor(R.color.color_F1DE04));
					} else {
						// The color is recomputed only when the 100 m bucket changes; otherwise
						// traceColor keeps its value from the previous iteration and the same
						// color repeats.
						if (mLastGpsTrack == null
								|| mLastGpsTrack.getTotalMileage().intValue() / 100 != gpsTrack.getTotalMileage().intValue() / 100) {
							traceColor = getTraceLineColor(gpsTrack);
							// A null means no hectometre record exists, so the line keeps its last
							// color, or orange when it has none yet.
							if (traceColor == null) {
								if (colors.size() > 0) {
									traceColor = colors.get(colors.size() - 1);
								} else {
									traceColor = getResources().getColor(R.color.color_ff6600);
								}
							}
						}
						colors.add(new Integer(traceColor));
					}

					options.colorValues(colors);
				}

				mLastGpsTrack = gpsTrack;
			}
		}
		// All route lines are added at z-index 15, above the overlay (10) and below the red lines
		// (20) and markers (25).
		for (int i = 0; i < mPolylineOptions.size(); i++) {
			PolylineOptions polylineOptions = mPolylineOptions.get(i);
			aMap.addPolyline(polylineOptions).setZIndex(15);
		}
		//当改变视野的时候隐藏图片
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				if(isMapVisiable){
					hideMap();
				}
			}
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
		});
		// 延时进行视野匹配
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					fitRouteInMap();
					onDrawKmMarker();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 200);
	}

	public void fitRouteInMap() {
		// Padding of 80 left and right, 540 top and 200 bottom leaves room for views around the
		// route.
		aMap.moveCamera(CameraUpdateFactory
				.newLatLngBoundsRect(mBounds.build(), 80, 80, 540, 200));
	}

	private MarkerOptions createDefaultMarker() {
		MarkerOptions markerOptions = new MarkerOptions().period(100)
				.anchor(0.5f, 1).draggable(false).zIndex(25);
		return markerOptions;
	}

	private PolylineOptions createDefaultLine() {
		// Each line gets its own empty color list, which onDrawRunLine fills one entry per point.
		return new PolylineOptions().width(20).useGradient(true).colorValues(new ArrayList<Integer>());
	}

	private Integer getTraceLineColor(GpsTrack gpsTrack) {
		Integer color = null;
		int result = getResources().getColor(R.color.color_ff6600);

		// Without both fastest and slowest durations the default orange is returned.
		if (mFastestTime == 0 || mSlowestTime == 0) {
			color = result;
		} else {
			// Finds the hectometre containing the point: a total of 250 m gives hm 2 and looks up
			// the record ending at 300 m.
			int hm = (int) (gpsTrack.getTotalMileage() / 100);
			HectometreAnalysis hma = RunDBHelper
					.getHectometreAnalysisDao().loadHectometreAnalysis(mRouteId,
							(hm + 1) * 100);
			if (hma != null) {
				// 计算飘带的浮动值
				double timeDiff = (mSlowestTime - mFastestTime)
						/ mTraceLineColors.length;
				for (int i = 0; i < mTraceLineColors.length; i++) {
					double low = mFastestTime + i * timeDiff;
					double high = mFastestTime + (i + 1) * timeDiff;
					if (Math.ceil(hma.getDuration().floatValue()) >= low && hma.getDuration().intValue() < high) {
						// Colors are taken in reverse, so the fastest band gets the last array
						// color. A duration of 42 falls in band 2, 40 to 45, and takes color index
						// 1.
						result = getResources().getColor(mTraceLineColors[mTraceLineColors.length - 1 - i]);
						break;
					}
				}
				// If no band matches, as with a duration equal to the slowest time, the default
				// orange stays.
				color = result;
			}
		}

		return color;
	}

	/** 是否显示背景地图半透明图层标识 */
	private boolean isMapVisiable;
	/** 背景地图半透明遮罩层 */
	private GroundOverlay mGroundOverlay;

	private void hideMap() {
		// Delayed 200 ms so the projection's visible region reflects the latest camera move.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mGroundOverlay != null) {
					// Removes the previous overlay so only one covers the map at a time.
					mGroundOverlay.remove();
				}

				// Stretches the drawable over the visible region at z-index 10, above map text (5)
				// and below all route drawing.
				mGroundOverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
						.anchor(0.5f, 0.5f)
						.transparency(0)
						.image(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_run_map_f))
				.positionFromBounds(aMap.getProjection().getVisibleRegion().latLngBounds)
				.zIndex(10));

				if (mGroundOverlay != null) {
					mGroundOverlay.setVisible(isMapVisiable);
				}
			}
		}, 200);
	}

	/**
	 * @Title: hintMap
	 * @Description: 将视野调整到整条路线
	 * @return void
	 */
	public void hintMap() {
		try {
			// Fits the whole route with 80 px padding on every side; failures such as an unusable
			// bounds are only printed.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					mBounds.build(), 80));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {
	}
	
	public void refresh(){
		// Reloads the run and draws it again; the line lists and bounds are not cleared first, so
		// earlier entries are drawn again along with the new ones.
		onMapLoaded();
	}
}
