/*
 * Shows one route library entry on a map for a detail screen, reusing the base route map
 * fragment's map, route line and marker list. initData reads the route id and version from the
 * host activity's intent, starts the map view and sets which toolbar icons are visible. Once the
 * map loads, the route line is drawn and the camera is moved through showRoute. Server markers
 * arrive through updateLibMaker and cannot be dragged, while markers the user places go through
 * onDrawRouteMarker and set the edit flag. On back, an edited own route has its markers ordered
 * along the line and uploaded.
 */
package com.neusoft.core.ui.fragment.route;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.json.route.RouteLibMark;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.request.route.RouteLibMarkRequest;
import com.neusoft.core.ui.fragment.run.RunMapViewRouteFragment;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.route.ui.helper.RouteMarkerEntity;
import com.neusoft.route.ui.view.RouteMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Desc：Route map view which used for detail.
 */
public class RouteMapViewDetailFragment extends RunMapViewRouteFragment {

	/**
	 * Read in restView; when true it hides the marker button whatever isMyRoute says.
	 */
	private boolean isRouteSelect;
	private boolean isMyRoute;
	/**
	 * ARGB colour of the route line; the leading ff alpha makes it fully opaque.
	 */
	protected int lineColor = 0xfffb8a40;
	
	public void setRouteSelect(boolean isRouteSelect){
		this.isRouteSelect = isRouteSelect;
	}
	
	public void setMyRoute(boolean isMyRoute){
		this.isMyRoute = isMyRoute;
	}

	@Override
	protected int getRouteLibLineColor() {
		return lineColor;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// If the extras are missing, the id falls back to 0 and the version to 5.
		routeLibId = getActivity().getIntent().getLongExtra("route_lib_id", 0);
		version = getActivity().getIntent().getIntExtra("route_lib_version", 5);
		mapView.onCreate(savedInstanceState);
		// Pixel height of the bubble icon, decoded once here for the base class to use.
		markerHight = BitmapFactory.decodeResource(getResources(), R.drawable.icon_route_bubble).getHeight();
		initMap(); 
		restView();
	}
	
