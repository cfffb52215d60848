/*
 * Route list response adding RouteItem entries to CommonResp's fields.
 */
package com.neusoft.core.entity.json.route;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class RouteList extends CommonResp {
	private List<RouteItem> list;

	public List<RouteItem> getList() {
		return list;
	}
}
