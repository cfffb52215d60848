/*
 * Wrapper holding a list of RouteSelectedUser entries.
 */
package com.neusoft.core.entity.json.route;

import java.util.List;

public class RouteSelectedList {
	private List<RouteSelectedUser> list;

	public List<RouteSelectedUser> getList() {
		return list;
	}
}
