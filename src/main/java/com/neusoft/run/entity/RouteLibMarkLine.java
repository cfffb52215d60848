/*
 * Holds the map objects drawn for one route: marker lists, start and end markers and a polyline,
 * together with the route's location points and library marks. Callers create the map objects and
 * hand them in through setters. clear removes the polyline, the markers and the endpoint markers
 * from the map and empties the lists. getStartP, getEndP and getBounds derive positions from the
 * stored points and markers.
 */
package com.neusoft.run.entity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.json.route.RouteLibMark;

import java.util.ArrayList;
import java.util.List;

public class RouteLibMarkLine {

	private List<Marker> markers = new ArrayList<Marker>();
	private List<Marker> yyMarkers = new ArrayList<Marker>();
	private Marker mStart;//标记起点
	private Marker mEnd;//标记终点
	private Polyline line;
	private List<RunLocation> lineP;
	private List<RouteLibMark> listLibMarker;


	public List<RouteLibMark> getListLibMarker() {
		return listLibMarker;
	}

	public void setListLibMarker(List<RouteLibMark> listLibMarker) {
		this.listLibMarker = listLibMarker;
	}

	public List<RunLocation> getLineP() {
		return lineP;
	}

	public void setLineP(List<RunLocation> lineP) {
		this.lineP = lineP;
	}

	public void clear(){
		if(line!=null)
			line.remove();

		for(Marker m:markers)
			m.remove();

		if(mEnd != null)
			mEnd.remove();

		if(mStart != null)
			mStart.remove();

		markers.clear();
		yyMarkers.clear();

		// lineP is the same list that was passed to setLineP, not a copy, so this also empties the
		// caller's list.
		if(lineP != null)
			lineP.clear();
	}

	public LatLng getStartP(){

		if(lineP!=null && lineP.size() > 0)
			return new LatLng(lineP.get(0).getLatitude(), lineP.get(0).getLongitude());

		// With no points the result is (0, 0) rather than null, so callers receive that coordinate
		// for an empty route.
		return new LatLng(0, 0);
	}

	public LatLng getEndP(){
		if(lineP!=null && lineP.size() > 0)
			return new LatLng(lineP.get(lineP.size() - 1).getLatitude(), lineP.get(lineP.size() - 1).getLongitude());

		return new LatLng(0, 0);
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void setMarkers(List<Marker> markers) {
		this.markers = markers;
	}


	public Marker getmStart() {
		return mStart;
	}

	public void setmStart(Marker mStart) {
		this.mStart = mStart;
	}

	public Marker getmEnd() {
		return mEnd;
	}

	public void setmEnd(Marker mEnd) {
		this.mEnd = mEnd;
	}

	public Polyline getLine() {
		return line;
	}

	public void setLine(Polyline line) {
		this.line = line;
	}

	public LatLngBounds.Builder getBounds(){
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Adds every marker and every route point, so the bounds cover both; a null lineP
		// contributes nothing.
		for(Marker mk:markers){
			builder.include(mk.getPosition());
		}

		if(lineP != null){
			for(RunLocation rl:lineP){
				builder.include(new LatLng(rl.getLatitude(), rl.getLongitude()));
			}
		}
		return builder;
	}
}
