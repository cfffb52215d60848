/*
 * Response adding the inserted routeLibId to CommonResp's fields.
 */
package com.neusoft.core.entity.json.route;

import com.neusoft.core.entity.CommonResp;

public class RouteLibInsertResponse extends CommonResp {
	private long routeLibId;

	public long getRouteLibId() {
		return routeLibId;
	}
}
