/*
 * Shows one point on an AMap map with a marker that opens its info window when tapped. The
 * coordinates come from the intent extras "longitude" and "latitude", falling back to
 * LocationUtil's values when absent, and the marker title is the "mapAddress" extra. The
 * activity's create, resume, pause, destroy and save-state callbacks are each forwarded to the
 * MapView, which it needs to run and keep its state.
 */
package com.neusoft.core.ui.activity.rungroup.act;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.common.LocationUtil;

public class MapLocationActivity extends BaseActivity implements
        AMap.OnMarkerClickListener {

    private MapView mapView;
    private AMap aMap;

    private double longitude;// 经度
    private double latitude;// 纬度
    private String mapAddress;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_map_location);
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.map);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("地图位置");
        // The map view's onCreate has to run before getMap is used below.
        mapView.onCreate(savedInstance);
        longitude = getIntent().getDoubleExtra(
                "longitude", LocationUtil.getLon());
        latitude = getIntent().getDoubleExtra(
                "latitude", LocationUtil.getLat());
        mapAddress = getIntent().getStringExtra(
                "mapAddress");

        // The map and its marker listener are set up only once, while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMarkerClickListener(this);
        }
        LatLng latLng = new LatLng(latitude, longitude);
        // Zoom level 18 centres the camera close in on the point.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        // An anchor of (0.5, 1.0) puts the bottom centre of the icon on the coordinate.
        MarkerOptions markerOption = new MarkerOptions().period(100)
                .anchor(0.5f, 1.0f).position(latLng).title(mapAddress)
                .icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_run_position_start))
                .draggable(false);
        aMap.addMarker(markerOption);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false lets the map's default marker handling run after the info window is
        // shown.
        return false;
    }
}
