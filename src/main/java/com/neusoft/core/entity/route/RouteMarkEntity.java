/*
 * Holds a map marker, its custom marker view and an index, and reports through
 * GpsTransform.outOfChina on the marker's position as an int flag.
 */
package com.neusoft.core.entity.route;

import com.amap.api.maps.model.Marker;
import com.neusoft.core.ui.view.route.RouteMarkerView;
import com.neusoft.core.utils.run.GpsTransform;

public class RouteMarkEntity {
    Marker marker;
    RouteMarkerView routeMarker;
    private Integer index;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public RouteMarkerView getRouteMarker() {
        return routeMarker;
    }

    public void setRouteMarker(RouteMarkerView routeMarker) {
        this.routeMarker = routeMarker;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Returns 1 when GpsTransform.outOfChina is true for the marker's latitude and longitude and 0
     * when it is false; with no marker set it returns 0.
     */
    public int isOutOfChina() {
        if (marker != null) {
            return GpsTransform.outOfChina(marker.getPosition().latitude, marker.getPosition().longitude) ? 1 : 0;
        }

        return 0;
    }
}
