/*
 * Adds marker editing to the route map screen. Once the map has loaded and a library id is set, a
 * RouteEditView restores the trip's markers on top of the drawn route. The add and close buttons
 * switch edit mode and show or hide the marker palette, and picking a palette item drops a marker
 * at the matching map position. Pressing back saves changed markers through RouteUtil.
 */
package com.neusoft.route.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.neusoft.R;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.route.ui.view.RouteEditActionView;
import com.neusoft.route.ui.view.RouteEditView;

public class RouteEditFragment extends RouteMapViewFragment {

    protected RouteEditView mRouteEditView;

    protected NeuImageView imgRouteAll;
    protected NeuImageView imgRouteAddMarker;
    protected NeuImageView imgRouteClose;
    protected RouteEditActionView vMarkerList;


    /**
     * Forwards palette events to the edit view; a delete toggle is dropped while the view is null,
     * but a selection creates it on demand.
     */
    protected RouteEditActionView.OnRouteMarkerActionChangedListener onRouteClick = new RouteEditActionView.OnRouteMarkerActionChangedListener() {
        @Override
        public void onRouteMarkerDeleteEnableChanged(boolean enable) {
            if (mRouteEditView != null) {
                mRouteEditView.onMarkerDeleteEnableChanged(enable);
            }
        }

        @Override
        public void onRouteMarkerSelected(int tag, int x, int y) {
            if (mRouteEditView == null) {
                mRouteEditView = new RouteEditView(getActivity(), aMap, mRouteId);
            }
            // The palette's screen coordinates are adjusted by RouteUtil.getMarkerPoint before the
            // map projection turns them into a LatLng.
            Point endPoint = RouteUtil.getMarkerPoint(getActivity().getResources(), x, y);
            LatLng latLng = aMap.getProjection().fromScreenLocation(endPoint);
            mRouteEditView.addRouteMarker(tag, latLng);
        }
    };


    private void assignViews() {
        imgRouteAll = (NeuImageView) findViewById(R.id.img_route_all);
        imgRouteAddMarker = (NeuImageView) findViewById(R.id.img_route_add_marker);
        imgRouteClose = (NeuImageView) findViewById(R.id.img_route_close);
        vMarkerList = (RouteEditActionView) findViewById(R.id.v_marker_list);
    }

    /**
     * Uses the same argument keys that RouteMapViewFragment.initData reads back.
     */
    public static RouteEditFragment newInstance(long routeLibId, String routeId, int version) {
        RouteEditFragment mapViewFragment = new RouteEditFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ROUTE_LIB_ID, routeLibId);
        bundle.putString("route_id", routeId);
        bundle.putInt("route_lib_version", version);
        mapViewFragment.setArguments(bundle);
        return mapViewFragment;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_route_edit);
    }


    @Override
    protected void initView() {
        super.initView();
        assignViews();
        imgRouteAll.setOnClickListener(this);
        imgRouteAddMarker.setOnClickListener(this);
        imgRouteClose.setOnClickListener(this);
        vMarkerList.setOnRouteMarkerClickListener(onRouteClick);
    }

    @Override
    protected void initRoute() {
        // The base class calls this from initData and from the map-loaded callback, so edit
        // markers are restored right after the route is drawn.
        super.initRoute();
        initRouteEditMarker();
    }

    private void initRouteEditMarker() {
        // Same guard as the base initRoute: nothing happens until the map has loaded and the
        // library id is nonzero.
        if (isMapLoaded && mRouteLibId != 0) {
            if (mRouteEditView == null) {
                mRouteEditView = new RouteEditView(getActivity(), aMap, mRouteId);
            }
            mRouteEditView.resumeMarkers(mRouteId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_route_all) {
            if (mRouteView != null) {
                // Fits the camera to the route's bounds with 50 pixels of padding, and does
                // nothing before a RouteView exists.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mRouteView.getBounds(), 50));
            }
        } else if (id == R.id.img_route_add_marker) {
            // Entering edit mode swaps the add button for the close button and shows the palette;
            // the close branch reverses all three.
            imgRouteAddMarker.setVisibility(View.GONE);
            imgRouteClose.setVisibility(View.VISIBLE);
            vMarkerList.setVisibility(View.VISIBLE);
            if (mRouteEditView != null) {
                mRouteEditView.setEditEnable(true);
            }
        } else if (id == R.id.img_route_close) {
            imgRouteClose.setVisibility(View.GONE);
            imgRouteAddMarker.setVisibility(View.VISIBLE);
            vMarkerList.setVisibility(View.GONE);
            if (mRouteEditView != null) {
                mRouteEditView.setEditEnable(false);
            }
        }
    }


    /**
     * Saves markers only when the edit view reports changes, and returns false in every case.
     */
    public boolean onBackPressed() {
        if (mRouteEditView != null) {
            if (mRouteEditView.isEditChanged()) {
                RouteUtil.updateRouteMarker(mRouteLibId, mRouteId);
            }
        }
        return false;
    }
}
