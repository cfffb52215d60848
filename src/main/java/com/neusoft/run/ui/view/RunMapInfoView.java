/*
 * Draws a run's route on an AMap map and passes location updates on to a listener. RunMapInfoView
 * hands every public call to its inner RunLineController. That controller owns the markers, the
 * polylines and a LatLngBounds.Builder that grows with each drawn point. Live data arrives as
 * broadcasts that carry a GpsTrack row id: the controller loads the row, updates the shared
 * mRunStatus, draws the point and then notifies the listener. onStart registers the broadcast
 * receiver and starts the direction sensor, and onStop removes the route overlays and unregisters
 * both; the bounds gathered while drawing later frame the map screenshot.
 */
package com.neusoft.run.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.neusoft.R;
import com.neusoft.core.service.DirectionListener;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.utils.RunUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RunMapInfoView {

    private AMap aMap;
    private Context mContext;
    private OnRunMapInfoViewChangedListener mRunMapViewInfoChangedListener;
    private RunLineController mRunLineController;
    /**
     * Shared with the controller: it is overwritten from each GpsTrack's status, reported to the
     * listener, and read by onChangeLocation to decide whether the camera follows.
     */
    private RunConst.RunStatus mRunStatus = RunConst.RunStatus.STOP; // 当前跑步状态

    /**
     * mContext is assigned before the controller is created because the controller's constructor
     * uses it for the direction listener and for the location marker view, and adds that marker to
     * aMap straight away.
     */
    public RunMapInfoView(Context context, AMap aMap) {
        this.aMap = aMap;
        this.mContext = context;
        mRunLineController = new RunLineController();
    }

    public void onStart() {
        mRunLineController.onStart();
    }


    /**
     * Returns at once; the stored track is read on a worker thread and drawn later through
     * mHandler.
     */
    public void recoverRunInfos(String runId) {
        mRunLineController.onResumeRunLine(runId);
    }


    public void onStop() {
        mRunLineController.onStop();
    }

    public void setOnRunMapViewInfoChangedListener(OnRunMapInfoViewChangedListener listener) {
        this.mRunMapViewInfoChangedListener = listener;
    }

    /**
     * Covers every point included since the last reset in onStop or onResumeRunLine.
     */
    public LatLngBounds getBounds() {
        return mRunLineController.getBounds();
    }

    /**
     * Places the location marker at LocationUtil's position and zooms there two seconds later.
     */
    public void onMapLoaded() {
        mRunLineController.onMapLoaded();
        isMapLoad = true;
    }

    boolean isMapLoad = false;

    /**
     * When false, new points still move the location marker but no longer move the camera.
     */
    public void setLocationActive(boolean isActive) {
        mRunLineController.setLocationActive(isActive);
    }

    public void drawIllegalLine(String runId) {
        mRunLineController.onDrawIllegalLine(runId);
    }

    /**
     * msg is sent to its target with MSG_MAP_SCREENSHOT_SUCCESS only if the JPEG was written;
     * otherwise it is never sent.
     */
    public void onRunMapScreenShot(Message msg, String runId) {
        mRunLineController.onRunMapScreenShot(msg, runId);
    }

    /**
     * Called from the broadcast receiver; registerReceiver without a Handler delivers on the main
     * thread.
     */
    public interface OnRunMapInfoViewChangedListener {

        void onRunStatusChanged(RunConst.RunStatus status);

        void onRunGpsChanged(GpsTrack gpsTrack);

        void onGpsSignalChanged(int signal);

    }

    /**
     * Holds all map overlays for one run view; onStop clears everything except the location
     * marker, so one controller serves start/stop cycles.
     */
    private class RunLineController {

        private Marker mStartMarker;//开始标记
        private Marker mEndMarker; // 当前结束标记

        /**
         * Segments drawn live; the last element is the one new points are appended to.
         */
        private List<Polyline> mCurrentLines; //当前新增线段
        /**
         * Segments rebuilt from the database by onResumeRunLine, kept only so onStop can remove
         * them.
         */
        private List<Polyline> mResumeLines; //恢复 线段

        private Marker mLocationMarker;

        private DirectionListener mDirectionListener;  // 方向传感监听
        /**
         * Each sensor change rebuilds the marker icon from a rotated ImageView; the degree is
         * stored so onChangeLocation can reuse it when the position changes.
         */
        DirectionListener.ICallBack mDirectionCallBack = new DirectionListener.ICallBack() {
            @Override
            public void onDirectionChange(int degree) {

                mUserDegree = degree;

                if (mLocationMarker != null && mContext != null) {
                    ImageView markerImg = new ImageView(mContext);
                    markerImg.setImageResource(R.drawable.icon_run_location);
                    markerImg.setRotation(degree);
                    mLocationMarker.setIcon(BitmapDescriptorFactory.fromView(markerImg));
                }
            }
        };
        private LatLngBounds.Builder mBounds;
        private boolean isLocationActive = true;
        private BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                switch (intent.getAction()) {
                    case "com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE":

                        // The extra is the GpsTrack row id, loaded again from the database; its
                        // status int is used as an index into RunStatus.values(), so stored values
                        // must follow the enum order.
                        Long id = intent.getLongExtra("run_intent_location_index", 0);
                        mGpsTrack = RunDBHelper.getGpsTrackDao().load(id);
                        mRunStatus=RunConst.RunStatus.values()[mGpsTrack.getStatus()];

                        onDrawMap(mGpsTrack);

                        if (mRunMapViewInfoChangedListener != null) {
                            mRunMapViewInfoChangedListener.onRunStatusChanged(mRunStatus);
                            mRunMapViewInfoChangedListener.onRunGpsChanged(mGpsTrack);
                        }
                        break;
                    case "com.neusoft.run.intent.action.ACTION_LOCATION_SIGNAL":
                        int signal = intent.getIntExtra("run_intent_location_signal", 0);
                        if (mRunMapViewInfoChangedListener != null) {
                            mRunMapViewInfoChangedListener.onGpsSignalChanged(signal);
                        }
                        break;
                }
            }
        };

        /**
         * mContext here is the outer instance's field, already set by the outer constructor.
         */
        public RunLineController() {
            mDirectionListener = new DirectionListener(mContext);
            mDirectionListener.registerSersorListener(mDirectionCallBack);
            mBounds = new LatLngBounds.Builder();

            if(mLocationMarker==null)
               addRunLocationMarker();
        }

        public void onStart() {
            registerReciver();
            mDirectionListener.start();
        }

        private void registerReciver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE");
            filter.addAction("com.neusoft.run.intent.action.ACTION_LOCATION_SIGNAL");
            mContext.registerReceiver(mReceiver, filter);
        }

        /**
         * Resets the bounds so the next run starts empty; the shared catch also covers
         * unregisterReceiver throwing IllegalArgumentException when onStart was never called.
         */
        public void onStop() {
            try {
                mBounds=new LatLngBounds.Builder();

                if (mCurrentLines != null) {
                    for (Polyline polyline : mCurrentLines) {
                        polyline.remove();
                    }
                    mCurrentLines = null;
                }

                if (mResumeLines != null) {
                    for (Polyline polyline : mResumeLines) {
                        polyline.remove();
                    }
                    mResumeLines = null;
                }

                if (mStartMarker != null) {
                    mStartMarker.remove();
                    mStartMarker = null;
                }

                if (mEndMarker != null) {
                    mEndMarker.remove();
                    mEndMarker = null;
                }


                mDirectionListener.pause();
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * mRunStatus is set first because onChangeLocation reads it to decide whether to move the
         * camera.
         */
        public void onDrawMap(GpsTrack gpsTrack) {
            try {
                mRunStatus = RunConst.RunStatus.values()[gpsTrack.getStatus()];
                onChangeLocation(gpsTrack);
                onDrawTrackLine(gpsTrack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * PAUSE rows draw nothing and leave the bounds unchanged; START (with no start marker yet)
         * and RESUME each open a new segment, so the paused gap is not joined; STOP adds the end
         * marker once; the point then goes onto the last segment.
         */
        public void onDrawTrackLine(GpsTrack gpsTrack) {

            if (mCurrentLines == null) {
                mCurrentLines = new ArrayList<>();
            }

            if (gpsTrack.getStatus().intValue() == RunConst.RunStatus.PAUSE.ordinal()) { //暂停
                return;
            }

            LatLng newLatlng = GpsTransform.transformGps(new LatLng(gpsTrack.getLatitude(), gpsTrack.getLongitude()));

            if (gpsTrack.getStatus().intValue() == RunConst.RunStatus.START.ordinal() && mStartMarker == null) { // 跑步开始
                Polyline mPolyline = aMap.addPolyline(drawRunStart(newLatlng));
                mPolyline.setZIndex(15);
                mCurrentLines.add(mPolyline);
            }

            if (gpsTrack.getStatus().intValue() == RunConst.RunStatus.RESUME.ordinal()) { //恢复暂停
                Polyline mPolyline = aMap.addPolyline(drawNewLine());
                mPolyline.setZIndex(15);
                mCurrentLines.add(mPolyline);
            }

            if (gpsTrack.getStatus().intValue() == RunConst.RunStatus.STOP.ordinal()) { // 跑步结束
                if (mEndMarker == null) {
                    mEndMarker = aMap.addMarker(new MarkerOptions().period(100).anchor(0.5f, 1.0f)
                            .position(newLatlng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end))
                            .draggable(false));
                }

            }

            mBounds.include(newLatlng);

            // No segment yet means the view restarted mid-run: a plain segment is opened and, if
            // the row with the previous id (for example 41 for incoming 42) is RUNNING, that point
            // is added first so the line connects to it.
            if (mCurrentLines.size() == 0) {//断点续跑 获取上一个点
                mCurrentLines.add(aMap.addPolyline(drawNewLine()));
                try {
                    GpsTrack lastrack = RunDBHelper.getGpsTrackDao().load(gpsTrack.getId() - 1);
                    if (lastrack != null && lastrack.getStatus().intValue() == RunConst.RunStatus.RUNNING.ordinal()) {
                        LatLng lasttrack = GpsTransform.transformGps(new LatLng(lastrack.getLatitude(), lastrack.getLongitude()));
                        addRunGps(lasttrack);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            addRunGps(newLatlng);

        }

        /**
         * Copies the last segment's points, appends one and sets them all back, so each new point
         * costs time in proportion to the segment length; mCurrentLines must hold at least one
         * segment.
         */
        private void addRunGps(LatLng newLatlng) {
            List<LatLng> pathPoints = new ArrayList<>();

            Polyline oldPolyline = mCurrentLines.get(mCurrentLines.size() - 1);
            if (oldPolyline != null && oldPolyline.getPoints() != null) {
                pathPoints.addAll(oldPolyline.getPoints());
            }

            pathPoints.add(newLatlng);
            oldPolyline.setPoints(pathPoints);
        }

        /**
         * The marker is always moved and its icon rebuilt with the last sensor degree, while the
         * camera follows only when location tracking is active and the run is not stopped.
         */
        private void onChangeLocation(GpsTrack gpsTrack) {

            LatLng newLatlng = GpsTransform.transformGps(new LatLng(gpsTrack.getLatitude(), gpsTrack.getLongitude()));
            if (gpsTrack != null && isLocationActive && mRunStatus != RunConst.RunStatus.STOP) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(newLatlng));
            }

            ImageView markerImg = new ImageView(mContext);
            markerImg.setImageResource(R.drawable.icon_run_location);
            markerImg.setRotation(mUserDegree);
            mLocationMarker.setIcon(BitmapDescriptorFactory.fromView(markerImg));
            mLocationMarker.setPosition(newLatlng);
        }

        private GpsTrack mGpsTrack;
        private float mUserDegree;

        /**
         * Reads the track from the database on a background thread, then rebuilds it on the main
         * thread and replaces mBounds.
         * Each START or RESUME row opens a new PolylineOptions, and later points go into the last
         * one. An empty track list throws at the final get, and the catch handles it.
         */
        public void onResumeRunLine(final String runId) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The database read happens on the worker thread; everything that touches
                        // the map is posted to mHandler, which runs on the thread that built
                        // RunMapInfoView.
                        final List<GpsTrack> gpsTracks = RunDBHelper.getGpsTrackDao().loadGprsTrack(runId);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    List<PolylineOptions> mPolylineOptions = new ArrayList<>();
                                    mBounds = new LatLngBounds.Builder();
                                    for (GpsTrack gpsTrack : gpsTracks) {

                                        if (gpsTrack.getStatus().intValue() == RunConst.RunStatus.PAUSE.ordinal()) { //暂停
                                            continue;
                                        }
                                        LatLng newLatlng = GpsTransform.transformGps(new LatLng(gpsTrack.getLatitude(), gpsTrack.getLongitude()));

                                        // A start marker that already exists stops a second START
                                        // row from adding another marker or segment.
                                        if (gpsTrack.getStatus().intValue() == RunConst.RunStatus.START.ordinal() && mStartMarker == null) { // 跑步开始
                                            mPolylineOptions.add(drawRunStart(newLatlng));
                                        }

                                        if (gpsTrack.getStatus().intValue() == RunConst.RunStatus.RESUME.ordinal()) {//恢复执行
                                            mPolylineOptions.add(drawNewLine());
                                        }

                                        // Example: rows START a, RUNNING b, PAUSE, RESUME c,
                                        // RUNNING d give two segments, [a, b] and [c, d].
                                        if(mPolylineOptions.size()>0) mPolylineOptions.get(mPolylineOptions.size() - 1).add(newLatlng);

                                        // Reached when the list begins without a START or RESUME
                                        // row: that point only extends the bounds, and later
                                        // points go onto this plain segment.
                                        if (mPolylineOptions.size() == 0) {// 断点续跑,数据库 没有 开始 点，这里补上
                                            mPolylineOptions.add(drawNewLine());
                                        }

                                        mBounds.include(newLatlng);
                                    }

                                    mResumeLines=new ArrayList<>();
                                    for (PolylineOptions polylineOptions : mPolylineOptions) {
                                        Polyline mPolyline = aMap.addPolyline(polylineOptions);
                                        mPolyline.setZIndex(15);
                                        mResumeLines.add(mPolyline);
                                    }

                                    // The location marker and the camera go to the last row,
                                    // whatever its status.
                                    onChangeLocation(gpsTracks.get(gpsTracks.size() - 1));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();

        }

        /**
         * Shared style for every route segment; drawRunStart adds the start marker on top of it.
         */
        private PolylineOptions drawNewLine() {
            return new PolylineOptions().width(15).color(0XFFFB8A40).geodesic(true);
        }

        /**
         * Setting mStartMarker here is what blocks later START handling in both drawing paths.
         */
        private PolylineOptions drawRunStart(LatLng newLatlng) {
            mStartMarker = aMap.addMarker(new MarkerOptions().period(100).anchor(0.5f, 1.0f)
                    .position(newLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_start))
                    .draggable(false));
            return drawNewLine();
        }

        public LatLngBounds getBounds() {
            return mBounds.build();
        }

        public void setLocationActive(boolean active) {
            this.isLocationActive = active;
        }

        public void onMapLoaded() {
            final LatLng latLng = new LatLng(LocationUtil.getLat(), LocationUtil.getLon());
            mLocationMarker.setPosition(latLng);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                }
            }, 2000);
        }

        /**
         * Anchored at the centre so the rotated icon turns around the location point.
         */
        private void addRunLocationMarker() {
            ImageView markerImg = new ImageView(mContext);
            markerImg.setImageResource(R.drawable.icon_run_location);
            mLocationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(LocationUtil.getLat(), LocationUtil.getLon()))
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromView(markerImg))
            );
        }

        /**
         * Runs on the calling thread. Each group from RunUtil.getIllegalGps becomes red segments
         * at z-index 20, above the route's 15; firstLine limits the adding to the options created
         * for this group, since earlier groups are already on the map.
         */
        private void onDrawIllegalLine(String runId){

            List<PolylineOptions> mIllegaLineOptions=new ArrayList<>();

            List<List<GpsTrack>> illegalGps = RunUtil.getIllegalGps(runId);

            for (List<GpsTrack> gpsTracks : illegalGps) {
                PolylineOptions polylineOptions = new PolylineOptions().width(15).color(mContext.getResources().getColor(R.color.red)).geodesic(true);
                int firstLine = mIllegaLineOptions.size();
                 mIllegaLineOptions.add(polylineOptions);
                for (GpsTrack track : gpsTracks) { // 非法段点集合
                    // A RESUME row opens a new segment before its point is added, so that point
                    // starts the new segment; this check runs before the PAUSE skip.
                    if(track.getStatus()==RunConst.RunStatus.RESUME.ordinal()){
                        PolylineOptions lp = new PolylineOptions().width(15).color(mContext.getResources().getColor(R.color.red)).geodesic(true);
                        mIllegaLineOptions.add(lp);
                    }

                    if (track.getStatus()==RunConst.RunStatus.PAUSE.ordinal()) { //暂停
                        continue;
                    }
                    LatLng trackLatlng = GpsTransform.transformGps(new LatLng(track.getLatitude(), track.getLongitude()));
                    mIllegaLineOptions.get(mIllegaLineOptions.size()-1).add(trackLatlng);
                }

                for (int i = firstLine; i < mIllegaLineOptions.size(); i++) {
                    Polyline mPolyline = aMap.addPolyline(mIllegaLineOptions.get(i));
                    mPolyline.setZIndex(20);
                }

            }

        }

        /**
         * The location marker is removed so it is not in the image. The camera listener is set
         * before moveCamera so the finish callback is caught; one second after the move ends the
         * map is captured, cropped and saved as runId.jpg in app-private storage at JPEG quality
         * 30.
         */
        public void onRunMapScreenShot(final Message msg, final String runId) {
            mLocationMarker.remove();
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                                @Override
                                public void onMapScreenShot(Bitmap bitmap) {
                                    try {

                                        String imgName=runId+ ".jpg";
                                        FileOutputStream fileOutput=mContext.openFileOutput(imgName,Context.MODE_PRIVATE);
                                        Bitmap bt = ImageCrop(bitmap);//裁剪logo 和 经纬度
                                        boolean state=bt.compress(Bitmap.CompressFormat.JPEG, 30, fileOutput);
                                        fileOutput.close();
                                        bt.recycle();
                                        if(state) {
                                            msg.what=RunConst.MSG_MAP_SCREENSHOT_SUCCESS;
                                            msg.sendToTarget();
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onMapScreenShot(Bitmap bitmap, int i) {

                                }
                            });
                        }
                    },1000);

                }
            });

            // Frames the run bounds in a 360×180 dp area with 45 dp padding; the crop below keeps
            // a band of the same 180 dp height.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getBounds(), ScreenUtil.dp2px(mContext, 360), ScreenUtil.dp2px(mContext, 180), ScreenUtil.dp2px(mContext, 45)));
        }

        /**
         * Keeps the full width and a band mH high, centred vertically. Example: h = 1920 and mH =
         * 540 give retY = 690, so rows 690 to 1229 are kept.
         */
        public Bitmap ImageCrop(Bitmap bitmap) {
            int w = bitmap.getWidth(); // 得到图片的宽，高
            int h = bitmap.getHeight();
            int mH=ScreenUtil.dp2px(mContext, 180);
            int retY = Math.abs((h - mH) / 2);
            return Bitmap.createBitmap(bitmap, 0, retY, w, mH, null, false);

        }
    }

    /**
     * A field initializer, so it exists before the constructor body builds the controller; the
     * no-argument Handler binds to the constructing thread's Looper.
     */
    protected Handler mHandler = new Handler();

}
