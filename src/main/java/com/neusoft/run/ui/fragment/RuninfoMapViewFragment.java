/*
 * Displays a saved run on an AMap map and produces a route image for upload. init supplies the GPS
 * tracks and locations, and onMapLoaded reports that the map is ready; whichever comes second
 * starts DrawMapThread. The thread draws orange track segments with start and end markers plus
 * route markers, and optionally draws red suspect spans. It then checks whether a server thumbnail
 * exists and, if not, takes a screenshot that onMapScreenShot crops, saves and uploads. The bounds
 * builder, gOverlay and mapVisible are shared between drawing, camera fitting and the overlay
 * toggle.
 */
package com.neusoft.run.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.run.MarkerView;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RuninfoMapViewFragment extends BaseFragment implements AMap.OnMapLoadedListener, AMap.OnMapScreenShotListener {

	private MapView mapView;
	private AMap aMap;
	/**
	 * Upload category selector: 0 sends category 3 to ImageUploadUtil, any other value sends 31.
	 */
	private int type = 0;
	private boolean isMapload = false;
	/**
	 * Cleared as soon as a DrawMapThread is started, so a later init or onMapLoaded call does not
	 * start a second drawing pass.
	 */
	private boolean maploadEnable = true;
	private List<GpsTrack> mGpsTracks;
	private List<RunLocation> locationList;
	// 定位的坐标集合
	public List<List<LatLng>> mapList = new ArrayList<List<LatLng>>();
	/**
	 * One PolylineOptions per START or RESUME track point, so points on either side of a pause are
	 * never joined.
	 */
	private List<PolylineOptions> lineOptions = new ArrayList<PolylineOptions>();
	// 为绘制足迹提供绘制范围
	LatLngBounds.Builder bounds = new LatLngBounds.Builder();
	private long routeId;

	/**
	 * 初始化运动数据
	 * 
	 * @param mGpsTracks
	 * @param locationList
	 * @param routeId
	 */
	public void init(List<GpsTrack> mGpsTracks, List<RunLocation> locationList, long routeId) {
		this.routeId = routeId;
		this.mGpsTracks = mGpsTracks;
		this.locationList = locationList;
		// If the map is already loaded, drawing starts here; otherwise onMapLoaded starts it once
		// locationList is non-null.
		if (isMapload && maploadEnable) {
			new Thread(new DrawMapThread()).start();
			maploadEnable = false;
		}
	}

	private Handler mHandler = new Handler();

	/**
	 * Any value other than 0 flips to 0. Hiding keeps the overlay object; showing reuses it with
	 * its earlier bounds, or creates one that covers the current visible region.
	 */
	public void switchMapVisiable() {
		mapVisible = (mapVisible == 0) ? 1 : 0;
		if (mapVisible == 0) {
			if (gOverlay != null)
				gOverlay.setVisible(false);
		} else {
			if (gOverlay == null) {
				gOverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
						.anchor(0.5f, 0.5f)
						.transparency(0f)
						.image(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_f))
						.positionFromBounds(aMap.getProjection().getVisibleRegion().latLngBounds).zIndex(10));
			} else {
				gOverlay.setVisible(true);
			}
		}
	}

	/**
	 * Returns 1 only when GpsTransform.outOfChina is true for the first location; a null or empty
	 * list gives 0.
	 */
	public int isOutOfChina() {
		if (locationList == null) {
			return 0;
		} else {
			if (locationList.size() > 0) {
				return GpsTransform.outOfChina(locationList.get(0).getLatitude(), locationList.get(0).getLongitude()) ? 1 : 0;
			}
		}
		return 0;
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_save_mapview);
	}

	@Override
	protected void initView() {
		mapView = (MapView) findViewById(R.id.map);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The MapView must receive onCreate before initMap calls getMap, and it needs the pause,
		// resume and destroy calls forwarded below.
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮
																	// 是否显示，非必需设置。
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			// 自定义缩放控件不显示
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.getUiSettings().setLogoPosition(2);
			aMap.getUiSettings().setScaleControlsEnabled(true);
			aMap.setOnMapLoadedListener(this);
			// 在多图层叠加情况下，调用setMapTextZIndex设置文字所在图层的zIndex值来控制文字是否会被覆盖
			aMap.setMapTextZIndex(5);
			aMap.setMapType(1);
			// The view starts fully zoomed out until onDrawMap moves the camera to the route.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(1));
		}
	}

	/**
	 * Image overlay at zIndex 10, below the red lines (14) and the orange track (15).
	 */
	GroundOverlay gOverlay;
	boolean isError;
	/**
	 * 2 sets the maximum stride in drawValidLine to 2.4; any other value sets it to 8.0.
	 */
	int version = 2;
	/**
	 * When this is 1, onDrawMap adds the overlay and re-creates it after the camera fit, so it
	 * must be set before drawing starts.
	 */
	int mapVisible = 1;
	boolean isSave = false;// 是否已截图

	/***
	 * 绘制路线、起终点及标记
	 */
	public void onDrawMap() {
		// The overlay is sized to the region visible before the camera moves, which is why the
		// second delayed task below replaces it.
		if (mapVisible == 1) {
			gOverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
					.anchor(0.5f, 0.5f)
					.transparency(0f)
					.image(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_f))
					.positionFromBounds(aMap.getProjection().getVisibleRegion().latLngBounds).zIndex(10));
			gOverlay.setVisible(true);
		}

		mapList = RunDataExUtil.getMapLine(locationList);

		List<MarkerView> markers = (List<MarkerView>) RunDataExUtil.getRouteDataMap(getActivity(), mapList).get("markers");

		PolylineOptions lineOption = new PolylineOptions();

		// PAUSE points are skipped entirely. For example, START,a,b,PAUSE,RESUME,c,STOP gives two
		// polylines, [START,a,b] and [RESUME,c,STOP]. Points that come before the first START or
		// RESUME go into an options object that is never added to lineOptions, so they are not
		// drawn.
		for (GpsTrack track : mGpsTracks) {
			if (track.getStatus() != RunConst.RunStatus.PAUSE.ordinal()) {

				LatLng altLng = GpsTransform.transformGps(new LatLng(track.getLatitude(), track.getLongitude()));

				if (track.getStatus() == RunConst.RunStatus.START.ordinal()) {
					aMap.addMarker(new MarkerOptions()
							.period(100)
							.anchor(0.5f, 1.0f)
							.position(altLng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_start))
							.draggable(false));
					lineOption = new PolylineOptions().width(15).color(0xFFFB8A40).geodesic(true);
					lineOptions.add(lineOption);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(altLng, 10));
				}

				if (track.getStatus() == RunConst.RunStatus.RESUME.ordinal()) {
					lineOption = new PolylineOptions().width(15).color(0xFFFB8A40).geodesic(true);
					lineOptions.add(lineOption);
				}

				// The STOP point gets the end marker and is still appended to the current segment.
				if (track.getStatus() == RunConst.RunStatus.STOP.ordinal()) {

					aMap.addMarker(new MarkerOptions()
							.period(100)
							.anchor(0.5f, 1.0f)
							.position(altLng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end))
							.draggable(false));

				}

				lineOption.add(altLng);
				bounds.include(altLng);
			}
		}

		for (PolylineOptions polyline : lineOptions) {
			// zIndex 15 keeps the track above the red suspect lines and the overlay.
			aMap.addPolyline(polyline).setZIndex(15);
		}

		for (MarkerView markerView : markers) {
			aMap.addMarker(new MarkerOptions()
					.period(100)
					.anchor(0.5f, 0.5f)
					.position(new LatLng(markerView.getLat(), markerView.getLng()))
					.icon(BitmapDescriptorFactory.fromView(markerView))
					.perspective(false)
					.draggable(false));
		}

		// After 200 ms the camera fits all track points with 80 px padding; build() is wrapped in
		// try/catch. After another 200 ms the overlay is rebuilt to cover the new visible region.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mapVisible == 1) {
							gOverlay.remove();
							gOverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
									.anchor(0.5f, 0.5f)
									.transparency(0f)
									.image(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_f))
									.positionFromBounds(aMap.getProjection().getVisibleRegion().latLngBounds).zIndex(10));
							gOverlay.setVisible(true);
						}

					}

				}, 200);
			}
		}, 200);
	}

	@Override
	public void onMapLoaded() {
		isMapload = true;
		if (locationList != null && maploadEnable) {
			new Thread(new DrawMapThread()).start();
			maploadEnable = false;
		}
	}

	/**
	 * DrawMapThread reads both values when it runs, so this must be called before drawing starts.
	 */
	public void setError(boolean isError, int version) {
		this.isError = isError;
		this.version = version;
	}

	public void hintMap() {
		try {
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkMapShot() {

		// A screenshot is taken only if the route thumbnail fails to load or loads as null, so an
		// image that already exists on the server is not regenerated.
		ImageLoader.getInstance().loadImage(ImageUrlUtil.getRunRouteImageThumbnail(routeId), new ImageSize(64, 64), new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				aMap.getMapScreenShot(RuninfoMapViewFragment.this);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					aMap.getMapScreenShot(RuninfoMapViewFragment.this);
				}
			}
		});
	}

	public void screenMapView() {
		aMap.getMapScreenShot(RuninfoMapViewFragment.this);
	}

	/**
	 * Keeps the full width and a band 180 dp plus 80 px tall, starting 40 px above a centered 180
	 * dp band. Example: h=1000 and mH=540 give retY=190 and rows 190 to 810. If h < mH+80,
	 * createBitmap throws, and onMapScreenShot catches it.
	 */
	public Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		int mH = ScreenUtil.dp2px(getActivity(), 180);
		int retY = (h - mH) / 2 - 40;
		return Bitmap.createBitmap(bitmap, 0, retY, w, mH + 80, null, false);
	}

	class DrawMapThread implements Runnable {

		/**
		 * Suspect spans, split at consecutive duplicate points; drawErrLine renders them in red.
		 */
		private List<List<LatLng>> volidLine = new ArrayList<List<LatLng>>();
		/**
		 * Checkpoint interval, in the units returned by RunLocation.getLength().
		 */
		int constHm = 100;

		@Override
		public void run() {
			if (getActivity() != null) {
				synchronized (this) {
					onDrawMap();
					if (isError) {
						drawValidLine();
					}
					try {
						// This 500 ms wait lets onDrawMap's two 200 ms delayed tasks run before
						// any screenshot is taken.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 进行地图截屏
					if (!isSave)
						checkMapShot();
				}
			}
		}

		/**
		 * A span is cut each time the cumulative length reaches the next multiple of constHm. For
		 * lengths 0,60,130,250: the cut at 130 checks indices 0 to 2 and sets perBm=2, so the next
		 * threshold is 200; the cut at 250 sets it to 300. Each new span begins with the cut
		 * point, so spans touch.
		 */
		public void drawValidLine() {
			double maxBf = version == 2 ? 2.4 : 8.0;
			if (locationList != null) {
				double lc = 0;
				int p = 0;
				List<LatLng> spanPoints = new ArrayList<LatLng>();
				int perBm = 1;
				for (int i = 0; i < locationList.size(); i++) {
					spanPoints.add(new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude()));
					lc = locationList.get(i).getLength();
					if (lc >= constHm * perBm) {
						if (isTRouteError(locationList.get(i), locationList.get(p), maxBf)) {// 速度，步幅，是否有震动幅度
							addVloidLine(spanPoints);
						}
						p = i;
						spanPoints = new ArrayList<LatLng>();
						spanPoints.add(new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude()));
						perBm = (int) (locationList.get(i).getLength() / constHm) + 1;
					}
				}

				// Tail after the last cut: it is checked only if the final length is not an exact
				// multiple and the span holds more than its starting point.
				if (lc % constHm > 0 && spanPoints.size() > 1) {
					if (isTRouteError(locationList.get(locationList.size() - 1), locationList.get(p), maxBf)) {// 速度，步幅，是否有震动幅度
						addVloidLine(spanPoints);
					}
				}
			}
			drawErrLine();
		}

		/**
		 * Points equal to their predecessor start a new sub-list, and the repeated point is
		 * dropped: [A,B,B,C,D] becomes [A,B] and [C,D].
		 */
		public void addVloidLine(List<LatLng> spanPoints) {
			volidLine.add(new ArrayList<LatLng>());
			for (int i = 0; i < spanPoints.size(); i++) {
				if (i == 0) {
					volidLine.get(volidLine.size() - 1).add(spanPoints.get(i));
				} else {
					if (spanPoints.get(i).equals(spanPoints.get(i - 1))) {
						volidLine.add(new ArrayList<LatLng>());
						i += 1;
						if (spanPoints.size() > i)
							volidLine.get(volidLine.size() - 1).add(spanPoints.get(i));
					} else {
						volidLine.get(volidLine.size() - 1).add(spanPoints.get(i));
					}
				}
			}

		}

		/**
		 * 
		 * @描述： 判断区间是否异常
		 * @param rl
		 * @param rlLast
		 * @param maxbf
		 * @return
		 */
		public boolean isTRouteError(RunLocation rl, RunLocation rlLast, double maxbf) {
			// 计算速度
			int timeSp = rl.getCostTime() - rlLast.getCostTime();
			double tempLc = rl.getLength() - rlLast.getLength();
			// Time per 1000 length units. For example, timeSp=30 and tempLc=100 give ps=300. With
			// 70 steps the stride is about 1.43, which is not flagged when maxbf is 2.4.
			int ps = (int) (timeSp * 1000.0 / tempLc);
			// 计算步幅
			int ts = rl.getStep() - rlLast.getStep();
			double stepc = 0;
			if (ts > 0) {
				stepc = tempLc / ts;
			}

			// A span is flagged when ps is under 130, the stride exceeds maxbf, or no steps were
			// gained (stepc stays 0).
			if (ps < 130) {
				return true;
			} else if (stepc > maxbf) {
				return true;
			} else if (stepc <= 0) {
				return true;
			} else {
				return false;
			}
		}

		public void drawErrLine() {
			for (int i = 0; i < volidLine.size(); i++) {
				List<LatLng> latList = volidLine.get(i);
				PolylineOptions po = new PolylineOptions();
				po.width(15).color(Color.argb(255, 255, 0, 0)).geodesic(true);

				if (latList.size() > 0)
					po.add(latList.get(0));

				for (int j = 1; j < latList.size(); j++) {
					// A repeated point ends the current red polyline and starts another from it; j
					// += 1 skips the point after it.
					if (latList.get(j).equals(latList.get(j - 1))) {
						aMap.addPolyline(po);
						po = new PolylineOptions();
						po.width(15).color(Color.argb(255, 255, 0, 0)).geodesic(true);
						po.add(latList.get(j));
						j += 1;
					} else {
						po.add(latList.get(j));
					}
				}
				// Only the last polyline of each list gets zIndex 14; the ones added inside the
				// loop keep the default.
				aMap.addPolyline(po).setZIndex(14);
			}
		}

	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {

		try {
			// The file is named .jpg but written as PNG, for which the quality value 30 has no
			// effect.
			FileOutputStream fos = new FileOutputStream(FileUtil.getFile(Config.RUN_IMAGECACHE_PATH + "/map", "/" + routeId + ".jpg"));
			boolean b = ImageCrop(bitmap).compress(Bitmap.CompressFormat.PNG, 30, fos);
			
			fos.flush();
			fos.close();
			// Upload runs only when compress reports success; exceptions are printed and nothing
			// is uploaded.
			if (b) {
				uploadRouteImg(routeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the one-argument callback saves the image; this one ignores its bitmap.
	 */
	@Override
	public void onMapScreenShot(Bitmap bitmap, int status) {

	}

	public void uploadRouteImg(long routeId) {
		final String file = Config.RUN_IMAGECACHE_PATH + "/map/" + routeId + ".jpg";
		ImageUploadUtil.uploadRouteMapHeadImg(AppContext.getInstance().getApplicationContext(), type == 0 ? 3 : 31, routeId, file, new HttpResponeListener<AlterHeadResp>() {

			@Override
			public void responeData(AlterHeadResp t) {
				if (t != null) {
					// The local file is deleted only on status 0; any other response leaves it in
					// the cache.
					if (t.getStatus() == 0) {
						FileUtil.deleteFile(new File(file));
					}
				}
			}
		});

	}

	public void setMapVisible(int mapVisible) {
		this.mapVisible = mapVisible;
	}

	public void onScreenShot() {
		// Once set, DrawMapThread skips checkMapShot.
		this.isSave = true;
	}

	public void setType(int type) {
		this.type = type;
	}

}
