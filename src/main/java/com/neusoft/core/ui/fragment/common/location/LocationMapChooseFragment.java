/*
 * Lets the user pick a point on an AMap map and turns it into a place name by reverse geocoding.
 * Once the map loads, it centres on the host activity's mLocation at zoom 18 with a marker, or
 * zooms out to level 1 when there is none. Map taps move the single marker and look up the
 * address, which fills txtName and city. Tapping the marker builds a LocationListEntity from that
 * name, the city and the marker position and passes it to LocationListActivity.setResult. Tapping
 * the name sends its text to switchFragmentWithKey. The MapView's lifecycle methods are called
 * from the fragment's own.
 */
package com.neusoft.core.ui.fragment.common.location;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.neusoft.R;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.ui.activity.common.location.LocationListActivity;
import com.neusoft.core.ui.fragment.BaseFragment;

/**
 * 说明:位置选择地图页面
 */
public class LocationMapChooseFragment extends BaseFragment implements AMap.OnMapLoadedListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    private MapView mapView;
    private TextView txtName;//选择的位置名称
    private AMap aMap;
    /**
     * Last chosen point, set when the map loads with a location, on a map tap and on a marker tap.
     */
    private LatLng mLatLng;
    /**
     * The only marker, created on first use and only moved after that.
     */
    private Marker lMarker;//定位点
    private LocationListActivity mContext;
    /**
     * City from the last successful reverse geocode with 市 removed; stays empty until one
     * succeeds.
     */
    String city = "";

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_location_map);
        mContext = (LocationListActivity) getActivity();
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.map);
        txtName = (TextView) findViewById(R.id.txt_location_name);
        txtName.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView must get onCreate before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /*
    * 打点监听.
    * */
    public void initMap() {
        // The null check makes the listeners and UI settings apply only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);//地图加载监听
            aMap.setOnMarkerClickListener(this);//标记点点击地址
            aMap.setOnMapClickListener(this);//地图点击事件
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setLogoPosition(2);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.setMyLocationEnabled(true);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_location_name:
                mContext.switchFragmentWithKey(txtName.getText().toString().trim());//跳转到列表页面进行搜索
                break;
        }
    }

    @Override
    public void onMapLoaded() {

        //传递过来的位置页面
        if (mContext.mLocation != null) {
            mLatLng = new LatLng(mContext.mLocation.getLatitude(), mContext.mLocation.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 18));
            lMarker = aMap.addMarker(new MarkerOptions().position(mLatLng)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_choose_wzqd))
                    .perspective(true)
                    .draggable(false));
            // Looks up the address of the starting position so txtName shows it at once.
            getLocationAddr(new LatLng(mContext.mLocation.getLatitude(), mContext.mLocation.getLongitude()));
        } else {
            // Without a location the map shows a world-level view with no marker, and mLatLng
            // stays null until a tap.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(1));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        mLatLng = latLng;
        // The marker is created here when the map loaded without a location.
        if (lMarker == null) {
            lMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_choose_wzqd))
                    .perspective(true)
                    .draggable(false));
        }
        lMarker.setPosition(latLng);
        getLocationAddr(latLng);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker exists only after mLatLng was set, so setResult always has a point; returning
        // false leaves the event unconsumed.
        mLatLng = marker.getPosition();
        setResult();
        return false;
    }


    /**
     * 根据经纬度请求地址
     *
     * @param latlng
     */
    public void getLocationAddr(LatLng latlng) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
        // Asks for the address within 10 m of the point in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);

        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Only rCode 0 is handled; any other code leaves txtName and city as they were.
                if (rCode == 0) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    StreetNumber sn = address.getStreetNumber();
                    String addressName;
                    // Example: street "X Road" with number "12" gives district + "X Road12号"; a
                    // null or "0" number leaves the number out.
                    if (sn.getNumber() == null || "0".equals(sn.getNumber())) {
                        addressName = address.getDistrict() + sn.getStreet();
                    } else {
                        addressName = address.getDistrict() + sn.getStreet() + sn.getNumber() + "号";
                    }

                    txtName.setText(addressName);
                    city = address.getCity();
                    if (city != null) {
                        city = city.replace("市", "");
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

            }
        });

        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * The name is whatever txtName shows, and the address is city plus that name; if the marker is
     * tapped before any lookup succeeds, the layout text is used and city is empty.
     */
    public void setResult() {
        LocationListEntity le = new LocationListEntity();
        le.setName(txtName.getText().toString());
        le.setAddress(city + txtName.getText().toString());
        le.setLat(mLatLng.latitude);
        le.setLng(mLatLng.longitude);
        le.setCity(city);
        mContext.setResult(le);
    }


}
