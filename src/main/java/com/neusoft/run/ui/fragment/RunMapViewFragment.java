/*
 * Runs the map screen of a run. It hosts an AMap map inside a MapView and forwards the fragment's
 * lifecycle callbacks to that view. It draws the selected route and adds route markers at the
 * latest GPS fix, and it shows latitude, longitude, altitude and GPS-signal readouts. initView
 * finds the views, initData creates the map and a RunMapInfoView, and once the map reports loaded
 * the route is drawn and an interrupted run is restored. Button visibility comes from shared
 * state: whether the map is shown, whether the run has started, the route id and the edit flag.
 * The host activity must implement OnRunMapActionChangeListener to receive checkbox changes.
 */
package com.neusoft.run.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.app.RxBus;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.feature.GuideUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.route.ui.view.RouteEditActionView;
import com.neusoft.route.ui.view.RouteEditView;
import com.neusoft.route.ui.view.RouteView;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.ui.view.RunMapInfoView;
import com.neusoft.run.utils.RunUtil;

public class RunMapViewFragment extends RunBaseFragment implements AMap.OnMapLoadedListener,
        CompoundButton.OnCheckedChangeListener, RunMapInfoView.OnRunMapInfoViewChangedListener {
    /**
     * Decides which of the add-marker and close-marker buttons is shown, and stops onRunGpsChanged
     * from showing the add button again while the marker panel is open.
     */
    private boolean isRouteEdit = false;// 是否是路线编辑

    protected NeuImageView imgAddRouteMarker;
    protected NeuImageView imgRouteShow;
    protected NeuImageView imgCloseRouteMarker;
    protected LinearLayout vRightTopActions;
    protected AMap aMap;
    protected MapView mMapView;

    private TextView txtLat;
    private TextView txtLng;
    private TextView txtAccuracy;
    private CheckBox cbxMapSpread;
    private CheckBox cbxGpsStatus;
    protected CheckBox cbxLocationActive;

    private View vActions;

    private boolean isMapLoaded = false;
    protected long mRouteLibId;// 当前地图页面路线ID

    private RunMapInfoView mRunMapInfoView;
    private RouteView mRouteView;
    private RouteEditView mRouteEditView;
    private OnRunMapActionChangeListener mMapActionChangeListener;

    private RouteEditActionView mRouteEditActionView;

    protected Handler mHandler = new Handler();

    protected GpsTrack mCurrGpsTrack;// 当前点

    /**
     * Implemented by the host activity: onMapActionChanged receives the map-spread checkbox state
     * and onMapLocationChangeActive receives the location checkbox state.
     */
    public interface OnRunMapActionChangeListener {
        void onMapActionChanged(boolean isMapShow);

        void onMapLocationChangeActive(boolean isActive);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here means a host without the interface fails when the fragment is attached,
            // not later on the first checkbox change.
            mMapActionChangeListener = (OnRunMapActionChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface OnRunMapActionChangeListener");
        }
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_mapview);
    }

    @Override
    protected void initView() {

        // mMapView is assigned here and used by initData, so initView has to run before initData.
        mMapView = (MapView) findViewById(R.id.map);

        vRightTopActions = (LinearLayout) findViewById(R.id.rel_right_menu);

        txtLat = (TextView) findViewById(R.id.txt_map_lat);
        txtLng = (TextView) findViewById(R.id.txt_map_lng);
        txtAccuracy = (TextView) findViewById(R.id.txt_accuracy);
        imgAddRouteMarker = (NeuImageView) findViewById(R.id.img_map_add_lb);
        imgRouteShow = (NeuImageView) findViewById(R.id.img_map_show_route);
        imgCloseRouteMarker = (NeuImageView) findViewById(R.id.img_map_add_close);
        imgAddRouteMarker.setOnClickListener(this);
        imgRouteShow.setOnClickListener(this);
        imgCloseRouteMarker.setOnClickListener(this);

        vActions = findViewById(R.id.layout_actions);
        cbxMapSpread = (CheckBox) findViewById(R.id.cbx_map_spread);
        // Only these two checkboxes get the listener, and cbxGpsStatus is only set from
        // onGpsSignalChanged; onCheckedChanged treats any id other than cbx_map_spread as the
        // location checkbox.
        cbxMapSpread.setOnCheckedChangeListener(this);
        cbxGpsStatus = (CheckBox) findViewById(R.id.cbx_gps_status);
        cbxLocationActive = (CheckBox) findViewById(R.id.cbx_location_active);
        cbxLocationActive.setOnCheckedChangeListener(this);

        mRouteEditActionView = (RouteEditActionView) findViewById(R.id.v_marker_list);
        mRouteEditActionView.setOnRouteMarkerClickListener(onRouteClick);

    }

    /**
     * The edit view is created on the first marker selection, using aMap and the current route id.
     * The marker goes at the latest GPS fix after GpsTransform.transformGps. Before any fix
     * arrives, a selection creates the view but adds nothing.
     */
    protected RouteEditActionView.OnRouteMarkerActionChangedListener onRouteClick = new RouteEditActionView.OnRouteMarkerActionChangedListener() {

        @Override
        public void onRouteMarkerSelected(int markerType, int x, int y) {
            if (mRouteEditView == null) {
                mRouteEditView = new RouteEditView(getActivity(), aMap, getRouteId());
            }
            if (mCurrGpsTrack != null) {
                LatLng newLatLng = new LatLng(mCurrGpsTrack.getLatitude(), mCurrGpsTrack.getLongitude());
                newLatLng = GpsTransform.transformGps(newLatLng);
                mRouteEditView.addRouteMarker(markerType, newLatLng);
            }
        }

        @Override
        public void onRouteMarkerDeleteEnableChanged(boolean deleteEnable) {
            // Before the first marker selection there is no edit view, so the delete toggle is
            // dropped.
            if (mRouteEditView != null) {
                mRouteEditView.onMarkerDeleteEnableChanged(deleteEnable);
            }
        }
    };

    @Override
    public void onMapLoaded() {
        mRunMapInfoView.onMapLoaded();
        // isMapLoaded must be set before initRoute and onRecoverRunInfo, because both check it and
        // would do nothing on this call otherwise.
        isMapLoaded = true;
        initRoute();
        onRecoverRunInfo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView receives onCreate with the saved state before initMap reads its map.
        mMapView.onCreate(savedInstanceState); // 此方法必须重写
        super.initData(savedInstanceState);
        initMap();
        // Created after initMap so it gets a non-null aMap; onStart calls into it, so initData
        // must have run first.
        mRunMapInfoView = new RunMapInfoView(getActivity(), aMap);
        mRunMapInfoView.setOnRunMapViewInfoChangedListener(this);
    }

    /**
     * Reads the selected route id on every call and draws it only once the map is loaded and the
     * id is non-zero. With id 0 only the field changes, and a drawn route stays until
     * updateRoute(0) clears it.
     */
    private void initRoute() {
        mRouteLibId = RouteUtil.getSelectedRouteId();
        if (isMapLoaded && mRouteLibId != 0) {
            updateRoute(mRouteLibId);
        }
    }

    /**
     * 地图按钮事件控制
     */
    private void updateMapActions(boolean isMapShow, boolean isRunStart) {
        // vActions is null until initView has run, and then nothing is updated.
        if (vActions != null) {
            vActions.setVisibility(View.GONE);
            imgRouteShow.setVisibility(View.GONE);
            imgAddRouteMarker.setVisibility(View.GONE);
            imgCloseRouteMarker.setVisibility(View.GONE);
            cbxMapSpread.setVisibility(View.GONE);
            cbxLocationActive.setVisibility(View.GONE);
            if (!isRunStart) {
                vActions.setVisibility(mRouteLibId != 0 ? View.VISIBLE : View.GONE);
                imgRouteShow.setVisibility(mRouteLibId == 0 ? View.GONE : View.VISIBLE);
            } else {
                if (isMapShow) {
                    vActions.setVisibility(View.VISIBLE);
                    imgRouteShow.setVisibility(mRouteLibId != 0 ? View.VISIBLE : View.GONE);
                    imgAddRouteMarker.setVisibility(isRouteEdit ? View.GONE : View.VISIBLE);
                    imgCloseRouteMarker.setVisibility(isRouteEdit ? View.VISIBLE : View.GONE);
                    cbxMapSpread.setVisibility(View.VISIBLE);
                    cbxLocationActive.setVisibility(View.VISIBLE);
                } else {
                    vActions.setVisibility(View.GONE);
                    cbxLocationActive.setVisibility(View.GONE);
                }
                // setChecked runs onCheckedChanged only when the state changes, and that passes
                // the same value back to the host's onMapActionChanged.
                cbxMapSpread.setChecked(isMapShow);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Button state is rebuilt from the activity on every start, and the route id is read again
        // afterwards.
        updateMapActions(getRunActivity().isMapShown(), getRunActivity().isRunStarted());
        mRunMapInfoView.onStart();
        onRecoverRunInfo();// 跑步中断，重置地图相关信息
        initRoute();
    }

    /**
     * Limits recoverRunInfos to once between a start and a stop; onStop sets it back to false.
     */
    private boolean isRecovered = false;

    /**
     * Called from both onMapLoaded and onStart, because either may come last. Recovery needs the
     * core service connected, the map loaded and the run started.
     */
    public void onRecoverRunInfo() {
        if (getRunActivity().isCoreServiceConnected() && isMapLoaded && getRunActivity().isRunStarted()
                && !isRecovered) {
            isRecovered = true;
            mRunMapInfoView.recoverRunInfos(getRouteId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mRunMapInfoView.onStop();
        isRecovered = false;
    }

    public void initMap() {
        // The map is configured once; later calls keep the existing aMap and its settings.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setOnMapLoadedListener(this);
            // 禁用定位按钮
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            // 禁用手势旋转
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            // 禁用缩放按钮
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // 禁用倾斜手势
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            // 地图logo设置到底部，防止与进度条冲突
            aMap.getUiSettings().setLogoPosition(2);
            // 添加比例尺
            aMap.getUiSettings().setScaleControlsEnabled(true);
            // 默认图层文字z-index设置
            aMap.setMapTextZIndex(5);
            // 设置地图默认地图
            if (AppContext.getInstance().getPreUtils().getInt("map_type", 0) == 0) {
                // The stored "map_type" preference picks the start layer: 0 gives normal, and any
                // other value gives satellite.
                aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 标准地图
            } else {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星地图
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_map_type) {
            onAMapTypeChangeAction();
        } else if (id == R.id.img_map_add_lb) {// 路线添加点
            // The guide shows only on a first add, but the panel opens every time.
            if (GuideUtil.isFirstAddRouteMarker()) {
                showAddRouteMarkerGuide();
            }
            onRouteMarkerActionChange();
        } else if (id == R.id.img_map_show_route) {// 显示路线
            onShowRouteAction();
        } else if (id == R.id.img_map_add_close) {// 关闭添加点状态
            addMarkerClose();
        }
    }

    /**
     * 地图图层切换
     */
    public void onAMapTypeChangeAction() {
        // Switches relative to RunUtil.getRunMapType rather than the layer on screen: normal
        // becomes satellite, and any other value becomes normal.
        if (RunUtil.getRunMapType() == AMap.MAP_TYPE_NORMAL) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * 显示加标记引导图
     */
    public void showAddRouteMarkerGuide() {
        final ImageView imgGuide = (ImageView) findViewById(R.id.img_guid);// 引导图片
        imgGuide.setBackgroundResource(R.drawable.icon_run_guideg1);
        imgGuide.setVisibility(View.VISIBLE);
        imgGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the guide image hides it.
                imgGuide.setVisibility(View.GONE);
            }
        });
        // The flag is written as soon as the guide appears, not when it is dismissed.
        AppContext.getInstance().getPreAppUtils().put("first_add_routemarker", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 查看路线事件
     */
    protected void onShowRouteAction() {
        if (mRouteView != null && mRouteView.getBounds() != null) {
            // Fits the camera to the route bounds with 150 pixels of padding. Unchecking the
            // location box then runs onCheckedChanged, which turns off location on RunMapInfoView
            // and notifies the host.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mRouteView.getBounds(), 150));
            cbxLocationActive.setChecked(false);
        }
    }

    /**
     * 关闭路标编辑
     */
    protected void addMarkerClose() {
        // Reverses onRouteMarkerActionChange: the buttons swap back, the panel hides and editing
        // is turned off on any edit view.
        isRouteEdit = false;
        imgAddRouteMarker.setVisibility(View.VISIBLE);
        imgCloseRouteMarker.setVisibility(View.GONE);
        mRouteEditActionView.setVisibility(View.GONE);
        if (mRouteEditView != null) {
            mRouteEditView.setEditEnable(isRouteEdit);
        }
    }

    /**
     * 路线编辑事件
     */
    protected void onRouteMarkerActionChange() {
        isRouteEdit = true;
        imgAddRouteMarker.setVisibility(View.GONE);
        imgCloseRouteMarker.setVisibility(View.VISIBLE);
        mRouteEditActionView.setVisibility(View.VISIBLE);
        // The panel is reset on every open, so a selection from an earlier session does not carry
        // over.
        mRouteEditActionView.reset();

        if (mRouteEditView != null) {
            mRouteEditView.setEditEnable(isRouteEdit);
        }
    }

    public void runFinish(Message msg) {
        try {
            // Route and marker overlays are cleared before the illegal line is drawn and the
            // screenshot is taken with msg. Any exception is printed and not rethrown.
            clearRouteInfos();
            mRunMapInfoView.drawIllegalLine(getRouteId());
            mRunMapInfoView.onRunMapScreenShot(msg, getRouteId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearRouteInfos() {
        if (mRouteView != null) {
            mRouteView.clear();
        }
        if (mRouteEditView != null) {
            mRouteEditView.clear();
        }
    }

    public void updateRoute(long routeId) {
        mRouteLibId = routeId;
        // Buttons are refreshed before drawing, so show-route follows the new id.
        updateMapActions(getRunActivity().isMapShown(), getRunActivity().isRunStarted());// 显示路线
        if (mRouteView == null) {
            mRouteView = new RouteView(getActivity(), aMap);
        }
        // Id 0 clears the route and drops the view, so the next non-zero id builds a fresh
        // RouteView.
        if (routeId == 0) {
            mRouteView.clear();
            mRouteView = null;
        } else {
            mRouteView.setRouteLibId(routeId);
            mRouteView.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cbx_map_spread) {
            if (mMapActionChangeListener != null) {
                mMapActionChangeListener.onMapActionChanged(isChecked);
            }
        } else {
            // Any button other than cbx_map_spread reaches this branch and toggles location
            // following on the info view.
            mRunMapInfoView.setLocationActive(isChecked);
            if (mMapActionChangeListener != null) {
                mMapActionChangeListener.onMapLocationChangeActive(isChecked);
            }
        }
    }

    public void onMapShown(boolean mapShown) {
        // Always treats the run as started, so the pre-start layout is never chosen here.
        updateMapActions(mapShown, true);
    }

    public void onLocationChangeActive(boolean active) {
        if (cbxMapSpread != null) {
            // If the state changes, onCheckedChanged runs, so RunMapInfoView is updated and the
            // host is called back too.
            cbxLocationActive.setChecked(active);
        }
    }

    /**
     * 跑步开始后点击地图隐藏地图
     */
    @Override
    public void onRunStatusChanged(RunConst.RunStatus runStatus) {
        // Only START does anything: from then on a map tap posts ACTION_MAP_HIDE on the
        // "RunAction" topic, and the controls switch to the map-hidden layout.
        if (runStatus == RunConst.RunStatus.START) {
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    RxBus.getInstance().post("RunAction", RunConst.RunAction.ACTION_MAP_HIDE);
                }
            });
            updateMapActions(false, true);
        }
    }

    @Override
    public void onRunGpsChanged(GpsTrack gpsTrack) {
        // Kept for marker placement in onRouteMarkerSelected.
        mCurrGpsTrack = gpsTrack;
        // The add button appears once total mileage passes 10 and editing is off, and it does so
        // again on every fix.
        if (gpsTrack.getTotalMileage() > 10 && !isRouteEdit) {
            imgAddRouteMarker.setVisibility(View.VISIBLE);
        }
        txtLat.setText(LatlngUtil.convertToSexagesimal(gpsTrack.getLatitude()) + "N");
        txtLng.setText(LatlngUtil.convertToSexagesimal(gpsTrack.getLongitude()) + "E");
        // txtAccuracy shows altitude: 0 shows "--", and other values are formatted to two decimals
        // followed by 米.
        if (gpsTrack.getAltitude() == 0) {
            txtAccuracy.setText("--");
        } else {
            txtAccuracy.setText(DecimalUtil.format2decimal(gpsTrack.getAltitude()) + "米");
        }
    }

    @Override
    public void onGpsSignalChanged(int gpsSignal) {
        // Any signal above 0 checks the GPS box; 0 or less unchecks it.
        cbxGpsStatus.setChecked(gpsSignal > 0);
    }
}
