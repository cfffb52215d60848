/*
 * Shows a recorded run on an AMap map and turns the map view into an uploaded route picture.
 * Drawing starts once the map has loaded and a location list is set, whichever comes second; init
 * and onMapLoaded both check, and maploadEnable makes the draw start only once. DrawMapThread
 * draws the orange track segments with start, end and MarkerView markers, and can add red
 * highlights for abnormal stretches. Handler posts then fit the camera and lay a ground overlay.
 * Unless onScreenShot was called, a missing server image leads to a screenshot, which is cropped,
 * saved, uploaded and deleted once the upload succeeds.
 */
package com.neusoft.core.ui.fragment.run.runinfo;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 跑步信息地图界面
 */
public class RuninfoMapViewFragment extends BaseFragment implements AMap.OnMapLoadedListener, AMap.OnMapScreenShotListener {
    private MapView mapView;
    private AMap aMap;
    private List<RunLocation> locationList;
    private long routeId;
    /**
     * Picks the upload category in uploadRouteImg: 0 sends 3, any other value sends 31.
     */
    private int type = 0;
    /**
     * isMapload is set by onMapLoaded; maploadEnable turns false once a draw thread has started,
     * so a second init or map load does not draw again.
     */
    private boolean isMapload =false;
    private boolean maploadEnable = true;
    public List<List<LatLng>> mapList = new ArrayList<>();
    private List<PolylineOptions> lineOptions = new ArrayList<>();
    /**
     * Collects every point of the drawn segments; hintMap and the delayed camera step both build
     * from it, and it is never cleared.
     */
    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
    /**
     * Created with no looper argument, so its posts run on the looper of the thread that built the
     * fragment, not on DrawMapThread.
     */
    private Handler mHandler = new Handler();
    /**
     * Chooses the step-length limit in drawValidLine: 2 gives 2.4, any other value gives 8.0.
     */
    int version = 2;
    /**
     * 1 lets the draw lay the ground overlay; any other value leaves it out.
     */
    int mapVisible = 1;
    boolean isError; //true 表示轨迹异常，需要高亮异常线段
    boolean isSave = false;

    /**
     * If the map is already loaded, drawing starts here; otherwise onMapLoaded starts it once the
     * map is ready.
     */
    public void init(List<RunLocation> locationList,long routeId) {
        this.routeId = routeId;
        this.locationList = locationList;
        if (isMapload && maploadEnable) {
            new Thread(new DrawMapThread()).start();
            maploadEnable = false;
        }
    }

