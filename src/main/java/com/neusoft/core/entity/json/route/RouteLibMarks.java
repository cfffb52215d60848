/*
 * Route mark list with a separate size count that is not derived from the list.
 */
package com.neusoft.core.entity.json.route;

import java.util.List;

public class RouteLibMarks {
	private int size;
	private List<RouteLibMark> list;

	public int getSize() {
		return size;
	}

	public List<RouteLibMark> getList() {
		return list;
	}
}
