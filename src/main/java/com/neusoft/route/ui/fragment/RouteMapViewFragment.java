/*
 * Hosts an AMap view that draws one library route. The arguments supply the library id, trip id
 * and version, and a RouteView shows the route once the map has loaded. initRoute is called from
 * both initData and the map-loaded callback but works only when both conditions hold, so the route
 * appears whichever comes last. Lifecycle calls are forwarded to the MapView, and updateRoute
 * redraws the view for another route.
 */
package com.neusoft.route.ui.fragment;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.neusoft.R;
import com.neusoft.core.ui.adapter.run.MarkerInfoWindowAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.route.ui.view.RouteView;

public class RouteMapViewFragment extends BaseFragment {

    /**
     * Argument key for the library id; the trip id and version use literal keys shared with both
     * newInstance methods.
     */
    public static final String ARG_ROUTE_LIB_ID = "ARG_ROUTE_LIB_ID";


    protected MapView mMapView;
    protected AMap aMap;
    /**
     * 路书行程表id
     */
    protected String mRouteId;
    /**
     * mRouteId和mRouteLibId可能不相等，所以用该字段表示路书id
     */
    protected long mRouteLibId;

    protected int mRouteVersion;

    /**
     * Set only by the map-loaded callback; until then initRoute does nothing.
     */
    protected boolean isMapLoaded;


    AMap.OnMapLoadedListener onMapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            isMapLoaded = true;
            initRoute();
        }
    };
    protected RouteView mRouteView;

    public static RouteMapViewFragment newInstance(long routeLibId, String routeId, int version) {
        RouteMapViewFragment mapViewFragment = new RouteMapViewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ROUTE_LIB_ID, routeLibId);
        bundle.putString("route_id", routeId);
        bundle.putInt("route_lib_version", version);
        mapViewFragment.setArguments(bundle);
        return mapViewFragment;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_route_mapview);
    }

    @Override
    protected void initView() {
        mMapView = (MapView) findViewById(R.id.map);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView receives onCreate before initMap asks it for the map.
        mMapView.onCreate(savedInstanceState);
        initMap();
        // Without arguments the ids keep their defaults, so the library id is 0 and nothing is
        // drawn until updateRoute.
        if (getArguments() != null) {
            mRouteLibId = getArguments().getLong(ARG_ROUTE_LIB_ID);
            mRouteId = getArguments().getString("route_id");
            mRouteVersion = getArguments().getInt("route_lib_version");
            initRoute();
        }
    }

    protected void initRoute() {
        if (isMapLoaded && mRouteLibId != 0) {
            // The RouteView is created once and reused; later calls only change its ids and
            // version and show it again.
            if (mRouteView == null) {
                mRouteView = new RouteView(getActivity(), aMap);
            }
            mRouteView.setRouteLibId(mRouteLibId);
            mRouteView.setRouteId(mRouteId);
            mRouteView.setRouteVersion(mRouteVersion);
            mRouteView.setShowMarker(true);
            mRouteView.setMoveBound(true);
            mRouteView.show();
        }
    }

    public void initMap() {
        // Setup runs once per fragment, and the load listener registered here is what later sets
        // isMapLoaded and calls initRoute.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getActivity()));
            aMap.setOnMapLoadedListener(onMapLoadedListener);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setLogoPosition(2);
            aMap.getUiSettings().setScaleControlsEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Replaces all three ids and redraws; if the map has not loaded yet, the load callback draws
     * with these values instead.
     */
    public void updateRoute(String routeId, long routeLibId, int routeVersion) {
        mRouteLibId = routeLibId;
        mRouteId = routeId;
        mRouteVersion = routeVersion;
        initRoute();
    }
}