    public void switchMapVisiable( ) {
        // Any value other than 0 becomes 0, and 0 becomes 1.
        mapVisible = mapVisible == 0 ? 1 : 0;
        if (mapVisible == 0) {
            if (gOverlay != null) {
                gOverlay.setVisible(false);
            }

        } else {
            if (gOverlay== null) {
                // The overlay is stretched over the region visible now, at zIndex 10, under the
                // track lines at 13 and 14.
                gOverlay = aMap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.5f)
                        .transparency(0.0f).image(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_f))
                        .positionFromBounds(aMap.getProjection().getVisibleRegion().latLngBounds).zIndex(10)
                );
            }else{
                gOverlay.setVisible(true);
            }

        }

    }

    public int isOutOfChina(){
        if(locationList==null){
            return 0;
        }
        // Only the first recorded point is tested; a null or empty list gives 0.
        return locationList.size() > 0 && GpsTransform.outOfChina(locationList.get(0).getLatitude() , locationList.get(0).getLongitude())?1:0;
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
        // The null check means the UI settings are applied only when the map is first fetched.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setLogoPosition(2);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.setOnMapLoadedListener(this);
            aMap.setMapTextZIndex(5);
            aMap.setMapType(1);
            // Starts at zoom level 1 until the route bounds are known and the camera is fitted.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(1));
        }
    }

    public void onDrawMap() {

        // Splits the locations into segments and replaces the public mapList; the markers come
        // from the same segments.
        mapList = RunDataExUtil.getMapLine(locationList);
        List<MarkerView> markers = (List<MarkerView>) RunDataExUtil.getRouteDataMap(getActivity(), mapList).get("markers");

        /**绘制轨迹线**/
        for (int i = 0; i < mapList.size(); i++) {
            // Segments with fewer than two points add neither a polyline nor bounds, so they
            // cannot affect the camera fit.
            if (mapList.get(i).size() >= 2) {
                PolylineOptions options = new PolylineOptions();
                options.width(15).color(Color.argb(255, 251, 138, 64)).geodesic(true);
                for (LatLng latLng : mapList.get(i)) {
                    options.add(latLng);
                    bounds.include(latLng);
                }
                lineOptions.add(options);
            }
        }

        for (PolylineOptions line : lineOptions) {
            aMap.addPolyline(line).setZIndex(13);
        }

        /**轨迹起点及终点**/
        if (locationList.size() > 0) {
            aMap.addMarker(new MarkerOptions().period(100)
                    .anchor(0.5f, 0.5f)

                    .position(new LatLng(locationList.get(0).getLatitude(), locationList.get(0).getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_start))
                    .perspective(false)
                    .draggable(false));

            aMap.addMarker(new MarkerOptions().period(100)
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(locationList.get(locationList.size() - 1).getLatitude(), locationList.get(locationList.size() - 1).getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end))
                    .perspective(false)
                    .draggable(false));

        }

        for (MarkerView markerView : markers) {
            aMap.addMarker(new MarkerOptions().period(100)
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(markerView.getLat(), markerView.getLng()))
                    .icon(BitmapDescriptorFactory.fromView(markerView))
                    .perspective(false)
                    .draggable(false));
        }

        // After 200 ms the camera is fitted with 80 px padding; bounds.build throws when no point
        // was included, and the catch then leaves the camera where it was.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The overlay waits another 200 ms so that getVisibleRegion reflects the fitted
                // camera and the overlay covers the framed route.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapVisible == 1) {
                            gOverlay = aMap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.5f)
                                    .transparency(0.0f).image(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_f))
                                    .positionFromBounds(aMap.getProjection().getVisibleRegion().latLngBounds).zIndex(10)
                            );
                            gOverlay.setVisible(true);
                        }
                    }
                }, 200);

            }
        }, 200);

    }

    GroundOverlay gOverlay;



    @Override
    public void onMapLoaded() {
        isMapload = true;
        // Same start rule as init: both a location list and a loaded map are needed.
        if (locationList != null && maploadEnable) {
            new Thread(new DrawMapThread()).start();
            maploadEnable = false;
        }

    }

    /**
     * Must be called before drawing starts, since DrawMapThread reads isError and version only
     * once per run.
     */
    public void setError(boolean error, int version) {
        isError = error;
        this.version = version;
    }

    /**
     * 轨迹缩放
     */
    public void hintMap() {
        try {
            // Refits the camera to all drawn points; with no points the exception is caught and
            // nothing moves.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs drawing, optional highlighting, a 500 ms pause and the image check in that order;
     * volidLine collects the red pieces of one run.
     */
    class DrawMapThread implements Runnable {
        private List<List<LatLng>> volidLine = new ArrayList<>();
        int constHm = 100;

        public void run() {
            // A null activity means the fragment is detached, so nothing is drawn or captured.
            if(getActivity()==null){
                return;
            }
            synchronized (this) {
                onDrawMap();
                if (isError) {
                    drawValidLine();
                }
                try {
                    Thread.sleep(500l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // onScreenShot sets isSave, and then no automatic capture follows; it only takes
                // effect if called before this point.
                if(!isSave){
                    checkMapShot();
                }

            }
        }

        /**
         * 绘制异常线段
         */
        public void drawValidLine() {
            double maxBf;
            if(version== 2){
                maxBf = 2.4;
            }else{
                maxBf = 8.0;
            }
            if (locationList != null) {
                double lc = 0;
                int p = 0;
                List<LatLng> spanPoints = new ArrayList<>();
                int perBm = 1;
                // Cuts the track into spans each time the length reaches the next multiple of
                // constHm (100). Each span starts at the previous boundary point, so neighbouring
                // spans share an endpoint.
                for (int i = 0; i < locationList.size(); i++) {
                    spanPoints.add(new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude()));
                    lc = locationList.get(i).getLength();
                    if (lc >= constHm * perBm) {
                        boolean isTRError = isTRouteError(locationList.get(i), locationList.get(p), maxBf);
                        if (isTRError) {
                            addVloidLine(spanPoints);
                        }
                        p = i;
                        spanPoints = new ArrayList();
                        spanPoints.add(new LatLng(locationList.get(i).getLatitude(), locationList.get(i).getLongitude()));
                        // Moves the threshold to the next multiple of 100 above this length: a
                        // length of 250 gives perBm 3, so the next cut comes at 300.
                        perBm = (int) (locationList.get(i).getLength() / 100.0) + 1;
                    }
                }
                // The trailing partial span is checked only when the last length is not a whole
                // multiple of 100 and the span holds at least two points.
                if (lc % 100 > 0) {
                    boolean isTRError = isTRouteError(locationList.get(locationList.size() - 1), locationList.get(p), maxBf);
                    if (spanPoints.size() > 1 && isTRError) {
                        addVloidLine(spanPoints);
                    }
                }
            }

            drawErrLine();
        }

        public void addVloidLine(List<LatLng> spanPoints) {
            // Copies the span as a new piece. A point equal to the one before it closes the piece,
            // and the point after it starts a new one: [A,B,B,C,D] gives [A,B] and [C,D].
            volidLine.add(new ArrayList<LatLng>());
            for (int i = 0; i < spanPoints.size(); i++) {
                if (i == 0) {
                    volidLine.get(volidLine.size() - 1).add(spanPoints.get(i));
                } else {
                    if (spanPoints.get(i).equals(spanPoints.get(i - 1))) {
                        volidLine.add(new ArrayList<LatLng>());
                        i++;
                        if (spanPoints.size() > i) {
                            volidLine.get(volidLine.size() - 1).add(spanPoints.get(i));
                        }
                    } else {
                        volidLine.get(volidLine.size() - 1).add(spanPoints.get(i));
                    }
                }
            }

        }

        public boolean isTRouteError(RunLocation rlCurr, RunLocation rlLast, double maxbf) {
            // ps is the time difference scaled to 1000 length units: 30 time units over 100 length
            // units gives 300.
            int timeSp = rlCurr.getCostTime() - rlLast.getCostTime();
            double tempLc = rlCurr.getLength() - rlLast.getLength();
            // A zero length difference makes the double division infinite or NaN; the int cast
            // then gives Integer.MAX_VALUE or 0.
            int ps = (int) (timeSp * 1000.0 / tempLc);

            int ts = rlCurr.getStep() - rlLast.getStep();
            double stepc = 0;
            // With no steps added, stepc stays 0, which the test below treats as abnormal.
            if (ts > 0) {
                stepc = tempLc / ts;
            }
            /**
             * 配速过快、步幅超过上限或无步幅时判异常;否则判为正常
             */
            return ps < 130|| stepc > maxbf || stepc <= 0;
        }

        /**
         * 高亮红色异常线段
         */
        public void drawErrLine() {
            // Each piece becomes a red polyline, split again wherever a point repeats. Only the
            // last polyline of a piece gets setZIndex(14), which puts it above the orange track.
            for (int i = 0; i < volidLine.size(); i++) {
                List<LatLng> latList = volidLine.get(i);
                PolylineOptions po = new PolylineOptions();
                po.width(15).color(Color.argb(255, 255, 0, 0)).geodesic(true);
                if (latList.size() > 0) {
                    po.add(latList.get(0));
                }
                for (int j = 1; j < latList.size(); j++) {
                    if (latList.get(j).equals(latList.get(j - 1))) {
                        aMap.addPolyline(po);
                        po = new PolylineOptions();
                        po.width(15).color(Color.argb(255, 255, 0, 0)).geodesic(true);
                        po.add(latList.get(j));
                        j++;
                    } else {
                        po.add(latList.get(j));
                    }

                }
                aMap.addPolyline(po).setZIndex(14);

            }
        }
    }

    /**
     * 显示轨迹前校验背景图是否存在
     */
    private void checkMapShot() {
        // A 64x64 load of the server's route image is enough to tell whether one exists; only a
        // null bitmap or a failed load triggers a screenshot.
        ImageLoader.getInstance().loadImage(ImageUrlUtil.getRouteHeadUrl(routeId), new ImageSize(64,64), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    aMap.getMapScreenShot(RuninfoMapViewFragment.this);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                aMap.getMapScreenShot(RuninfoMapViewFragment.this);
            }
        });

    }

    public void screenMapView() {
        aMap.getMapScreenShot(this);
    }

    /**
     * Keeps the full width and a band 180 dp plus 80 px tall, centred and lifted 40 px. Example: h
     * 1920 and mH 540 give retY 650 and rows 650 to 1269. A band outside the bitmap makes
     * createBitmap throw, which the catch in onMapScreenShot absorbs.
     */
    public Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int mH = ScreenUtil.dp2px(getActivity(), 180);
        int retY = (h - mH) / 2 - 40;
        return Bitmap.createBitmap(bitmap, 0, retY, w, mH + 80, null, false);
    }

    /**
     * 地图截图保存至本地
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        try {
            FileOutputStream fos;
            File file;
            // The file is named by routeId; uploadRouteImg rebuilds the same path, so both places
            // must stay in step.
            file = FileUtil.getFile(Config.RUN_IMAGECACHE_PATH + "/map", "/" + routeId + ".jpg");
            fos = new FileOutputStream(file);
            // Writes PNG data despite the .jpg name; Android ignores the quality value for PNG.
            boolean compressed = ImageCrop(bitmap).compress(Bitmap.CompressFormat.PNG, 30, fos);
            fos.flush();
            fos.close();
            // Upload starts only after the stream is closed and the compression succeeded; any
            // exception skips the upload and leaves what was written.
            if (compressed) {
                uploadRouteImg(routeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overload with a status argument does nothing, so saving happens only through the
     * single-argument callback.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }

    /**
     * 上传截取到的轨迹图片
     */
    public void uploadRouteImg(long routeId) {
        final String file = Config.RUN_IMAGECACHE_PATH + "/map/" + routeId + ".jpg";
        ImageUploadUtil.uploadRouteMapHeadImg(
                AppContext.getInstance().getApplicationContext(),
                type == 0 ? 3 : 31,
                routeId,
                file,
                new HttpResponeListener<AlterHeadResp>() {

                    @Override
                    public void responeData(AlterHeadResp t) {
                        if (t != null && t.getStatus() == 0) {
                            // The local copy is deleted only on a non-null response with status 0;
                            // otherwise it stays in the cache.
                            FileUtil.deleteFile(new File(file));
                        }

                    }
                });
    }

    public void setMapVisible(int mapVisible) {
        // Takes effect only if set before the delayed overlay step in onDrawMap runs.
        this.mapVisible = mapVisible;
    }

    public void onScreenShot() {
        isSave = true;
    }

    public void setType(int type) {
        this.type = type;
    }

}