	public void restView(){
		runStart();
		relMenu.setVisibility(View.VISIBLE);
		imgBack.setVisibility(View.VISIBLE);
		imgPerosn.setVisibility(View.INVISIBLE);
		imgRoute.setVisibility(View.INVISIBLE);
		// Only the user's own route shows the marker button, but route selection mode hides it
		// again below, so isRouteSelect wins over isMyRoute.
		if(isMyRoute){							
			imgMarker.setVisibility(View.VISIBLE);
		}else{
			imgMarker.setVisibility(View.INVISIBLE);
		}
		imgRouteShow.setVisibility(View.INVISIBLE);		
		if(isRouteSelect){
			imgMarker.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Becomes true only in onDrawRouteMarker, so markers are uploaded on back only after the user
	 * has placed at least one.
	 */
	private boolean isEdit=false;
	@Override
	public void onBackClick() {
		// The activity is finished before the upload starts, and the upload passes a null
		// listener, so no result is shown.
		getActivity().finish();
		if(isMyRoute&&isEdit){
			uploadRouteM();
		} 
	}
	

	public void uploadRouteM() {
		// Each marker takes the index of the first line point equal to the line's nearest point to
		// it, and keeps its old index if none matches. For example, markers nearest to points 7
		// and 2 get indexes 7 and 2, so the sort below lists the second one first.
		for (RouteMarkerEntity rme : routeMList) {
			int i = 0;
			for (LatLng ll : routeMLine.getLine().getPoints()) {
				if (ll.equals(routeMLine.getLine().getNearestLatLng(
						rme.getMarker().getPosition()))) {
					rme.setIndex(i);
					break;
				}
				i++;
			}
		}

		Collections.sort(routeMList, new Comparator<RouteMarkerEntity>() {
			@Override
			public int compare(RouteMarkerEntity arg0, RouteMarkerEntity arg1) {
				return arg0.getIndex().compareTo(arg1.getIndex());
			}
		});
		List<RouteLibMarkRequest> markers = new ArrayList<RouteLibMarkRequest>();
		for (RouteMarkerEntity rme : routeMList) {
			RouteLibMarkRequest libR = new RouteLibMarkRequest();
			// Type 2 marks positions already in map coordinates; when they are loaded back,
			// updateLibMaker passes only type 1 through GpsTransform.
			libR.setCoordinatesType(2);
			libR.setLat(rme.getMarker().getPosition().latitude);
			libR.setLon(rme.getMarker().getPosition().longitude);
			// Marker views count types from zero and the server counts from one, so one is added
			// here and subtracted in updateLibMaker.
			libR.setMarkType(rme.getMarkerView().getMarkerType() + 1);
			libR.setMarkName(rme.getMarkerView().getmMarkerName());
			markers.add(libR);
		}
		HttpRouteApi.getInstance(mContext).updateRouteLibMarks(routeLibId,
				new Gson().toJson(markers), false, null);
	}

	@Override
	public void registeLister(Activity activity) {

	}

	@Override
	public void mapLoaded() {
		initRouteLine();
	}
	
	@Override
	protected void moveMapCenter() {
		showRoute();
	}

	/**
	 * Builds a marker view and map marker for each server mark and appends both to routeMList,
	 * which uploadRouteM later reorders and sends.
	 */
	@Override
	public void updateLibMaker(List<RouteLibMark> list) {
		for (RouteLibMark rm : list) {
			RouteMarkerEntity re = new RouteMarkerEntity();
			RouteMarkerView routeMarker = new RouteMarkerView(getActivity(),
					rm.getMarkType() - 1);
			LatLng mP;
			if (rm.getCoordinatesType() == 1) {
				mP = GpsTransform.transformGps(new LatLng(rm.getLat(), rm
						.getLon()));
			} else {
				mP = (new LatLng(rm.getLat(), rm.getLon()));
			}
			// Server markers can be edited but not deleted, and they are added with draggable
			// false.
			routeMarker.setDeleteEnable(false);
			routeMarker.setEditEnable(true);
			re.setMarkerView(routeMarker);
			re.setMarker(aMap.addMarker(new MarkerOptions()
					.period(1)
					.anchor(0.5f, 1f)
					.position(mP)
					.snippet(routeMarker.getmMarkerName())
					.icon(BitmapDescriptorFactory.fromView(routeMarker))
					.draggable(false)));
			routeMList.add(re);
		}
	}

	@Override
	protected void onDrawRouteMarker(int position, LatLng latlng) {
		isEdit = true;
		RouteMarkerEntity re = new RouteMarkerEntity();
		RouteMarkerView routeMarker = new RouteMarkerView(getActivity(), position);
		// User-placed markers follow the inherited canEdit flag for deletion and, unlike server
		// markers, can be dragged.
		routeMarker.setDeleteEnable(canEdit);
		re.setMarkerView(routeMarker);
		re.setMarker(aMap.addMarker(new MarkerOptions()
				.period(1)
				.anchor(0.5f, 1f)
				.position(latlng)
				.snippet(routeMarker.getmMarkerName())
				.icon(BitmapDescriptorFactory.fromView(routeMarker))
				.draggable(true)));
		routeMList.add(re);
	}

	@Override
	protected void drawStartEnd(List<RunLocation> runL) {
		// An empty list draws nothing, and a single location puts the start and end icons on the
		// same point.
		if (runL.size() != 0) {
			aMap.addMarker(new MarkerOptions()
					.period(100)
					.anchor(0.5f, 1f)
					.position(
							new LatLng(runL.get(0).getLatitude(), runL.get(0)
									.getLongitude()))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_run_position_start))
					.draggable(false));
			aMap.addMarker(new MarkerOptions()
					.period(100)
					.anchor(0.5f, 1f)
					.position(
							new LatLng(runL.get(runL.size() - 1).getLatitude(),
									runL.get(runL.size() - 1).getLongitude()))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_run_position_end))
					.draggable(false));
		}
	}

}
