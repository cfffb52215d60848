/*
 * Bundles one map marker with the view drawn for it, its stored database record id and an optional
 * index, so the route editor can keep all of them together in one list entry.
 */
package com.neusoft.route.ui.helper;

import com.amap.api.maps.model.Marker;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.route.ui.view.RouteMarkerView;

public class RouteMarkerEntity {
    public long getMarkerId() {
        return mMarkerId;
    }

    public void setMarkerId(long mMarkerId) {
        this.mMarkerId = mMarkerId;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    private Integer index;
	private long mMarkerId;
	Marker marker;
	RouteMarkerView mRouteMarkerView;

    public RouteMarkerView getMarkerView() {
        return mRouteMarkerView;
    }

    public void setMarkerView(RouteMarkerView routeMarker) {
        this.mRouteMarkerView = routeMarker;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
    /**
     * Returns 0 when no marker is set. Otherwise it returns 1 if GpsTransform.outOfChina reports
     * the marker's current position as outside, and 0 if not.
     */
    public int isOutOfChina(){
	    if(null != marker){
	        return GpsTransform.outOfChina(marker.getPosition().latitude,marker.getPosition().longitude)?1:0;
        }
        return 0;
    }
}
