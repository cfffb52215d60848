/*
 * Draws a route library line on an embedded map without a back button, which is hidden after the
 * base class setup. The route line is drawn once the map reports it has loaded, and moveMapCenter
 * fits the camera to the line's bounds. Marker lists from the server are ignored, and start and
 * end icons mark the first and last run locations.
 */
package com.neusoft.core.ui.fragment.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.neusoft.R;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.json.route.RouteLibMark;
import com.neusoft.core.ui.fragment.run.RunMapViewRouteFragment;

import java.util.List;

public class RouteMapViewFragment extends RunMapViewRouteFragment {

	protected int lineColor = 0xfffb8a40;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		imgBack.setVisibility(View.GONE);
	}

	@Override
	public void registeLister(Activity activity) {}

	@Override
	public void mapLoaded() {
		initRouteLine();
	}

	@Override
	protected int getRouteLibLineColor() {
		return lineColor;
	}

	@Override
	public void updateLibMaker(List<RouteLibMark> list) {
	}
	
	@Override
	protected void moveMapCenter() {
		// With routeLibId 0 the camera is left where it is.
		if (routeLibId != 0) {
			try {
				// Any exception while building or applying the bounds is only logged, and the
				// camera stays put; 150 is the padding, in pixels, kept around the bounds.
				LatLngBounds.Builder builder = routeMLine.getBounds();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

    @Override
    protected void drawStartEnd(List<RunLocation> runL) {
        // An empty list draws nothing, and one location puts both icons on the same point.
        if (runL.size() != 0) {
            aMap.addMarker(new MarkerOptions().period(100).anchor(0.5f, 1f)
                    .position(new LatLng(runL.get(0).getLatitude(), runL.get(0).getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_start))
                    .draggable(false));
            aMap.addMarker(new MarkerOptions()
                    .period(100)
                    .anchor(0.5f, 1f)
                    .position(
                            new LatLng(runL.get(runL.size() - 1).getLatitude(), runL.get(runL.size() - 1)
                                    .getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end)).draggable(false));
        }
    }

	
}
