/*
 * Groups the map objects that draw one route: the path polyline, the start and end markers and a
 * list of other markers, together with the path points and route marks behind them. Callers attach
 * map objects and data through the setters. clear takes the drawn objects off the map and empties
 * the lists. getStartP and getEndP read the first and last path points, and getBounds gathers the
 * markers and path points into one bounds builder.
 */
package com.neusoft.core.entity.route;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.json.route.RouteLibMark;

import java.util.ArrayList;
import java.util.List;

public class RouteLibMarkLine {
	/**
	 * Starts out empty. setMarkers swaps in the caller's own list, and clear later empties that
	 * same list.
	 */
	private List<Marker> markers=new ArrayList<Marker>();
	private List<Marker> yyMarkers=new ArrayList<Marker>();
	private Marker mStart;
	private Marker mEnd;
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
	/**
	 * Each map object is removed before the lists are emptied, because once markers is cleared
	 * those markers can no longer be reached from here. lineP is the very list passed to setLineP,
	 * so clearing it also empties the caller's list. The line, mStart and mEnd fields still hold
	 * their references afterwards.
	 */
	public void clear(){
		if(line!=null){
			line.remove();
		}
		for(Marker m:markers){
			m.remove();
		}
		if(mEnd!=null){
			mEnd.remove();
		}
		if(mStart!=null){
			mStart.remove();
		}
		markers.clear();
		yyMarkers.clear();
		if(lineP!=null){
			lineP.clear();
		}
	}
	/**
	 * Returns (0, 0) when lineP is null or empty; otherwise it builds a LatLng from the first
	 * point's latitude and longitude.
	 */
	public LatLng getStartP(){
		if(lineP!=null&&lineP.size()>0){
			return new LatLng(lineP.get(0).getLatitude(),lineP.get(0).getLongitude());
		}else{
			return new LatLng(0,0);
		}
	}
	/**
	 * Follows the same rule as getStartP but reads the last point. With a single-point path, both
	 * methods return the same position.
	 */
	public LatLng getEndP(){
		if(lineP!=null&&lineP.size()>0){
			return new LatLng(lineP.get(lineP.size()-1).getLatitude(),lineP.get(lineP.size()-1).getLongitude());
		}else{
			return new LatLng(0,0);
		}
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

	/**
	 * Returns the unbuilt builder, so the caller can include more points before calling build.
	 * Each marker in markers is added first, then each path point. yyMarkers, mStart and mEnd are
	 * added only if they also appear in markers.
	 */
	public LatLngBounds.Builder getBounds(){
		LatLngBounds.Builder b= new LatLngBounds.Builder();
		for(Marker m:markers){
			b.include(m.getPosition());
		}
		if(lineP!=null){
			for(RunLocation rl:lineP){
				b.include(new LatLng(rl.getLatitude(), rl.getLongitude()));
			}
		}
		return b;
	}
}
