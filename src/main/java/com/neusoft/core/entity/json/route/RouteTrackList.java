/*
 * Wraps a page of RouteTrackEntity notes in traceList together with traceSize, a total stored
 * separately rather than computed from the list.
 */
package com.neusoft.core.entity.json.route;

import java.util.List;

public class RouteTrackList {
	// 游记总数
	private int traceSize;
	// 游记列表
	private List<RouteTrackEntity> traceList;

	public int getTraceSize() {
		return traceSize;
	}

	public void setTraceSize(int traceSize) {
		this.traceSize = traceSize;
	}

	public List<RouteTrackEntity> getTraceList() {
		return traceList;
	}

	public void setTraceList(List<RouteTrackEntity> traceList) {
		this.traceList = traceList;
	}

}
